/*
 * Handles the results sub-command, which opens the results screen for a named poll. It needs a
 * poll name, checks that the poll exists and has at least one choice, and sends a message for each
 * failed check. It then records the poll as the one the player is viewing results for, and shows
 * the results screen. Only players can use it.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.userinterface.preset.Uis;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ResultsSubCommand extends SubCommand
{

    public ResultsSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    @Override
    public List<String> getAliases()
    {
        // Both "results" and "result" are accepted, but getShownAlias and the help text give only
        // "results".
        return new ArrayList<String>()
        {{
                add("results");
                add("result");
            }};
    }

    @Override
    public String getShownAlias()
    {
        return "results";
    }

    @Override
    public void onCommand(CommandSender sender, String[] args)
    {
        if (args.length < 1)
        {
            this.getProvider().sendHelp(sender);
            return;
        }

        final Poll poll = CustomPolls.getInstance().getPollManager().getByName(args[0]);

        if (poll == null)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_DOESNTEXIST
                    .getString());
            return;
        }

        // A poll with no choices has no results to show, so a message is sent and no screen opens.
        if (poll.getChoices().size() == 0)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_RESULTS_NOCHOICES
                    .getString());
            return;
        }

        // The cast assumes a player sender, as hasToBePlayer declares below.
        final Player player = (Player) sender;

        // Set the currently viewing results
        Uis.get(player).setViewingResults(poll);

        // Show the UI
        Uis.RESULTS.show(player);
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        return PollPerm.POLL_COMMAND_RESULTS.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer()
    {
        // Returning true marks this sub-command as usable by players only, which the cast in
        // onCommand depends on.
        return true;
    }

    @Override
    public String getHelpMessage()
    {
        return MessageConfig.COMMAND_HELP_FORMAT
                .getString()
                .replace("%EXAMPLE%", "/" + this.getProvider().getAlias()
                        + " " + this.getShownAlias() + " <poll>")
                .replace("%DESCRIPTION%", "View the results of a poll");
    }

}
