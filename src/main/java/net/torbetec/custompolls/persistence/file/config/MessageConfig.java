/*
 * Defines the chat messages as enum constants, each pairing a config path with a default text or
 * list of lines, and keeps them in step with the messageconfig file. initialise calls load through
 * the first constant. When the file is absent, load throws FileNotFoundException, saveDefaults
 * writes all defaults, and the load is tried again, up to 10 times. load walks all constants,
 * takes each value found in the file, writes back any key the file lacks, and passes every value
 * it sets through StringUtil.colorize. The mutable value field is the shared state that other code
 * reads later through getString and getList.
 */
package net.torbetec.custompolls.persistence.file.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.file.F;
import net.torbetec.custompolls.util.Logger;
import net.torbetec.custompolls.util.StringUtil;

public enum MessageConfig implements ConfigLoader {

    COMMAND_POLL_ALREADYEXISTS("Command.Poll.AlreadyExists", "&cThat poll already exists!"),
    COMMAND_POLL_DOESNTEXIST("Command.Poll.DoesntExist", "&cThat poll doesn't exist!"),

    COMMAND_POLL_CREATE_SUCCESS("Command.Poll.Create.Success", "&7The poll &a%POLL%&7 was created with the question &e%QUESTION%"),

    COMMAND_POLL_DELETE_SUCCESS("Command.Poll.Delete.Success", "&7The poll &a%POLL%&7 was deleted."),

    COMMAND_POLL_LIST_NOPOLLS("Command.Poll.Vote.NoPolls", "&cThere are no polls to show."),
    COMMAND_POLL_LIST_PREFIX("Command.Poll.Vote.Prefix", "&7Polls (&b%AMOUNT%&7): "),
    COMMAND_POLL_LIST_PRIMARYCOLOR("Command.Poll.Vote.PrimaryColor", "&7"),
    COMMAND_POLL_LIST_SECONDARYCOLOR("Command.Poll.Vote.SecondaryColor", "&a"),
    COMMAND_POLL_LIST_TOOLTIP_HEADERTEXT("Command.Poll.Vote.Tooltip.HeaderText",     "&f&l%QUESTION%"),
    COMMAND_POLL_LIST_TOOLTIP_CHOICETEXT("Command.Poll.Vote.Tooltip.ChoiceText",     "&3\u00bb &f%CHOICE%"),

    COMMAND_POLL_RESULTS_NOCHOICES("Command.Poll.Results.NoChoices", "&cThere are no choices to show, that anybody could have voted for."),

    /**
     * Double-brace initialisation builds the default lines as an anonymous ArrayList subclass;
     * load later replaces it with a new ArrayList of colorized lines.
     */
    COMMAND_POLL_VIEW_SUCCESS("Command.Poll.View.Success", new ArrayList<String>(){{
        add("&3&l\u00bb &7According to the DB, &a%PLAYER% &7has voted for:");
        add("&2- &b%CHOICE%");
    }}),

    COMMAND_POLL_VOTE_CHOICENOTFOUND("Command.Poll.Vote.ChoiceNotFound", "&cThat choice couldn't be found."),

    COMMAND_POLL_VOTE_ALREADYVOTED("Command.Poll.Vote.AlreadyVoted", "&cYou have already voted on this poll."),

    COMMAND_POLL_VOTE_CLOSED("Command.Poll.Vote.Closed", "&cThat poll is closed for voting."),

    COMMAND_BROADCAST_SHOW_SUCCESS_SINGULAR("Command.Poll.Broadcast.Success.Singular", "&a%POLL%&7 was shown to &b%AMOUNT%&7 player."),
    COMMAND_BROADCAST_SHOW_SUCCESS_PLURAL("Command.Poll.Broadcast.Success.Plural", "&a%POLL%&7 was shown to &b%AMOUNT%&7 players."),

    COMMAND_POLL_SHOW_SUCCESS("Command.Poll.Show.Success", "&a%POLL%&7 was shown to &b%PLAYER%&7."),

    COMMAND_POLL_RELOAD_SUCCESS("Command.Poll.Reload.Success", "&aCustomPolls&7 was reloaded."),

    COMMAND_POLL_SYNC_NODATABASE("Command.Poll.Sync.NoDatabase", "&cCustomPolls isn't connected to a database!"),
    COMMAND_POLL_SYNC_BEGAN("Command.Poll.Sync.Began", "&aDatabase Sync&7 was started."),

    COMMAND_HELP_FORMAT("Command.Help.Format", "&a%EXAMPLE% &8- &7%DESCRIPTION%"),
    COMMAND_HELP_HEADER("Command.Help.Header", "&7&m---------------------&r &ePage &8(&a%PAGE%&8/&a%PAGES%&8) &7&m---------------------"),

