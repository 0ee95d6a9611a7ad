package net.torbetec.custompolls.command;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Represents a sub-command from a main command
 */
public abstract class SubCommand {
    /**
     * Fixed at construction. Help messages use it to build the main alias in their examples.
     */
    private final CommandProvider provider;

    public SubCommand(CommandProvider provider) {
        this.provider = provider;
    }

    /**
     * @return a list of aliases. The first alias will be the one suggested by tab completion.
     */
    public abstract List<String> getAliases();

    /**
     * @return the alias shown when help is sent. (For "/command delete" it would be "delete")
     */
    public abstract String getShownAlias();

    /**
     * Runs whenever this sub-command is used.
     *
     * @param sender The user who typed the command
     * @param args   The arguments behind the command
     */
    public abstract void onCommand(CommandSender sender, String[] args);

    /**
     * Checks whether the user has adequate permission
     *
     * @param sender The user who typed the command
     * @return true if you want the command to run, else false.
     */
    public abstract boolean hasPermission(CommandSender sender);

    /**
     * Checks whether the user has to be a player
     *
     * @return true if the user has to be a player, else false.
     */
    public abstract boolean hasToBePlayer();

    /**
     * Returns the help message of the command according to the format of
     * "/command [sub-command] [arguments] Description"
     *
     * @return the help message
     */
    public abstract String getHelpMessage();

    /**
     * Checks whether this user can use this command
     *
     * @param sender the user who is checked
     * @return true if they can use the command
     */
    public boolean canUse(CommandSender sender) {
        // Help uses this to hide commands the sender cannot run. CommandProvider.onCommand makes
        // the same two checks separately so it can send a different error for each.
        if (!hasPermission(sender)) {
            return false;
        }

        // Senders other than players, such as the console, fail here for player-only commands.
        if (hasToBePlayer() && !(sender instanceof Player)) {
            return false;
        }

        return true;
    }

    public CommandProvider getProvider() {
        return provider;
    }
}
