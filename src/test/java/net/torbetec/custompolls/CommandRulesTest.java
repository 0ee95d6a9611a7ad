package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Rules of the /poll dispatcher (CommandProvider) and of PollPerm that PollCommandTest does not take: the
 * parent node, aliases matched without case and a second alias, and the help pages of an op player.
 */
public class CommandRulesTest extends PluginTest {

    @Test
    void parentNodeGrantsTheCommand() {
        run("join Dan", "perm Dan mine.command.*", "as Dan poll list");
        assertEquals(Arrays.asList("&cThere are no polls to show."), said("Dan"));
    }

    @Test
    void aliasesMatchWithoutCaseAndResultIsAnAlias() {
        run("poll LIST", "poll create fav Which colour", "join Alice", "op Alice", "as Alice poll result fav");
        assertEquals("&cThere are no polls to show.", console().get(0));
        assertTrue(said("Alice").contains("&cThere are no choices to show, that anybody could have voted for."));
    }

    /** 10 commands for an op player: page 2 holds the last two, asked for, past the end or by show. */
    @Test
    void helpPagesOfEightClampAndHoldTheCommand() {
        run("join Alice", "op Alice");
        for (String line : new String[] {"as Alice poll help 2", "as Alice poll help 9", "as Alice poll show Alice"}) {
            server.clearMessages("Alice");
            run(line);
            assertEquals(Arrays.asList(
                    "&7&m---------------------&r &ePage &8(&a2&8/&a2&8) &7&m---------------------",
                    "&a/poll show <player> <poll> &8- &7Show a player a poll (even if they have voted for it)",
                    "&a/poll reload &8- &7Reload the configs"), said("Alice"), line);
        }
    }
}