    ERROR_NO_PERMISSION("Error.NoPermission", "&c&lHey! &7You do not have the permission to access this!"),
    ERROR_MUST_BE_INGAME("Error.MustBeInGame", "&cYou must be ingame to use this!"),
    ERROR_NO_LONGER_EXISTS("Error.NoLongerExists", "&cThat poll no longer exists."),

    ERROR_PLAYER_NOT_FOUND("Error.PlayerNotFound", "&cThat player couldn't be found.");


    /**
     * Config key used both to read the value and to write a missing default back.
     */
    private String path;
    /**
     * Holds either a String or a List<String>, starting as the constructor default and replaced by
     * load; its runtime type, not a separate tag, picks the branch load takes.
     */
    private Object value;

    MessageConfig(String path, String value){
        this.path = path;
        this.value = value;
    }

    MessageConfig(String path, List<String> value){
        this.path = path;
        this.value = value;
    }

    /**
     * The loop stops at the first load that finds the file; if ten rounds of load and saveDefaults
     * all fail, the constants keep their uncolored defaults.
     */
    public static void initialise(){
        File file = new F(CustomPolls.getInstance().getDataFolder(), "messageconfig").getJavaFile();
        if(values().length == 0){
            return;
        }
        // load and saveDefaults act on all constants through values(), so the first constant
        // serves only as a receiver, and the empty check above keeps this index in range.
        MessageConfig configSection = values()[0];
        boolean loaded = false;
        int attempts = 0;
        while(!loaded && attempts < 10){
            attempts++;
            try{
                configSection.load(file);
                loaded = true;
            } catch(FileNotFoundException e){
                configSection.saveDefaults(file);
            }
        }
    }

    /**
     * The old file is deleted first, so keys not defined here are dropped; each constant's path
     * then gets its current value as stored, without StringUtil.reverseColor.
     */
    public void saveDefaults(File file){
        F config = new F(file);
        if(config.exists()){
            config.delete();
        }
        config.create();
        config.load();

        for(MessageConfig section : values()){
            config.set(section.getPath(), section.getValue());
        }
        config.save();
    }

    /**
     * Throws before touching any constant when the file is absent, which is the signal initialise
     * uses to write defaults and retry.
     */
    public void load(File file) throws FileNotFoundException{

        F config = new F(file);
        if(!config.exists()){
            throw new FileNotFoundException();
        }

        config.load();

        for(MessageConfig section : values()){
            if(section.getValue() instanceof String){
                String fileValue = config.getString(section.getPath());
                // A value from the file wins; otherwise the default is written and saved at once,
                // so keys absent from an existing file are added while its other keys stay in
                // place.
                if(fileValue != null){
                    section.setValue(fileValue);
                } else{
                    config.set(section.getPath(), StringUtil.reverseColor('&', section.getString()));
                    config.save();
                    Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                }
                // Now we colorize it
                section.setValue(StringUtil.colorize(section.getString()));
            } else if(section.getValue() instanceof List){
                List<String> fileValue = config.getStringList(section.getPath());
                // getStringList gives an empty list for a missing key, so the key's string form
                // tells a missing list from an empty one.
                if(!fileValue.isEmpty() || config.getString(section.getPath()) != null){
                    section.setValue(fileValue);
                } else{
                    config.set(section.getPath(), StringUtil.reverseColor('&', section.getList()));
                    config.save();
                    Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                }
                // Colorizing into a new list leaves the list read from the file unmodified and
                // also replaces the anonymous default list.
                List<String> colorValue = new ArrayList<>();
                for(String uncolored : section.getList()){
                    colorValue.add(StringUtil.colorize(uncolored));
                }
                section.setValue(colorValue);
            } else{
                // The constructors accept only String and List<String>, so this branch is reached
                // only after setValue stored some other type.
                Logger.log(Level.SEVERE, section.getValue().getClass().getSimpleName() + " could not be parsed by the " + MessageConfig.class.getSimpleName());
            }
        }
    }

    public String getPath(){
        return this.path;
    }

    /**
     * Changing the path redirects later load and saveDefaults calls for this constant.
     */
    public void setPath(String path){
        this.path = path;
    }

    public Object getValue(){
        return this.value;
    }

    public void setValue(Object value){
        this.value = value;
    }

    /**
     * Throws ClassCastException when the constant holds a list, so callers must know which kind
     * each constant has.
     */
    public String getString(){
        return (String) getValue();
    }

    /**
     * Throws ClassCastException for a String value; the element type is not checked by the cast.
     */
    public List<String> getList(){
        return (List<String>) getValue();
    }
}
