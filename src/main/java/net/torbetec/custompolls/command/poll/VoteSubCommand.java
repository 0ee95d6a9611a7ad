/*
 * Handles the vote subcommand of the poll command. It finds the named poll and the numbered
 * choice, asks the database whether the poll is open, then asks whether the player has already
 * voted, and only after both answers stores the vote. Each database step hands its answer to a
 * callback, and the next step starts inside that callback, so the two checks and the write always
 * happen in that order. Once the vote is stored, the player gets the configured voted lines with
 * the choice text filled in. When rewards are enabled, each reward command then runs from the
 * console.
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
import net.torbetec.custompolls.persistence.file.config.SettingsConfig;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.poll.PollChoice;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Votes for a choice of a poll. Every clickable line of a vote page runs this command.
 */
public class VoteSubCommand extends SubCommand
{

    public VoteSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    /**
     * Each call returns a new list holding the one alias, built by an anonymous ArrayList subclass
     * with an instance initializer.
     */
    @Override
    public List<String> getAliases()
    {
        return new ArrayList<String>()
        {{
            add("vote");
        }};
    }

    @Override
    public String getShownAlias()
    {
        return "vote";
    }

    @Override
    public void onCommand(final CommandSender sender, String[] args)
    {
        // Needs the poll name first and the choice id second.
        if (args.length < 2)
        {
            // Too few arguments shows this subcommand's usage line; for example "/poll vote fav"
            // has only one argument and gets the help.
            this.getProvider().sendHelp(sender, this);
            return;
        }

        // The first argument is the poll name as typed; a name with no poll gives null and the
        // does-not-exist message.
        final Poll poll = CustomPolls.getInstance().getPollManager().getByName(args[0]);

        if (poll == null)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_DOESNTEXIST.getString());
            return;
        }

        PollChoice found = null;

        // A choice id that isn't an integer, such as "one", throws NumberFormatException, which is
        // swallowed; found stays null and the same not-found message goes out as for an id the
        // poll lacks.
        try
        {
            found = poll.getChoiceById(Integer.parseInt(args[1]));
        }
        catch (NumberFormatException ignored)
        {
        }

        if (found == null)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_VOTE_CHOICENOTFOUND.getString());
            return;
        }

        // Copied into a final local because the anonymous callbacks below can only capture final
        // or effectively final variables, and found is assigned twice.
        final PollChoice choice = found;
        // hasToBePlayer returns true, and votes are kept per player.
        final Player player = (Player) sender;

        // The open check comes first, so a closed poll stops here, before any vote lookup or
        // write.
        CustomPolls.getDb().isOpen(poll, new Callback<Boolean>()
        {
            @Override
            public void callback(Boolean open)
            {
                if (!open)
                {
                    sender.sendMessage(MessageConfig.COMMAND_POLL_VOTE_CLOSED.getString());
                    return;
                }

                // Past votes are looked up by the player's UUID, not by name.
                CustomPolls.getDb().hasVoted(poll, player.getUniqueId(), new Callback<Boolean>()
                {
                    @Override
                    public void callback(Boolean voted)
                    {
                        if (voted)
                        {
                            sender.sendMessage(MessageConfig.COMMAND_POLL_VOTE_ALREADYVOTED.getString());
                            return;
                        }

                        // Only reached when the poll is open and the player hasn't voted. The
                        // result object is not used; the callback only marks that the write
                        // finished.
                        CustomPolls.getDb().addVote(poll, player.getUniqueId(), choice, new Callback<Object>()
                        {
                            @Override
                            public void callback(Object result)
                            {
                                // Each configured line has %CHOICE% replaced by the choice text,
                                // so a line ending in "You voted for &a%CHOICE%" with choice Blue
                                // ends in "You voted for &aBlue".
                                for (String line : SettingsConfig.VOTE_VOTED_FORMAT.getStringList())
                                {
                                    player.sendMessage(line.replace("%CHOICE%", choice.getText()));
                                }

                                if (SettingsConfig.VOTE_REWARD_ENABLED.getBoolean())
                                {
                                    for (String command : SettingsConfig.VOTE_REWARD_COMMANDS.getStringList())
                                    {
                                        // The player's name fills %player% and one leading slash
                                        // is dropped, because dispatchCommand takes the command
                                        // without it: "/give %player% diamond 1" for Alice runs
                                        // "give Alice diamond 1" as the console.
                                        command = command.replace("%player%", player.getName());
                                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.startsWith("/") ? command.substring(1) : command);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        return PollPerm.POLL_COMMAND_VOTE.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer()
    {
        return true;
    }

    @Override
    public String getHelpMessage()
    {
        // Fills the shared help format; the example is built from the provider's alias and this
        // subcommand's shown alias, giving "/poll vote <poll> <choice>" when the provider alias is
        // poll.
        return MessageConfig.COMMAND_HELP_FORMAT
                .getString()
                .replace("%EXAMPLE%", "/" + this.getProvider().getAlias()
                        + " " + this.getShownAlias() + " <poll> <choice>")
                .replace("%DESCRIPTION%", "Vote for a choice of a poll");
    }

}
