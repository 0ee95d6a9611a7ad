/*
 * Tests the poll menus through op players. The tests send commands, inventory clicks and chat
 * messages to the test server, then read titles, slots and lore back along with the poll and vote
 * files. Toggles are checked both in the menu and in Files/Database. Choices are added by typing
 * in chat after a click. Results and votes are checked for ranking, rewards and one vote per
 * player.
 */
package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * The edit menu and its toggles, the choices menu, the results menu and voting, each
 * driven by an op player through commands, clicks and chat.
 */
public class MenuTest extends PluginTest {

    /**
     * The command that creates the poll fav used by every test.
     */
    private static final String FAV = "poll create fav What is your favourite colour";

    @Test
    void editMenuShowsTheTogglesAndFlipsThemInTheMenuAndTheStore() {
        run("op Alice", "join Alice", FAV, "poll edit fav");
        // The console can't open the edit menu; only a player can.
        assertTrue(console().contains("&cYou must be ingame to use this!"));
        server.run("as Alice poll edit fav");
        assertEquals("&8Editing Poll: &bfav", title("Alice"));
        assertEquals(54, server.topInventory("Alice").getSize());
        // Toggle lore shows LOADING first and fills in once the store answers, within two ticks
        // here.
        assertEquals("&7Open: &6LOADING", itemLore("Alice", 10).get(0));
        server.tick(2);
        assertEquals("&7Open: &atrue", itemLore("Alice", 10).get(0));
        assertEquals("&7Show on Join: &atrue", itemLore("Alice", 13).get(0));
        assertEquals("&7Remind to Vote: &atrue", itemLore("Alice", 16).get(0));
        assertEquals("&a&lChoices", itemName("Alice", 31));
        // Slot 49 sums up the poll: join flag, remind flag and vote count.
        assertEquals(Arrays.asList("&7On Join: &atrue", "&7Remind: &atrue", "&7Votes: &a0"), itemLore("Alice", 49));
        assertEquals(Material.STAINED_GLASS_PANE, slot("Alice", 45).getType());
        assertEquals(Material.STAINED_GLASS_PANE, slot("Alice", 40).getType());

        // Slots 13 and 16 flip show on join and remind. The poll file changes too, while Open
        // stays true.
        run("click Alice 13", "click Alice 16");
        assertEquals("&7Show on Join: &cfalse", itemLore("Alice", 13).get(0));
        assertEquals("&7Remind to Vote: &cfalse", itemLore("Alice", 16).get(0));
        YamlConfiguration file = yml("Files/Database/fav.yml");
        assertFalse(file.getBoolean("OnJoin"));
        assertFalse(file.getBoolean("Remind"));
        assertTrue(file.getBoolean("Open"));
    }

    @Test
    void choicesMenuAddsCancelsRemovesAndCapsChoices() {
        run("op Alice", "join Alice", FAV, "as Alice poll edit fav", "click Alice 31");
        // Slot 31 opens the 27-slot choices menu.
        assertEquals(27, server.topInventory("Alice").getSize());
        run("click Alice 22");
        // Clicking the add button in slot 22 closes the menu, leaving only the player's own
        // crafting view, and asks for the choice text in chat.
        assertEquals(InventoryType.CRAFTING, server.topInventory("Alice").getType());
        assertTrue(said("Alice").contains(
                "&7Type the text of the choice as a chat message, or if you wish to cancel type '&ccancel&7'."));
        run("chat Alice Blue");
        assertTrue(said("Alice").contains("&7The choice '&aBlue&7' has been added."));
        assertEquals("Blue", yml("Files/Database/fav.yml").getString("Choice.1.text"));
        // The first choice gets id 1 and its item fills slot 0.
        assertEquals("&aBlue", itemName("Alice", 0));

        // "cancel please" still cancels, and no choice 2 is stored.
        run("click Alice 22", "chat Alice cancel please");
        assertTrue(said("Alice").contains("&cChoice adding cancelled."));
        assertNull(yml("Files/Database/fav.yml").get("Choice.2"));

        // A right click on a choice removes it from both the menu and the file.
        run("as Alice poll edit fav", "click Alice 31", "click Alice 0 RIGHT");
        assertTrue(said("Alice").contains("&7The choice '&aBlue&7' was removed."));
        assertNull(yml("Files/Database/fav.yml").get("Choice.1"));
        assertNull(slot("Alice", 0));

        // Nine new choices fill the poll, so the next add is refused while the choices menu stays
        // open.
        for (int i = 1; i <= 9; i++) {
            run("click Alice 22", "chat Alice C" + i);
        }
        run("click Alice 22");
        assertTrue(said("Alice").contains("&cYou have reached the max amount of choices for this poll."));
        assertEquals(27, server.topInventory("Alice").getSize());
        // Slot 18 goes back to the 54-slot edit menu.
        run("click Alice 18");
        assertEquals(54, server.topInventory("Alice").getSize());
    }

