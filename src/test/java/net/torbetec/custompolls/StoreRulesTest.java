package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * Rules of the flat-file store (FlatfileDatabase, PollManager): poll names that differ only in
 * case are one poll, and a new choice gets the id one above the highest.
 */
public class StoreRulesTest extends PluginTest {

    /** A poll fav stored with the choices 1 Blue and 3 Red (2 was removed). */
    @Override
    protected void beforeStart() throws Exception {
        File file = data("Files/Database/fav.yml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("Name: fav\nQuestion: Which colour\nOpen: true\nOnJoin: false\nRemind: false\n"
                + "Choice:\n  '1':\n    votes: 0\n    text: Blue\n  '3':\n    votes: 0\n    text: Red\n").getBytes("UTF-8"));
    }

    @Test
    void namesThatDifferInCaseAreOnePoll() {
        run("poll create FAV Other question", "poll delete FAV");
        assertEquals(Arrays.asList("&cThat poll already exists!", "&7The poll &afav&7 was deleted."), console());
        assertFalse(data("Files/Database/fav.yml").exists());
    }

    @Test
    void newChoiceIdIsOneAboveTheHighest() {
        run("join Alice", "op Alice", "as Alice poll edit fav", "click Alice 31", "click Alice 22", "chat Alice Green");
        YamlConfiguration file = yml("Files/Database/fav.yml");
        assertEquals("Red", file.getString("Choice.3.text"));
        assertEquals("Green", file.getString("Choice.4.text"));
    }
}
