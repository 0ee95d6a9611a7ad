package net.torbetec.custompolls.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.torbetec.custompolls.command.poll.VoteSubCommand;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.util.paginator.StoredPaginator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Dispatches the first argument to the first sub-command with a matching alias, ignoring case. A
 * help sub-command is always added to the set.
 */
public class CommandProvider implements CommandExecutor, TabCompleter {
    private final String alias;
    private Collection<SubCommand> subCommands;
    private TabCompleterManager tabCompleterManager;

    /**
     * Sets the main command.
     *
     * @param alias       The main command's alias
     * @param subCommands All sub-commands
     */
    public CommandProvider(String alias, Collection<SubCommand> subCommands) {
        this.alias = alias;
        // The given collection is modified in place, so it must support add. Help is appended
        // after the caller's sub-commands.
        subCommands.add(new HelpSubCommand(this));
        this.subCommands = subCommands;
        this.tabCompleterManager = new TabCompleterManager(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        // A bare command with no arguments shows help page 1.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        //For each sub command
        for (SubCommand subCommand : subCommands) {
            //And for every alias contained in their list of aliases,
            for (String alias : subCommand.getAliases()) {
                //If the command argument equals the alias
                if (alias.equalsIgnoreCase(args[0])) {
                    //Prepare custom arguments without the first argument
                    String[] newArgs = new String[args.length - 1];
                    // The matched alias is dropped. For example, "/poll vote 3 yes" gives args
                    // ["vote","3","yes"] and newArgs ["3","yes"]. With only the alias, newArgs is
                    // empty.
                    for (int i = 1; i < args.length; i++) {
                        newArgs[i - 1] = args[i];
                    }

                    //If the sender doesn't have permission, return false
                    if (!subCommand.hasPermission(sender)) {
                        sender.sendMessage(MessageConfig.ERROR_NO_PERMISSION.getString());
                        // Returning false makes Bukkit also send the usage text from plugin.yml
                        // after this message.
                        return false;
                    }

                    //If the sender has to be a player but isn't return false
                    if (subCommand.hasToBePlayer() && !(sender instanceof Player)) {
                        sender.sendMessage(MessageConfig.ERROR_MUST_BE_INGAME.getString());
                        return false;
                    }

                    //When everything has been done, run the sub-command
                    subCommand.onCommand(sender, newArgs);
                    // The first match wins, so when aliases overlap, the collection order decides
                    // which one runs.
                    return true;
                }
            }
        }

        //If the command was not found, send the help
        sendHelp(sender);
        // An unknown sub-command gets the help page and also returns false.
        return false;
    }

    /**
     * Sends the help to the sender
     */
    public void sendHelp(CommandSender sender) {
        new HelpSubCommand(this).onCommand(sender, new String[0]);
    }

    /**
     * Sends the help to the sender
     *
     * @param includeCommand The command to be sure is included in the sent help page
     */
    public void sendHelp(CommandSender sender, SubCommand includeCommand) {
        HelpSubCommand command = new HelpSubCommand(this);
        StoredPaginator<SubCommand> paginator = command.getPaginator(sender);

        // If no listed command matches, page 1 is shown. That happens when the sender cannot use
        // the command or it is a VoteSubCommand.
        int pageFound = 1;
        boolean hasPageBeenFound = false;

        // The break only leaves the inner loop. The hasPageBeenFound condition stops the outer
        // one.
        for (int i = paginator.getFirstPage(); i <= paginator.getLastPage() && !hasPageBeenFound; i++) {
            for (SubCommand pagedCommand : paginator.getPage(i)) {
                if (pagedCommand.getShownAlias().equalsIgnoreCase(includeCommand.getShownAlias())) {
                    pageFound = i;
                    hasPageBeenFound = true;
                    break;
                }
            }
        }

        // The found page is passed as a string argument, as if typed by the sender.
        command.onCommand(sender, new String[]{pageFound + ""});
    }

    public String getAlias() {
        return alias;
    }

    public Collection<SubCommand> getSubCommands() {
        return subCommands;
    }

    /**
     * The help command, that shows the help of all commands.
     */
    public static class HelpSubCommand extends SubCommand {

        /**
         * Page size of the help listing. For example, 10 usable commands make 2 pages.
         */
        private final transient int ELEMENTS_PER_PAGE = 8;
        private final transient boolean SHOW_HELP_COMMAND = true;

        public HelpSubCommand(CommandProvider provider) {
            super(provider);
        }

        @Override
        public List<String> getAliases() {
            return new ArrayList<String>() {{
                this.add("help");
            }};
        }

        @Override
        public String getShownAlias() {
            return "help";
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            StoredPaginator<SubCommand> paginator = getPaginator(sender);

            //Start at the first page by default
            int page = 1;
            // A page that is not a number keeps the default of 1.
            if (args.length > 0) {
                try {
                    page = Integer.parseInt(args[0]);
                } catch (Exception ignored) {

                    //If the page is not a number, keep the default
                }
            }
            Collection<SubCommand> elements = paginator.getPage(page);

            //Send header
            sender.sendMessage(MessageConfig.COMMAND_HELP_HEADER.getString()
                    .replace("%PAGE%", (page > paginator.getLastPage() ? paginator.getLastPage() : page) + "")
                    .replace("%PAGES%", paginator.getLastPage() + ""));

            //Send all available Commands
            for (SubCommand subCommand : elements) {
                sender.sendMessage(subCommand.getHelpMessage());
            }
        }

        @Override
        public boolean hasPermission(CommandSender sender) {
            return true;
        }

        @Override
        public boolean hasToBePlayer() {
            return false;
        }

        @Override
        public String getHelpMessage() {
            return MessageConfig.COMMAND_HELP_FORMAT.getString()
                    .replace("%EXAMPLE%", "/" + getProvider().getAlias() + " " + getShownAlias() + " [page]")
                    .replace("%DESCRIPTION%", "Display all the information about this command");
        }

        public StoredPaginator<SubCommand> getPaginator(CommandSender sender) {
            // Rebuilt on every call, because the entries depend on what this sender can use.
            // VoteSubCommand is never listed.
            return new StoredPaginator<>(ELEMENTS_PER_PAGE, new ArrayList<SubCommand>() {{
                for (SubCommand subCommand : getProvider().getSubCommands()) {
                    if (subCommand instanceof VoteSubCommand) {
                        continue;
                    }
                    if (!subCommand.canUse(sender)) {
                        continue;
                    }
                    // SHOW_HELP_COMMAND is true, so help lists itself.
                    if (!SHOW_HELP_COMMAND && subCommand instanceof HelpSubCommand) {
                        continue;
                    }

                    this.add(subCommand);
                }
            }});
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, /* The command name */ String alias, String[] args) {
        return this.getTabCompleterManager().getResult(sender, command, alias, args);
    }

    public TabCompleterManager getTabCompleterManager() {
        return tabCompleterManager;
    }
}
