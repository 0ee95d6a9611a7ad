// Stand-in for the Bukkit API interface org.bukkit.command.CommandSender (isOp and hasPermission come from ServerOperator/Permissible in Bukkit).
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(String[] messages);

    Server getServer();

    String getName();

    boolean isOp();

    boolean hasPermission(String name);
}