    @Test
    void resultsRankChoicesByVotes() {
        run("op Alice", "op Bob", "op Carol", "join Alice", "join Bob", "join Carol", FAV, "poll create empty Nothing");
        addChoices("fav", "Blue", "Red", "Green");
        // Red gets 2 votes, Green 1 and Blue 0.
        run("as Alice poll vote fav 2", "as Bob poll vote fav 2", "as Carol poll vote fav 3");
        run("as Alice poll results fav");
        assertEquals("&8Results of &bfav", title("Alice"));
        String[] names = {"Red", "Green", "Blue"};
        int[] slots = {10, 13, 16};
        // Rank r sits in slot 10, 13 or 16 with 2 - r votes and amount r + 1: Red has 2 votes and
        // amount 1, Green 1 and 2, Blue 0 and 3.
        for (int rank = 0; rank < 3; rank++) {
            assertEquals("&3&l» &f&l" + names[rank], itemName("Alice", slots[rank]));
            assertEquals("&3-&7 Votes:&a " + (2 - rank), itemLore("Alice", slots[rank]).get(0));
            assertEquals(rank + 1, slot("Alice", slots[rank]).getAmount());
        }
        run("close Alice", "as Alice poll results empty");
        // A poll with no choices gives this message instead of results.
        assertTrue(said("Alice").contains("&cThere are no choices to show, that anybody could have voted for."));
    }

    @Test
    void voteIsThankedRewardedStoredAndCountedOnce() {
        run("op Alice", "op Bob", "join Alice", "join Bob", FAV);
        addChoices("fav", "Blue");
        run("as Alice poll vote fav 1");
        assertTrue(said("Alice").containsAll(Arrays.asList("&3&l» &f&lThanks!", "&2- &7You voted for &aBlue")));
        // The default reward command runs from the console with Alice's name filled in.
        assertTrue(server.output().contains("[Server] dispatched: give Alice diamond 1"));
        // Alice's vote file is named by her offline UUID and records choice 1 for fav.
        String alice = "Files/Votes/" + StandInServer.offlineUuid("Alice") + ".yml";
        assertEquals(1, yml(alice).getInt("fav"));
        assertEquals(1, yml("Files/Database/fav.yml").getInt("Choice.1.votes"));

        // A second vote, the unknown id 7 and the non-number "one" are each refused, and the count
        // stays at 1.
        run("as Alice poll vote fav 1", "as Bob poll vote fav 7", "as Bob poll vote fav one");
        assertTrue(said("Alice").contains("&cYou have already voted on this poll."));
        assertEquals(2, said("Bob").stream().filter("&cThat choice couldn't be found."::equals).count());
        assertEquals(1, yml("Files/Database/fav.yml").getInt("Choice.1.votes"));

        // Slot 10 closes the poll, so Bob's vote is refused before anything is stored, and no vote
        // file exists for him.
        run("as Alice poll edit fav", "click Alice 10", "as Bob poll vote fav 1");
        assertTrue(said("Bob").contains("&cThat poll is closed for voting."));
        assertFalse(data("Files/Votes/" + StandInServer.offlineUuid("Bob") + ".yml").exists());
        assertEquals(1, yml("Files/Database/fav.yml").getInt("Choice.1.votes"));
    }
}
