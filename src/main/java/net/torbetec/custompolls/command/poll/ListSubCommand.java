/*
 * Handles the list sub-command, which sends the sender every poll's name in one line. It uses two
 * configured colour codes: one for the names and one for the separators. Players get a rich
 * message in which hovering over a name shows the poll's question and choices. Other senders get
 * the same line as plain text without tooltips. An empty poll list gives a no-polls message
 * instead.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.List;

import mkremins.fanciful.FancyMessage;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.hook.FancifulHook;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.poll.PollChoice;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListSubCommand extends SubCommand
{

    public ListSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    @Override
    public List<String> getAliases()
    {
        return new ArrayList<String>()
        {{
            add("list");
        }};
    }

    @Override
    public String getShownAlias()
    {
        return "list";
    }

    @Override
    public void onCommand(CommandSender sender, String[] args)
    {
        // Returning here means both branches below always have at least one poll to write.
        if (CustomPolls.getInstance().getPollManager().getPolls().size() == 0)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_LIST_NOPOLLS.getString());
            return;
        }

        // pri colours the separators and sec colours the poll names; each is written just before
        // its text.
        String pri = MessageConfig.COMMAND_POLL_LIST_PRIMARYCOLOR.getString();
        String sec = MessageConfig.COMMAND_POLL_LIST_SECONDARYCOLOR.getString();

        // Only players can show hover tooltips, so the console gets the plain branch.
        if (sender instanceof Player)
        {
            List<Poll> polls = CustomPolls.getInstance().getPollManager().getPolls();
            FancyMessage message = new FancyMessage(MessageConfig.COMMAND_POLL_LIST_PREFIX.getString().replace("%AMOUNT%", String.valueOf(polls.size())));

            int index = 0;

            for (Poll poll : polls)
            {
                message.then(sec + poll.getName());

                String[] tooltip = new String[1 + poll.getChoices().size()];
                tooltip[0] = MessageConfig.COMMAND_POLL_LIST_TOOLTIP_HEADERTEXT.getString().replace("%QUESTION%", poll.getQuestion());

                int tipIndex = 1;

                for (PollChoice choice : poll.getChoices())
                {
                    tooltip[tipIndex++] = MessageConfig.COMMAND_POLL_LIST_TOOLTIP_CHOICETEXT.getString().replace("%CHOICE%", choice.getText());
                }

                // In Fanciful the tooltip attaches to the last part added, here the poll's name,
                // before the separator is added after it.
                message.tooltip(tooltip);

                index++;

                // index counts the polls written so far; for example, polls A and B give "A, B.",
                // so the last poll ends with a full stop and every other one with a comma.
                if (index >= polls.size())
                {
                    message.then(pri + ".");
                }
                else
                {
                    message.then(pri + ", ");
                }
            }

            FancifulHook.sendMessage((Player) sender, message);
        }
        else
        {
            // The plain branch builds the same prefix, names and separators, minus the tooltips.
            StringBuilder message = new StringBuilder();

            List<Poll> polls = CustomPolls.getInstance().getPollManager().getPolls();
            message.append(MessageConfig.COMMAND_POLL_LIST_PREFIX.getString().replace("%AMOUNT%", String.valueOf(polls.size())));

            int index = 0;

            for (Poll poll : polls)
            {
                message.append(sec + poll.getName());
                index++;

                if (index >= polls.size())
                {
                    message.append(pri + ".");
                }
                else
                {
                    message.append(pri + ", ");
                }
            }

            sender.sendMessage(message.toString());
        }
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        return PollPerm.POLL_COMMAND_LIST.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer()
    {
        return false;
    }

    @Override
    public String getHelpMessage()
    {
        return MessageConfig.COMMAND_HELP_FORMAT
                .getString()
                .replace("%EXAMPLE%", "/" + this.getProvider().getAlias()
                        + " " + this.getShownAlias())
                .replace("%DESCRIPTION%", "List all polls");
    }

}
