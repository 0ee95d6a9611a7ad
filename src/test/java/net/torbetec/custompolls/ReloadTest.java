package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * After `poll reload` the plug-in uses a message edited in messageconfig.yml. A class of its
 * own, because the reload changes the statics that hold the messages.
 */
class ReloadTest extends PluginTest {

    @Test
    void reloadUsesTheEditedMessage() throws Exception {
        Path file = data("messageconfig.yml").toPath();
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        text = text.replace("'&cThat poll doesn''t exist!'", "'&cNo poll by that name.'");
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        run("poll delete fav", "poll reload", "poll delete fav");
        assertEquals(Arrays.asList("&cThat poll doesn't exist!", "&aCustomPolls&7 was reloaded.",
                "&cNo poll by that name."), console());
    }
}
