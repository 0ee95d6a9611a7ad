// Stand-in for the Bukkit API class org.bukkit.command.Command: the usage text.
package org.bukkit.command;

public abstract class Command {
    protected String usageMessage;

    protected Command(String name) {
        this.usageMessage = "/" + name;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }
}
