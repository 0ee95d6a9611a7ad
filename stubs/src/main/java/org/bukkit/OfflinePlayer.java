// Stand-in for the Bukkit API interface org.bukkit.OfflinePlayer: only the members the plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    boolean isOnline();

    String getName();

    UUID getUniqueId();

    /** Declared by ServerOperator in Bukkit. */
    boolean isOp();

    Player getPlayer();
}
