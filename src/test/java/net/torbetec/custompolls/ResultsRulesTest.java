package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Rules of the results menu (ResultsUi): ties keep the poll's order, six to nine choices take the
 * 45-slot layout, and of more than nine choices only the top nine are shown.
 */
public class ResultsRulesTest extends PluginTest {

    @Override
    protected void beforeStart() throws Exception {
        poll("six", 0, 0, 0, 0, 0, 0);
        poll("ten", 0, 1, 1, 1, 3, 1, 1, 1, 1, 1);
    }

    @Test
    void layoutsTiesAndTopNine() {
        run("join Alice", "op Alice", "as Alice poll results six");
        assertEquals(45, server.topInventory("Alice").getSize());
        assertShown(new int[] {11, 13, 15, 29, 31, 33}, "C1", "C2", "C3", "C4", "C5", "C6");

        run("close Alice", "as Alice poll results ten");
        assertEquals(45, server.topInventory("Alice").getSize());
        assertShown(new int[] {9, 11, 13, 15, 17, 28, 30, 32, 34}, "C5", "C2", "C3", "C4", "C6", "C7", "C8", "C9", "C10");
        int filled = 0;
        for (int i = 0; i < 45; i++) {
            filled += slot("Alice", i) == null ? 0 : 1;
        }
        assertEquals(9, filled);
    }

    /** Each choice in its slot, the rank as the stack size. */
    private void assertShown(int[] slots, String... texts) {
        for (int i = 0; i < slots.length; i++) {
            assertEquals("&3&l\u00bb &f&l" + texts[i], itemName("Alice", slots[i]));
            assertEquals(i + 1, slot("Alice", slots[i]).getAmount());
        }
    }

    /** A poll file as the plug-in writes it, choice i named Ci with the given votes. */
    private void poll(String name, int... votes) throws Exception {
        StringBuilder yml = new StringBuilder("Name: " + name + "\nQuestion: Q\nOpen: true\nOnJoin: false\nRemind: false\nChoice:\n");
        for (int i = 1; i <= votes.length; i++) {
            yml.append("  '" + i + "':\n    votes: " + votes[i - 1] + "\n    text: C" + i + "\n");
        }
        File file = data("Files/Database/" + name + ".yml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), yml.toString().getBytes("UTF-8"));
    }
}
