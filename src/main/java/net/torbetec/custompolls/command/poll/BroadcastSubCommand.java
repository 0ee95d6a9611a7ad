/*
 * Handles the broadcast sub-command, which shows a named poll's vote page to every online player
 * who has not yet voted on it. The command looks the poll up by its first argument and asks the
 * store, once per online player, whether that player has voted. Each callback shares two counters:
 * the number of players shown the poll and the number of answers received. The answer that brings
 * the count up to the online total sends the sender one summary with the number shown.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.hook.FancifulHook;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.util.StrongReference;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BroadcastSubCommand extends SubCommand
{

    public BroadcastSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    @Override
    public List<String> getAliases()
    {
        return new ArrayList<String>()
        {{
            add("broadcast");
        }};
    }

    @Override
    public String getShownAlias()
    {
        return "broadcast";
    }

    @Override
    public void onCommand(CommandSender sender, String[] args)
    {
        // The poll name is the only argument used; with none, the provider's help is sent instead.
        if (args.length < 1)
        {
            this.getProvider().sendHelp(sender);
            return;
        }

        final Poll poll = CustomPolls.getInstance().getPollManager().getByName(args[0]);

        if (poll == null)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_DOESNTEXIST.getString());
            return;
        }

        // Local variables captured by the anonymous callback must be effectively final, so both
        // counters live in mutable holders rather than plain ints.
        final StrongReference<Integer> amountReference = new StrongReference<>(0);
        // Taken once before the loop so that each callback can tell whether it is the last to
        // answer. A store that answers asynchronously may answer out of iteration order.
        final int total = Bukkit.getOnlinePlayers().size();
        final StrongReference<Integer> answeredReference = new StrongReference<>(0);

        // With nobody online no callback answers, so the summary of 0 players is sent here.
        if (total == 0)
        {
            sender.sendMessage(MessageConfig.COMMAND_BROADCAST_SHOW_SUCCESS_PLURAL.getString()
                    .replace("%POLL%", poll.getName())
                    .replace("%AMOUNT%", "0"));
        }

        for (final Player player : Bukkit.getOnlinePlayers())
        {
            CustomPolls.getDb().hasVoted(poll, player.getUniqueId(), new Callback<Boolean>()
            {
                @Override
                public void callback(Boolean result)
                {
                    // A player shown the page adds one to the count; a player who has voted adds
                    // only to the answer count.
                    if (!result)
                    {
                        FancifulHook.showVotePage(player, poll);

                        amountReference.setObject(amountReference.getObject() + 1);
                    }

                    answeredReference.setObject(answeredReference.getObject() + 1);

                    // For example, with 3 players online the summary is sent from the third answer.
                    if (answeredReference.getObject() == total)
                    {
                        MessageConfig configSection = MessageConfig.COMMAND_BROADCAST_SHOW_SUCCESS_PLURAL;

                        // For example, 3 online players with 2 not voted give the plural text with
                        // %AMOUNT% 2; exactly 1 gives the singular text, and 0 gives the plural
                        // text.
                        if (amountReference.getObject() == 1)
                        {
                            configSection = MessageConfig.COMMAND_BROADCAST_SHOW_SUCCESS_SINGULAR;
                        }

                        sender.sendMessage(configSection.getString()
                                .replace("%POLL%", poll.getName())
                                .replace("%AMOUNT%", String.valueOf(amountReference.getObject())));
                    }
                }
            });
        }
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        return PollPerm.POLL_COMMAND_BROADCAST.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer()
    {
        // The console may broadcast, since the pages go to the online players and only the summary
        // goes to the sender.
        return false;
    }

    @Override
    public String getHelpMessage()
    {
        return MessageConfig.COMMAND_HELP_FORMAT
                .getString()
                .replace("%EXAMPLE%", "/" + this.getProvider().getAlias()
                        + " " + this.getShownAlias() + " <poll>")
                .replace("%DESCRIPTION%", "Broadcast the poll to users who haven't voted for it");
    }

}
