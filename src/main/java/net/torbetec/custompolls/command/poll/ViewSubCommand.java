/*
 * Handles the view subcommand. It looks up a player by name and a poll by name, then asks the
 * database store for that player's recorded choice in the poll. The reply is built in the store's
 * callback from the configured success lines, with the player's name and the choice text filled
 * in.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.poll.Poll;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class ViewSubCommand extends SubCommand
{
    public ViewSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    @Override
    public List<String> getAliases()
    {
        return new ArrayList<String>()
        {{
            add("view");
        }};
    }

    @Override
    public String getShownAlias()
    {
        return "view";
    }

    @Override
    public void onCommand(final CommandSender sender, String[] args)
    {
        // Needs a player name and a poll name; any argument after the second is ignored.
        if (args.length < 2)
        {
            getProvider().sendHelp(sender, this);
            return;
        }

        final OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);

        // Stops when the looked-up player has no UUID, since the vote lookup is keyed by it.
        if (player.getUniqueId() == null)
        {
            sender.sendMessage(MessageConfig.ERROR_PLAYER_NOT_FOUND.getString());
            return;
        }

        final Poll poll = CustomPolls.getInstance().getPollManager().getByName(args[1]);

        if (poll == null)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_DOESNTEXIST.getString());
            return;
        }

        // If no choice has the returned id, the number itself is printed; the flat-file store
        // returns -1 when the player has not voted in this poll.
        CustomPolls.getDb().getVote(poll, player.getUniqueId(), new Callback<Integer>()
        {
            @Override
            public void callback(Integer result)
            {
                String choiceName = poll.getChoiceById(result) == null ? String.valueOf(result) : poll.getChoiceById(result).getText();

                // Each configured line is sent separately, with %PLAYER% and %CHOICE% replaced.
                for (String line : MessageConfig.COMMAND_POLL_VIEW_SUCCESS.getList())
                    sender.sendMessage(line.replace("%PLAYER%", player.getName()).replace("%CHOICE%", choiceName));
            }
        });
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        return PollPerm.POLL_COMMAND_VIEW.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer()
    {
        return false;
    }

    @Override
    public String getHelpMessage()
    {
        return MessageConfig.COMMAND_HELP_FORMAT.getString()
                .replace("%EXAMPLE%", "/" + getProvider().getAlias() + " " + getShownAlias() + " <player> <poll>")
                .replace("%DESCRIPTION%", "View which choice a player voted for");
    }
}
