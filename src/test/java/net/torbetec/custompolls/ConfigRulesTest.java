/*
 * Tests loading on a server whose data folder was filled before start with partly edited files.
 * config.yml lacks keys, has an unreadable remind delay and has rewards off. guiconfig.yml renames
 * the choices button and turns result amounts off, fav.yml holds a poll with one vote on Blue, and
 * messageconfig.yml holds a single error message. beforeStart writes these files before the
 * plug-in loads, so each test checks what loading did to them and how commands then behave.
 */
package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * Rules of loading config files a server owner edited (SettingsConfig, MessageConfig, GuiConfig,
 * VoteReminder): missing keys, lists too, are written back and logged, explicit false is kept,
 * edited items are used, and a remind delay that can't be read falls back to 5 minutes.
 */
public class ConfigRulesTest extends PluginTest {

    @Override
    protected void beforeStart() throws Exception {
        // "soon" is not a duration, so the loader warns and writes back 5minutes. Enabled is set
        // to false explicitly so the test can check that the default doesn't replace it.
        write("config.yml", "Vote:\n  RemindDelay: soon\n  Voted:\n    Reward:\n      Enabled: false\n");
        // The choices button gets a new name. ChangeAmount false keeps every result item at amount
        // 1 instead of its rank.
        write("guiconfig.yml", "Edit:\n  Home:\n    Component:\n      Choices:\n        type: 340\n        amount: 1\n"
                + "        durability: 0\n        meta: true\n        name: '&e&lOptions'\n"
                + "Results:\n  Component:\n    Choice:\n      ChangeAmount: false\n");
        // A stored poll with one vote already counted on Blue and none on Red.
        write("Files/Database/fav.yml", "Name: fav\nQuestion: Which colour\nOpen: true\nOnJoin: false\nRemind: false\n"
                + "Choice:\n  '1':\n    votes: 1\n    text: Blue\n  '2':\n    votes: 0\n    text: Red\n");
        // Only this key is present, so every other message, including the view success list, must
        // come from the defaults.
        write("messageconfig.yml", "Error:\n  PlayerNotFound: '&cNobody by that name.'\n");
    }

    @Test
    void configYmlPatchedFalseKeptBadDelayReverted() {
        // Alice's vote runs the vote path after loading; with rewards disabled, no reward command
        // is dispatched.
        run("join Alice", "op Alice", "as Alice poll vote fav 1");
        List<String> out = server.output();
        assertTrue(out.contains("[INFO] [CustomPolls] SettingsConfig version patching: Added OnJoinPrompt.MessageDelay to the SettingsConfig"));
        assertTrue(out.contains("[WARNING] [CustomPolls] Unable to convert remind delay from config. Reverting to 5 minutes."));
        YamlConfiguration config = yml("config.yml");
        // MessageDelay was missing and is patched in as 20.
        assertEquals(20, config.getInt("OnJoinPrompt.MessageDelay"));
        assertEquals("false", config.getString("Vote.Voted.Reward.Enabled"));
        // The file itself holds the replaced value, not only the copy in memory.
        assertEquals("5minutes", config.getString("Vote.RemindDelay"));
        assertTrue(said("Alice").contains("&2- &7You voted for &aBlue"));
        assertFalse(out.contains("[Server] dispatched: give Alice diamond 1"));
    }

    @Test
    void guiconfigEditsAreUsed() {
        run("join Alice", "op Alice", "as Alice poll edit fav");
        // Slot 31 is the choices button of the edit menu.
        assertEquals("&e&lOptions", itemName("Alice", 31));
        run("as Alice poll results fav");
        // With ChangeAmount false both ranks keep amount 1, where by default the second rank would
        // show 2.
        assertEquals(1, slot("Alice", 11).getAmount());
        assertEquals(1, slot("Alice", 15).getAmount());
    }

    @Test
    void messageconfigMissingListIsWrittenBack() {
        run("poll view Alice fav");
        // Alice has no recorded vote on fav, and the view line shows -1 for the choice. The
        // two-line message list was missing and its default lines are used.
        assertEquals(Arrays.asList("&3&l\u00bb &7According to the DB, &aAlice &7has voted for:", "&2- &b-1"), console());
        YamlConfiguration messages = yml("messageconfig.yml");
        // The missing list was written back to the file with both lines.
        assertEquals(2, messages.getStringList("Command.Poll.View.Success").size());
    }

    private void write(String path, String text) throws Exception {
        File file = data(path);
        // Creates folders such as Files/Database before writing the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
