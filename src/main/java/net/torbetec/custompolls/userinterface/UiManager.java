package net.torbetec.custompolls.userinterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.torbetec.custompolls.util.Initialisable;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A token class for all {@link net.torbetec.custompolls.userinterface.UserInterface} management.
 */
public class UiManager implements Initialisable {

    /**
     * Easy, fast singleton handling
     */
    private static UiManager instance;

    /**
     * List of custom user interfaces
     */
    private Set<UserInterface> uis;

    /**
     * A reference plugin token used to get
     * around the issue of starting tasks
     */
    private Plugin basePlugin;

    /**
     * The number of ticks that have gone by since the tick task started
     */
    private int ticksElapsed;

    public UiManager(Plugin basePlugin) {
        uis = new HashSet<>();
        ticksElapsed = 0;
        this.basePlugin = basePlugin;
    }

    @Override
    public void initialise() {
        // getInstance returns null until this runs, so anything calling it must run after
        // initialise.
        instance = this;
        Bukkit.getPluginManager().registerEvents(new UiListener(), basePlugin);

        // Close all inventories on reload
        for (Player player : basePlugin.getServer().getOnlinePlayers()) {
            // A player left with an inventory open would have no session behind it in the fresh
            // manager.
            player.closeInventory();
        }

        Bukkit.getScheduler().scheduleSyncRepeatingTask(basePlugin, new Runnable() {
            @Override
            public void run() {
                // Counts from 1 on the first run. The int keeps increasing for as long as the task
                // runs.
                ticksElapsed++;
                for (UserInterface ui : uis) {

                    if (ui instanceof UiTickable) {

                        // Grab the actual ui instance
                        UserInterface actual = ui.getActualInstance();

                        // Bind active players to their ui sessions
                        HashMap<Player, UserInterface.UiInstance> map = new HashMap<>();

                        // Viewers who are offline are left out, so tick only receives online
                        // players.
                        for (UUID viewer : actual.getViewers()) {
                            Player player = Bukkit.getPlayer(viewer); // Get the actual player

                            if (player != null) {
                                map.put(player, actual.getUiInstance(player));
                            }
                        }

                        ((UiTickable) actual).tick(map, ticksElapsed);
                    }
                }
            }
        }, 1L, 1L); // Every tick, repeat forever

    }

    /**
     * Get an ui instance if one of the same type is in play
     *
     * @param old The old session to look for, and if one is not found, create it
     */
    public UserInterface getUiInstance(UserInterface old) {
        // Interfaces are matched by hash, which is derived from their class-based id. A fresh
        // object of an already-registered type resolves to the first registered one, which holds
        // the sessions.
        for (UserInterface userInterface : uis) {
            if (userInterface.hashCode() == old.hashCode()) {
                return userInterface;
            }
        }
        // An unseen type is registered with the object passed in, which becomes the shared
        // instance for that type.
        uis.add(old);
        return old;
    }

    /**
     * Updates the cache of UserInterfaces with the newest copy
     *
     * @param userInterface The updated userinterface
     */
    public void update(UserInterface userInterface) {
        // HashSet.add leaves the set unchanged when this same object is already present.
        uis.add(userInterface);
    }

    /**
     * Gets a player's ui session. Returns null if not viewing an inventory of this type
     *
     * @param player The player to look for
     * @return The player's ui session if they are viewing that type
     * of inventory.
     */
    public UserInterface.UiInstance getUiSession(Player player) {
        // Returns the session from the first interface viewing the player, or null when none does.
        for (UserInterface userInterface : getUserInterfaces()) {
            if (userInterface.isViewing(player.getUniqueId())) {
                return userInterface.getUiInstance(player);
            }
        }
        return null;
    }

    /**
     * @return The set of <i>cached</i> userinterfaces handled
     * by this manager.
     */
    public Set<UserInterface> getUserInterfaces() {
        return uis;
    }

    /**
     * @return The ui manager instance
     */
    public static UiManager getInstance() {
        return instance;
    }

    /**
     * Whether or not the player is viewing a registered instance of an
     * inventory
     *
     * @param player The player to look for
     * @return whether this player is in an instance of an inventory
     * handled by a registered UserInterface.
     */
    public boolean isViewing(Player player) {
        for (UserInterface userInterface : getUserInterfaces()) {
            if (userInterface.isViewing(player.getUniqueId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return Get the owner of all custom UserInterfaces
     */
    public Plugin getBasePlugin() {
        return basePlugin;
    }

}
