/*
 * Handles the create sub-command, which builds a poll from a name and a question and asks the
 * store to create it. The first argument is the name and every later argument is joined into the
 * question. The store answers through a callback. Only on success is the poll added to the
 * in-memory poll list and the sender told; if the name already exists, the sender gets that
 * message instead.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.database.DatabaseType;
import net.torbetec.custompolls.persistence.database.action.DatabaseStore;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.poll.Poll;

import org.bukkit.command.CommandSender;

public class CreateSubCommand extends SubCommand {
    public CreateSubCommand(CommandProvider provider) {
        super(provider);
    }

    @Override
    public List<String> getAliases() {
        return new ArrayList<String>() {{
            add("create");
        }};
    }

    @Override
    public String getShownAlias() {
        return "create";
    }

    @Override
    public void onCommand(final CommandSender sender, String[] args) {
        // At least two arguments are needed, so a poll always has a name and a question of one
        // word or more.
        if (args.length < 2) {
            this.getProvider().sendHelp(sender);
            return;
        }

        final String name = args[0];
        final StringBuilder questionBuilder = new StringBuilder();

        // Words are joined with a single space and no trailing space; for example, args ["fav",
        // "Best", "colour?"] give name "fav" and question "Best colour?".
        for (int i = 1; i < args.length; i++) {
            questionBuilder.append(args[i]);

            if (i != args.length - 1) {
                questionBuilder.append(" ");
            }
        }

        final String question = questionBuilder.toString();
        final Poll poll = new Poll(name, question);

        // The result arrives through the callback, so the sender's reply and the list update
        // happen there, not after this call returns.
        DatabaseType.getDatabase().createPoll(poll, new Callback<DatabaseStore.CreateResult>() {
            @Override
            public void callback(DatabaseStore.CreateResult result) {
                // Only ALREADY_EXISTS and SUCCESS have branches; any other result sends nothing.
                switch (result) {
                    case ALREADY_EXISTS:
                        sender.sendMessage(MessageConfig.COMMAND_POLL_ALREADYEXISTS
                                .getString());
                        break;
                    case SUCCESS:
                        sender.sendMessage(MessageConfig.COMMAND_POLL_CREATE_SUCCESS
                                .getString()
                                .replace("%POLL%", poll.getName())
                                .replace("%QUESTION%", poll.getQuestion()));

                        // The poll enters the in-memory list only after the store reports success,
                        // so a name the store rejects is not added a second time.
                        CustomPolls.getInstance().getPollManager().getPolls().add(poll);
                        break;
                }
            }
        });
    }

    @Override
    public boolean hasPermission(CommandSender sender) {
        return PollPerm.POLL_COMMAND_CREATE.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer() {
        return false;
    }

    @Override
    public String getHelpMessage() {
        return MessageConfig.COMMAND_HELP_FORMAT
                .getString()
                .replace("%EXAMPLE%", "/" + this.getProvider().getAlias()
                        + " " + this.getShownAlias() + " <name> <question>")
                .replace("%DESCRIPTION%", "Create a poll");
    }
}
