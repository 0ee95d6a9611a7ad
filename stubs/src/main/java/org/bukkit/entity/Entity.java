// Stand-in for the Bukkit API interface org.bukkit.entity.Entity: only the members the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {
    UUID getUniqueId();
}
