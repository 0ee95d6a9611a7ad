/*
 * Handles the sync sub-command, which starts a sync of the plugin's polls with the database
 * through the plugin's syncer. When no syncer exists, the sender gets a no-database message
 * instead. The permission check also fails in that case, whatever permissions the sender holds.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;

import org.bukkit.command.CommandSender;

public class SyncSubCommand extends SubCommand
{

    public SyncSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    @Override
    public List<String> getAliases()
    {
        return new ArrayList<String>()
        {{
            add("sync");
        }};
    }

    @Override
    public String getShownAlias()
    {
        return "sync";
    }

    @Override
    public void onCommand(CommandSender sender, String[] args)
    {
        // A null syncer means there is no database to sync with, so the sender is told and nothing
        // runs.
        if (CustomPolls.getInstance().getSyncer() == null)
        {
            sender.sendMessage(MessageConfig.COMMAND_POLL_SYNC_NODATABASE.getString());
            return;
        }

        // The reply only says the sync has begun, since it is sent right after sync() is called.
        CustomPolls.getInstance().getSyncer().sync();

        sender.sendMessage(MessageConfig.COMMAND_POLL_SYNC_BEGAN.getString());
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        // Without a syncer this returns false even for a sender who holds the sync permission.
        if (CustomPolls.getInstance().getSyncer() == null)
        {
            return false;
        }

        return PollPerm.POLL_COMMAND_SYNC.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer()
    {
        // The console may start a sync.
        return false;
    }

    @Override
    public String getHelpMessage()
    {
        return MessageConfig.COMMAND_HELP_FORMAT
                .getString()
                .replace("%EXAMPLE%", "/" + this.getProvider().getAlias()
                        + " " + this.getShownAlias())
                .replace("%DESCRIPTION%", "Sync CustomPolls with the database");
    }

}
