/*
 * Builds tab-completion suggestions for one provider's sub-commands. For the first argument it
 * offers the first alias of every sub-command the sender has permission for. For the second
 * argument it hands off to the matching sub-command, but only if that sub-command also implements
 * TabCompleter. Any other argument count yields an empty list.
 */
package net.torbetec.custompolls.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class TabCompleterManager {
    private CommandProvider provider;

    public TabCompleterManager(CommandProvider provider) {
        this.provider = provider;
    }

    public List<String> getResult(CommandSender sender, Command command, String alias,/* The command name */ String[] args) {
        List<String> result = new ArrayList<>();

        // The suggestions are not filtered by what has been typed so far. For example, both "/poll
        // " and "/poll de" return every permitted first alias.
        if (args.length == 1) {

            for (SubCommand subCommand : provider.getSubCommands()) {
                //Only suggest sub-commands the sender has permission for
                if (subCommand.hasPermission(sender) && subCommand.getAliases().size() > 0) {
                    result.add(subCommand.getAliases().get(0));
                }
            }

        } else if (args.length == 2) {

            String arg = args[0];

            for (SubCommand subCommand : provider.getSubCommands()) {
                if (subCommand instanceof TabCompleter) {
                    for (String argChoice : subCommand.getAliases()) {
                        if (argChoice.equalsIgnoreCase(arg)) {
                            if (subCommand.hasPermission(sender)) {
                                // The full args array is passed on, so the sub-command sees its
                                // own alias at args[0]. If the sender lacks permission, the search
                                // simply continues and may end with an empty list.
                                return ((TabCompleter) subCommand).onTabComplete(sender, command, alias,/* The command name */ args);
                            }
                        }
                    }
                }
            }

        }

        // Reached with an empty list for zero arguments, three or more arguments, or when no
        // sub-command matched.
        return result;
    }

}
