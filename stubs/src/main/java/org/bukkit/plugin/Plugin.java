// Stand-in for the Bukkit API interface org.bukkit.plugin.Plugin: only the members the plug-in and the server use.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();

    boolean isEnabled();

    Logger getLogger();

    String getName();
}
