/*
 * Handles the delete sub-command, which removes a named poll from the store and from the in-memory
 * poll list. It finds the poll by name and requests deletion in the store with an empty callback.
 * It then drops every list entry with that name and confirms to the sender.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.poll.Poll;

import org.bukkit.command.CommandSender;

public class DeleteSubCommand extends SubCommand {
	public DeleteSubCommand(CommandProvider provider) {
		super(provider);
	}

	@Override
	public List<String> getAliases() {
		return new ArrayList<String>() {
			{
				add("delete");
			}
		};
	}

	@Override
	public String getShownAlias() {
		return "delete";
	}

	@Override
	public void onCommand(CommandSender sender, String[] args) {
		if (args.length < 1) {
			getProvider().sendHelp(sender);
			return;
		}

		final Poll poll = CustomPolls.getInstance().getPollManager().getByName(args[0]);

		if (poll == null) {
			sender.sendMessage(MessageConfig.COMMAND_POLL_DOESNTEXIST.getString());
			return;
		}

		// The store's answer is not waited for, so the list removal and the success message follow
		// whatever the store's outcome.
		CustomPolls.getDb().deletePoll(poll, Callback.BLANK);

		// The iterator's remove is used so that entries can be dropped during the walk without a
		// ConcurrentModificationException.
		Iterator<Poll> iterator = CustomPolls.getInstance().getPollManager().getPolls().iterator();

		while (iterator.hasNext()) {
			Poll newPoll = iterator.next();

			// The match ignores case, so every entry whose name differs from the found poll's only
			// in case is removed too.
			if (newPoll.getName().equalsIgnoreCase(poll.getName())) {
				iterator.remove();
			}
		}

		sender.sendMessage(MessageConfig.COMMAND_POLL_DELETE_SUCCESS.getString().replace("%POLL%",
				poll.getName()));
	}

	@Override
	public boolean hasPermission(CommandSender sender) {
		return PollPerm.POLL_COMMAND_DELETE.hasPermission(sender);
	}

	@Override
	public boolean hasToBePlayer() {
		return false;
	}

	@Override
	public String getHelpMessage() {
		return MessageConfig.COMMAND_HELP_FORMAT.getString()
				.replace("%EXAMPLE%", "/" + getProvider().getAlias() + " " + getShownAlias() + " <poll>")
				.replace("%DESCRIPTION%", "Delete a poll");
	}
}
