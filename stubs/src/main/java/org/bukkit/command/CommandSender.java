// Stand-in for the Bukkit API interface org.bukkit.command.CommandSender (isOp and hasPermission come from ServerOperator/Permissible in Bukkit).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(String name);
}
