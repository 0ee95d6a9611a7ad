/*
 * Registers each command provider with Bukkit. It looks up the provider's alias among the commands
 * declared in plugin.yml. A missing alias is logged as severe and skipped. Otherwise the provider
 * becomes the executor, and a tab completer is attached that forwards to the provider's
 * TabCompleterManager.
 */
package net.torbetec.custompolls.command;

import java.util.List;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.poll.PollCommand;
import net.torbetec.custompolls.util.Initialisable;
import net.torbetec.custompolls.util.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class CommandManager implements Initialisable {
    @Override
    public void initialise() {
        //Register commands
        setup(new PollCommand());
    }

    /**
     * Sets up a command
     *
     * @param command The command
     */
    public void setup(CommandProvider command) {
        //If the alias does not exist in the plugin.yml, send an error.
        if (CustomPolls.getInstance().getCommand(command.getAlias()) == null) {
            // Returning here keeps the null result of getCommand from being dereferenced in the
            // two lines below.
            Logger.log(Level.SEVERE, command.getAlias() + " was not in the plugin.yml. Unable to register the command.");
            return;
        }

        CustomPolls.getInstance().getCommand(command.getAlias()).setExecutor(command);
        // This completer forwards to the same TabCompleterManager that
        // CommandProvider.onTabComplete uses, so suggestions are the same on either path.
        CustomPolls.getInstance().getCommand(command.getAlias()).setTabCompleter(new TabCompleter() {
            @Override
            public List<String> onTabComplete(CommandSender sender, Command bukkitCommand, String alias, /* The command name */ String[] args) {
                return command.getTabCompleterManager().getResult(sender, bukkitCommand, alias, args);
            }
        });
    }
}
