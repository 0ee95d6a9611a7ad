/*
 * Handles the show sub-command, which sends a named online player a named poll's vote page. It
 * takes the player first and the poll second, and sends a message if either lookup fails. Unlike
 * broadcast, it does not check whether the player has voted. The sender is then told which poll
 * went to which player.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.hook.FancifulHook;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.poll.Poll;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShowSubCommand extends SubCommand
{

    public ShowSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    @Override
    public List<String> getAliases()
    {
        return new ArrayList<String>()
        {{
            add("show");
        }};
    }

    @Override
    public String getShownAlias()
    {
        return "show";
    }

    @Override
    public void onCommand(CommandSender sender, String[] args)
    {
        // Both a player and a poll are needed; with fewer than two arguments, help is sent, and
        // this sub-command is passed along with the sender.
        if (args.length < 2)
        {
            this.getProvider().sendHelp(sender, this);
            return;
        }

        // Bukkit.getPlayer looks only among online players and returns null when none matches the
        // name.
        final Player player = Bukkit.getPlayer(args[0]);

        if (player == null)
        {
            sender.sendMessage(MessageConfig.ERROR_PLAYER_NOT_FOUND.getString());
            return;
        }

        // The poll is looked up only after the player is found, so a bad player name is reported
        // first.
        final Poll poll = CustomPolls.getInstance().getPollManager().getByName(args[1]);

        if (poll == null)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_DOESNTEXIST.getString());
            return;
        }

        FancifulHook.showVotePage(player, poll);

        // The confirmation uses the matched player's own name, which can differ from the typed
        // args[0].
        sender.sendMessage(MessageConfig.COMMAND_POLL_SHOW_SUCCESS.getString()
                .replace("%POLL%", poll.getName())
                .replace("%PLAYER%", player.getName()));
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        return PollPerm.POLL_COMMAND_SHOW.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer()
    {
        // The console may show polls, since the page goes to the named player, not to the sender.
        return false;
    }

    @Override
    public String getHelpMessage()
    {
        return MessageConfig.COMMAND_HELP_FORMAT
                .getString()
                .replace("%EXAMPLE%", "/" + this.getProvider().getAlias()
                        + " " + this.getShownAlias() + " <player> <poll>")
                .replace("%DESCRIPTION%", "Show a player a poll (even if they have voted for it)");
    }
}
