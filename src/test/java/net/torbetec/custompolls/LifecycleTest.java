/*
 * Tests the plug-in across its start, a player joining, the reminder timer and a restart. The
 * shared PluginTest server runs commands, advances ticks and restarts the plug-in with the data it
 * wrote. The helpers create the polls fav and food and count exact chat lines. Each test drives
 * players through commands and menu clicks, then checks chat, menus and the stored files.
 */
package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * The start, the vote page on join, the reminders, and the data kept over
 * a restart of the server.
 */
public class LifecycleTest extends PluginTest {

    /**
     * The first line of fav's vote page as it appears in a player's chat.
     */
    private static final String FAV = "&3&l» &f&lFav colour?";

    private static long count(List<String> lines, String line) {
        // Counts exact matches only, so a page shown twice counts 2.
        return lines.stream().filter(line::equals).count();
    }

    /** Creates fav (with the choices given, added through the choices menu by Alice) and food. */
    private void createPolls(String... choices) {
        // fav gets the given choices through the choices menu; with none given it has no choices.
        run("poll create fav Fav colour?", "poll create food Fav food?");
        addChoices("fav", choices);
    }

    @Test
    void startWritesDefaultConfigsRegistersPollAndLoadsStoredPolls() throws Exception {
        // First start writes default files: MySQL off, a join delay of 20 and one reward command.
        YamlConfiguration config = yml("config.yml");
        assertEquals("false", config.getString("MySQL.Enabled"));
        assertEquals(20, config.getInt("OnJoinPrompt.MessageDelay"));
        assertEquals(Arrays.asList("/give %player% diamond 1"), config.getStringList("Vote.Voted.Reward.Commands"));
        assertEquals("&cYou must be ingame to use this!", yml("messageconfig.yml").getString("Error.MustBeInGame"));
        assertEquals("&8Results of &b%POLL%", yml("guiconfig.yml").getString("Results.Title"));
        assertEquals("&a&lChoices", yml("guiconfig.yml").getString("Edit.Home.Component.Choices.name"));
        assertTrue(server.output().contains("[INFO] [CustomPolls] Database set to 'FlatfileDatabase'"));
        assertTrue(server.output().contains("[INFO] [CustomPolls] Beginning reminder task."));
        run("poll");
        assertTrue(console().stream().anyMatch(line -> line.contains("Page &8(&a1&8/")));

        run("poll create fav Fav colour?", "poll create food Fav food?");
        // After the restart both polls are read back from the flat-file store.
        restart();
        assertTrue(server.output().contains("[INFO] [CustomPolls] Loaded 2 polls"));
    }

    @Test
    void joinShowsAfterTheDelayOnlyOnJoinPollsNotVotedOn() throws Exception {
        // Alice is op so that she can create, edit and vote.
        run("op Alice", "join Alice");
        createPolls();
        run("poll create drink Fav drink?");
        addChoices("food", "Pizza");
        // food is voted on and drink has its join toggle in slot 13 turned off, so after rejoining
        // only fav should be shown.
        run("as Alice poll vote food 1", "as Alice poll edit drink", "click Alice 13", "close Alice", "quit Alice");
        server.clearMessages("Alice");
        server.run("join Alice");
        // 19 ticks is one short of the 20-tick join delay; the short sleep gives any pending
        // message time to arrive before checking that nothing was shown.
        server.tick(19);
        Thread.sleep(50);
        assertTrue(said("Alice").isEmpty());
        // Once the delay passes, the fav page must appear within 2000 ms.
        assertTrue(server.tickUntil(() -> said("Alice").contains(FAV), 2000));
        // Waits again before checking that the other two pages never came.
        Thread.sleep(100);
        assertFalse(said("Alice").contains("&3&l» &f&lFav food?"));
        assertFalse(said("Alice").contains("&3&l» &f&lFav drink?"));
    }

    @Test
    void remindersShowUnvotedRemindPollsEveryPeriod() throws Exception {
        YamlConfiguration config = yml("config.yml");
        // A 10-second period at 20 ticks per second is 200 ticks, so the 400 ticks below should
        // give exactly two reminders.
        config.set("Vote.RemindDelay", "10seconds");
        config.save(data("config.yml"));
        restart();
        run("op Alice", "op Bob", "join Alice", "join Bob");
        createPolls("Blue");
        // Slot 16 turns off reminders for food, and Bob votes on fav. Only Alice should then be
        // reminded, and only of fav.
        run("as Alice poll edit food", "click Alice 16", "close Alice", "as Bob poll vote fav 1");
        server.clearMessages("Alice");
        server.clearMessages("Bob");
        server.tick(400);
        assertEquals(2, count(said("Alice"), FAV));
        // The raw JSON of the reminder carries a click action that runs the vote command for
        // choice 1.
        assertTrue(server.rawMessages("Alice").stream().anyMatch(m -> m.contains("\"value\":\"/poll vote fav 1\"")));
        assertFalse(said("Alice").contains("&3&l» &f&lFav food?"));
        assertTrue(said("Bob").isEmpty());
    }

    @Test
    void restartKeepsPollsChoicesVotesFlagsAndVoters() throws Exception {
        run("op Alice", "join Alice");
        createPolls("Blue", "Red");
        // Alice votes Red, then clicks slots 10, 13 and 16, turning open, show on join and remind
        // off.
        run("as Alice poll vote fav 2", "as Alice poll edit fav", "click Alice 10", "click Alice 13", "click Alice 16");
        restart();
        run("op Alice", "join Alice", "poll list", "poll view Alice fav", "as Alice poll edit fav");
        assertTrue(console().stream()
                .anyMatch(l -> l.startsWith("&7Polls (&b2&7)") && l.contains("&afav") && l.contains("&afood")));
        assertTrue(console().contains("&2- &bRed"));
        // Each toggle kept its false state over the restart.
        assertEquals("&7Open: &cfalse", itemLore("Alice", 10).get(0));
        assertEquals("&7Show on Join: &cfalse", itemLore("Alice", 13).get(0));
        assertEquals("&7Remind to Vote: &cfalse", itemLore("Alice", 16).get(0));
        // The third lore line of slot 49 counts the one stored vote.
        assertEquals("&7Votes: &a1", itemLore("Alice", 49).get(2));
        run("close Alice", "as Alice poll results fav");
        // Results still rank Red with 1 vote before Blue with 0.
        assertEquals("&3&l» &f&lRed", itemName("Alice", 11));
        assertEquals("&3-&7 Votes:&a 0", itemLore("Alice", 15).get(0));
        assertEquals("&3&l» &f&lBlue", itemName("Alice", 15));
    }
}
