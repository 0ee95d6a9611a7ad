/*
 * Handles the reload sub-command, which re-initialises the settings, message and GUI configs and
 * then confirms to the sender. It takes no arguments and may be run from the console.
 */
package net.torbetec.custompolls.command.poll;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.command.CommandProvider;
import net.torbetec.custompolls.command.PollPerm;
import net.torbetec.custompolls.command.SubCommand;
import net.torbetec.custompolls.persistence.file.config.GuiConfig;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.persistence.file.config.SettingsConfig;

import org.bukkit.command.CommandSender;

public class ReloadSubCommand extends SubCommand
{

    public ReloadSubCommand(CommandProvider provider)
    {
        super(provider);
    }

    @Override
    public List<String> getAliases()
    {
        return new ArrayList<String>()
        {{
                add("reload");
            }};
    }

    @Override
    public String getShownAlias()
    {
        return "reload";
    }

    @Override
    public void onCommand(CommandSender sender, String[] args)
    {
        // The three configs are re-initialised one after another before any reply is built.
        SettingsConfig.initialise();
        MessageConfig.initialise();
        GuiConfig.initialise();

        // This text is read after MessageConfig has been re-initialised, so the reply already uses
        // the reloaded messages.
        sender.sendMessage(MessageConfig.COMMAND_POLL_RELOAD_SUCCESS
                .getString());
    }

    @Override
    public boolean hasPermission(CommandSender sender)
    {
        return PollPerm.POLL_COMMAND_RELOAD.hasPermission(sender);
    }

    @Override
    public boolean hasToBePlayer()
    {
        // Nothing here needs a player, so the console may reload.
        return false;
    }

    @Override
    public String getHelpMessage()
    {
        // No argument placeholder is added to the example, as onCommand reads no arguments.
        return MessageConfig.COMMAND_HELP_FORMAT
                .getString()
                .replace("%EXAMPLE%", "/" + this.getProvider().getAlias()
                        + " " + this.getShownAlias())
                .replace("%DESCRIPTION%", "Reload the configs");
    }

}
