/*
 * Handles the edit sub-command, which opens the editing screens for a named poll. It checks for a
 * poll-name argument and finds the poll by name, sending a message if it does not exist. It then
 * records that poll as the one the player is editing and shows the edit home screen. Only players
 * can use it.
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

public class EditSubCommand extends SubCommand
{

    public EditSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    @Override
    public List<String> getAliases()
    {
        return new ArrayList<String>()
        {{
            add("edit");
        }};
    }

    @Override
    public String getShownAlias()
    {
        return "edit";
    }

    @Override
    public void onCommand(CommandSender sender, String[] args)
    {
        // With no poll name, the provider's help is sent instead.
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

        // The cast assumes a player sender, as hasToBePlayer declares below; the console has no UI
        // to open.
        final Player player = (Player) sender;

        // Set the currently editing
        Uis.get(player).setCurrentlyEditing(poll);

        // Show the UI
        Uis.EDIT_HOME.show(player);
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        return PollPerm.POLL_COMMAND_EDIT.hasPermission(sender);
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
                .replace("%DESCRIPTION%", "Edit a poll");
    }

}
