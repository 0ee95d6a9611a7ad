/*
 * Registers the poll command under the name "poll" and fills the sub-command list with its eleven
 * handlers, each given this provider. The handlers use it for the shared alias in their help text
 * and for sending help. They sit in the list in the order they are added here.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;

import net.torbetec.custompolls.command.CommandProvider;

public class PollCommand extends CommandProvider
{

	public PollCommand()
	{
		super("poll", new ArrayList<>());

		getSubCommands().add(new CreateSubCommand(this));
		getSubCommands().add(new EditSubCommand(this));
		getSubCommands().add(new DeleteSubCommand(this));
		getSubCommands().add(new ListSubCommand(this));
		getSubCommands().add(new ResultsSubCommand(this));
		getSubCommands().add(new ViewSubCommand(this));
		getSubCommands().add(new VoteSubCommand(this));
		getSubCommands().add(new BroadcastSubCommand(this));
		getSubCommands().add(new ShowSubCommand(this));
		getSubCommands().add(new ReloadSubCommand(this));
		getSubCommands().add(new SyncSubCommand(this));
	}

}
