package net.torbetec.custompolls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server in a temporary folder and loads the plug-in from target/classes, as
 * the server loads its jar. Tests type console lines and read what players and the console got.
 */
public abstract class PluginTest {

    @TempDir
    protected File folder;

    protected StandInServer server;

    @BeforeEach
    void startServer() throws Exception {
        beforeStart();
        server = start();
    }

    @AfterEach
    void stopServer() {
        stop();
    }

    /** Runs before each start, for files the plug-in must find (config.yml, a database). */
    protected void beforeStart() throws Exception {
    }

    private StandInServer start() throws Exception {
        StandInServer started = new StandInServer(folder);
        started.load(new File("target/classes"));
        return started;
    }

    /** Players leave before the plug-in is disabled, so no menu or chat prompt outlives a test. */
    private void stop() {
        List<String> online = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) {
            online.add(player.getName());
        }
        for (String name : online) {
            server.run("quit " + name);
        }
        server.stop();
    }

    /** Stops the server and starts a new one on the same folder. */
    protected void restart() throws Exception {
        stop();
        server = start();
    }

    /** Runs console lines, each followed by a few ticks so menus opened a tick later are open. */
    protected void run(String... lines) {
        for (String line : lines) {
            server.run(line);
            server.tick(3);
        }
    }

    protected List<String> said(String player) {
        return server.messages(player);
    }

    protected List<String> console() {
        return server.consoleMessages();
    }

    /** The title of the player's open menu, colours shown as '&'. */
    protected String title(String player) {
        return server.topInventory(player).getTitle().replace(ChatColor.COLOR_CHAR, '&');
    }

    protected ItemStack slot(String player, int slot) {
        return server.topInventory(player).getItem(slot);
    }

    /** The display name of the item at a slot of the player's open menu, colours shown as '&'. */
    protected String itemName(String player, int slot) {
        return slot(player, slot).getItemMeta().getDisplayName().replace(ChatColor.COLOR_CHAR, '&');
    }

    protected List<String> itemLore(String player, int slot) {
        List<String> lore = new ArrayList<>();
        for (String line : slot(player, slot).getItemMeta().getLore()) {
            lore.add(line.replace(ChatColor.COLOR_CHAR, '&'));
        }
        return lore;
    }

    protected File data(String path) {
        return new File(folder, "plugins/CustomPolls/" + path);
    }

    protected YamlConfiguration yml(String path) {
        return YamlConfiguration.loadConfiguration(data(path));
    }

    /** Adds choices to a poll through its choices menu, as a player does, and closes the menu. */
    protected void addChoices(String poll, String... texts) {
        run("as Alice poll edit " + poll, "click Alice 31");
        for (String text : texts) {
            run("click Alice 22", "chat Alice " + text);
        }
        run("close Alice");
    }
}
