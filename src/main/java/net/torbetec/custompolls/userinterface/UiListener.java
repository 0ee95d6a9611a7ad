package net.torbetec.custompolls.userinterface;

import net.torbetec.custompolls.userinterface.preset.Uis;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Listens to general UI environment changes
 */
public class UiListener implements Listener {

    /**
     * When a player clicks inside an inventory, pass the click to the
     * user interface the player is viewing, if any.
     *
     * @param event The click event
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only the first interface listing the player as a viewer gets the click. Later ones are
        // skipped.
        for (UserInterface ui : UiManager.getInstance().getUserInterfaces()) {
            if (ui.isViewing(event.getWhoClicked().getUniqueId())) {
                ui.onInventoryClick(event);
                break;
            }
        }
    }

    /**
     * When a player closes an inventory, pass the close to the
     * user interface the player is viewing, if any.
     *
     * @param event The close event
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Same first-match rule as clicks, so only one interface's close handler runs.
        for (UserInterface ui : UiManager.getInstance().getUserInterfaces()) {
            if (ui.isViewing(event.getPlayer().getUniqueId())) {
                ui.onInventoryClose(event);
                break;
            }
        }
    }

    /**
     * When a player quits, remove them from the user interface they
     * are viewing, if any, and unload their uis.
     *
     * @param event The quit event
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Quit and kick share this handling. The session is removed without the close hook.
        for (UserInterface ui : UiManager.getInstance().getUserInterfaces()) {
            if (ui.isViewing(event.getPlayer().getUniqueId())) {
                ui.onPlayerQuit(event.getPlayer());
                break;
            }
        }
        // Runs whether or not the player was viewing any interface.
        Uis.unload(event.getPlayer());
    }

    /**
     * When a player is kicked, remove them from the user interface they
     * are viewing, if any, and unload their uis.
     *
     * @param event The kick event
     */
    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {
        // Kicks are handled like quits.
        for (UserInterface ui : UiManager.getInstance().getUserInterfaces()) {
            if (ui.isViewing(event.getPlayer().getUniqueId())) {
                ui.onPlayerQuit(event.getPlayer());
                break;
            }
        }
        Uis.unload(event.getPlayer());
    }

}
