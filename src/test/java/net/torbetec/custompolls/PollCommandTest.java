package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The /poll sub-commands typed on the console or by players, from help to permissions, each also
 * with a harmless mistake.
 */
class PollCommandTest extends PluginTest {

    @Test
    void helpListsWhatTheSenderMayUse() {
        run("join Alice", "op Alice", "as Alice poll", "as Alice poll help 2", "poll", "poll nonsense");
        List<String> alice = said("Alice");
        String all = String.join("\n", alice);
        assertEquals(12, alice.size());
        assertTrue(alice.get(0).contains("&ePage &8(&a1&8/&a2&8)"));
        assertTrue(alice.get(9).contains("&ePage &8(&a2&8/&a2&8)"));
        assertTrue(alice.get(11).startsWith("&a/poll reload "));
        assertTrue(all.contains("&a/poll edit <poll> ") && all.contains("&a/poll results <poll> "));
        assertFalse(all.contains("/poll vote"));

        List<String> console = console();
        String help = String.join("\n", console);
        assertEquals(19, console.size());
        assertTrue(console.get(0).contains("&ePage &8(&a1&8/&a1&8)"));
        assertTrue(help.contains("&a/poll create <name> <question> "));
        assertFalse(help.contains("/poll edit") || help.contains("/poll results"));
        assertTrue(console.get(9).contains("&ePage &8(&a1&8/&a1&8)"));
        assertEquals("/poll help [page]", console.get(18));
    }

    @Test
    void createStoresThePollOnce() throws Exception {
        run("poll create fav What is your favourite colour", "poll create fav Another", "poll create fav");
        List<String> console = console();
        assertEquals("&7The poll &afav&7 was created with the question &eWhat is your favourite colour",
                console.get(0));
        assertEquals("&cThat poll already exists!", console.get(1));
        assertTrue(console.get(2).contains("&ePage "));
        String file = new String(Files.readAllBytes(data("Files/Database/fav.yml").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(file.contains("Question: What is your favourite colour"));
    }

    @Test
    void deleteRemovesThePollAndItsFile() {
        run("poll create fav What is your favourite colour", "poll create food Pizza or pasta",
                "poll delete fav", "poll delete fav", "poll list");
        assertEquals(Arrays.asList("&7The poll &afav&7 was deleted.", "&cThat poll doesn't exist!",
                "&7Polls (&b1&7): &afood&7."), last(console(), 3));
        assertFalse(data("Files/Database/fav.yml").exists());
    }

    @Test
    void listNamesThePollsWithQuestionAndChoicesOnHover() {
        run("poll list");
        favWithBlue();
        run("poll create food Pizza or pasta", "poll list", "as Alice poll list");
        assertEquals("&cThere are no polls to show.", console().get(0));
        assertEquals("&7Polls (&b2&7): &afav&7, &afood&7.", last(console(), 1).get(0));
        String line = said("Alice").stream().filter(s -> s.contains("Polls (")).findFirst().orElse("");
        assertTrue(line.startsWith("json: {"));
        assertTrue(line.contains("{\"text\":\"&afav\",\"hoverEvent\":{\"action\":\"show_text\","
                + "\"value\":\"&f&lWhat is your favourite colour\\n&3\u00bb &fBlue\"}}"));
        assertTrue(line.contains("{\"text\":\"&afood\",\"hoverEvent\":{\"action\":\"show_text\","
                + "\"value\":\"&f&lPizza or pasta\"}}"));
    }

    @Test
    void viewTellsWhatAPlayerVotedFor() {
        favWithBlue();
        run("as Alice poll vote fav 1", "poll view Alice fav", "poll view Bob fav");
        assertEquals(Arrays.asList("&3&l\u00bb &7According to the DB, &aAlice &7has voted for:", "&2- &bBlue",
                "&3&l\u00bb &7According to the DB, &aBob &7has voted for:", "&2- &b-1"), last(console(), 4));
    }

    @Test
    void showSendsTheVotePageToOnePlayer() {
        favWithBlue();
        server.clearMessages("Alice");
        run("poll show Alice fav", "poll show Zed fav");
        assertVotePage("Alice");
        assertEquals(Arrays.asList("&afav&7 was shown to &bAlice&7.", "&cThat player couldn't be found."),
                last(console(), 2));
    }

    @Test
    void broadcastShowsThePollToThoseWhoHaveNotVoted() {
        favWithBlue();
        run("join Bob", "op Bob", "as Bob poll vote fav 1");
        server.clearMessages("Alice");
        server.clearMessages("Bob");
        run("poll broadcast fav");
        assertVotePage("Alice");
        assertEquals(Collections.emptyList(), said("Bob"));
        assertEquals("&afav&7 was shown to &b1&7 player.", last(console(), 1).get(0));
        run("as Alice poll vote fav 1", "poll broadcast fav");
        assertEquals("&afav&7 was shown to &b0&7 players.", last(console(), 1).get(0));
    }

    @Test
    void tabCompletesTheSubCommandsThePlayerMayUse() {
        run("join Alice", "op Alice", "join Dan", "perm Dan poll.command.list", "tab Alice poll ", "tab Dan poll ");
        List<String> out = server.output();
        assertTrue(out.contains(
                "[Tab] [help, create, edit, delete, list, results, view, vote, broadcast, show, reload]"));
        assertTrue(out.contains("[Tab] [help, list]"));
    }

    @Test
    void permissionsComeFromTheNodePollStarOrOp() {
        run("join Dan", "join Eve", "join Alice", "op Alice", "as Dan poll list", "perm Dan poll.command.list",
                "as Dan poll list", "perm Eve poll.*", "as Eve poll list", "as Alice poll list");
        String none = "&cThere are no polls to show.";
        assertEquals(Arrays.asList("&c&lHey! &7You do not have the permission to access this!", "/poll help [page]",
                none), said("Dan"));
        assertEquals(Collections.singletonList(none), said("Eve"));
        assertEquals(Collections.singletonList(none), said("Alice"));
    }

    /** Creates fav and gives it choice 1, Blue, through Alice's edit menu; Alice's join prompt is past. */
    private void favWithBlue() {
        run("poll create fav What is your favourite colour", "join Alice", "op Alice", "as Alice poll edit fav",
                "click Alice 31", "click Alice 22", "chat Alice Blue");
        assertTrue(server.tickUntil(() -> said("Alice").contains("&7The choice '&aBlue&7' has been added."), 5000));
        server.tick(20);
    }

    private void assertVotePage(String player) {
        String page = String.join("\n", said(player));
        assertTrue(page.contains("&3&l\u00bb &f&lWhat is your favourite colour"));
        assertTrue(page.contains("json: {\"text\":\"\",\"extra\":[{\"text\":\"&2- &a&lBlue\",\"hoverEvent\":"
                + "{\"action\":\"show_text\",\"value\":\"&c&oAre you sure?"));
        assertTrue(page.contains("\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/poll vote fav 1\"}"));
    }

    private static List<String> last(List<String> lines, int n) {
        return lines.subList(lines.size() - n, lines.size());
    }
}
