/*
 * Starts the plugin when Bukkit enables it: it sets the static instance, loads the settings, GUI
 * and message configs, then builds and initialises the command, UI and poll managers with the
 * database set up in between. It then registers the player and chat listeners and starts the vote
 * reminder. A poll syncer is started only when the chosen database type reports itself as synced.
 * The static accessors and the getters expose this state to the rest of the plugin.
 */
package net.torbetec.custompolls;

import net.torbetec.custompolls.command.CommandManager;
import net.torbetec.custompolls.event.listener.ChatListener;
import net.torbetec.custompolls.event.listener.PlayerListener;
import net.torbetec.custompolls.persistence.database.DatabaseType;
import net.torbetec.custompolls.persistence.database.action.DatabaseStore;
import net.torbetec.custompolls.persistence.file.config.GuiConfig;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.persistence.file.config.SettingsConfig;
import net.torbetec.custompolls.poll.PollManager;
import net.torbetec.custompolls.poll.PollSyncer;
import net.torbetec.custompolls.poll.VoteReminder;
import net.torbetec.custompolls.userinterface.UiManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomPolls extends JavaPlugin {
    private static CustomPolls instance; //Instance of this plugin
    private static boolean debug; //Is the plugin running in debug mode?

    private CommandManager commandManager;
    private UiManager uiManager;
    private PollManager pollManager;
    private PollSyncer syncer;

    @Override
    public void onEnable() {
        //set up the instance of this plugin
        instance = this;

        //debug mode is off
        debug = false;

        //set up configs, etc
        SettingsConfig.initialise(); //Settings file
        GuiConfig.initialise(); //GUI file
        MessageConfig.initialise(); //Messages file

        //set up managers
        this.setCommandManager(new CommandManager());
        this.setUiManager(new UiManager(this));
        this.setPollManager(new PollManager());

        // The instance assignment at the top of onEnable must come first, because
        // CommandManager.setup calls CustomPolls.getInstance() to look up commands.
        this.getCommandManager().initialise();
        this.getUiManager().initialise();

        DatabaseType.initialise();

        this.getPollManager().initialise();

        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
        Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
        new VoteReminder().begin();

        // When the database type is not synced, no syncer is ever created and the field stays
        // null.
        if (DatabaseType.getDatabase().getType().isSynced()) {
            syncer = new PollSyncer();
            syncer.begin();
        }
    }

    @Override
    public void onDisable() {

    }

    public static CustomPolls getInstance() {
        return instance;
    }

    public static boolean isDebug() {
        return debug;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public void setCommandManager(CommandManager commandManager) {
        this.commandManager = commandManager;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public void setUiManager(UiManager uiManager) {
        this.uiManager = uiManager;
    }

    /**
     * Delegates to DatabaseType on every call instead of keeping its own reference, so it returns
     * whatever database DatabaseType currently holds.
     */
    public static DatabaseStore getDb() {
        return DatabaseType.getDatabase();
    }

    public PollManager getPollManager() {
        return pollManager;
    }

    public void setPollManager(PollManager pollManager) {
        this.pollManager = pollManager;
    }

    /**
     * Returns null unless the database type was synced at enable time, so callers must check for
     * null.
     */
    public PollSyncer getSyncer() {
        return syncer;
    }
}
