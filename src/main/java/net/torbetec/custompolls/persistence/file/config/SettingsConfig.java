/*
 * Defines plugin settings as enum constants, each with a config path, a default value and a
 * ConfigDataType that decides how the value is written and read back. initialise loads the config
 * file through the first constant. Whenever load reports the file missing, it writes all defaults
 * with saveDefaults and retries, up to 10 times. load walks all constants, turns each value found
 * in the file into its stated type, and writes back the default for any key it treats as missing.
 * saveValue persists one constant, either into the file on its own or into a config already loaded
 * by saveDefaults or load.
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

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public enum SettingsConfig implements ConfigLoader {

    // MySQL
    MYSQL_ENABLED("MySQL.Enabled", false, ConfigDataType.BOOLEAN),
    MYSQL_URI("MySQL.URI", "mysql://host/database", ConfigDataType.STRING),
    MYSQL_USERNAME("MySQL.Username", "username", ConfigDataType.STRING),
    MYSQL_PASSWORD("MySQL.Password", "password", ConfigDataType.STRING),
    MYSQL_SYNCDELAY("MySQL.SyncDelay", "15minutes", ConfigDataType.STRING),


    // On join prompt
    ONJOIN_MESSAGEDELAY("OnJoinPrompt.MessageDelay", 20, ConfigDataType.INTEGER),

    //Vote
    VOTE_MESSAGES_FORMAT("Vote.Messages.Format", new ArrayList<String>(){{
        add("");
        add("&3&l\u00bb &f&l%QUESTION%");
        add("");
        add("&2- &a&l%CHOICES%");
        add("");
    }}, ConfigDataType.LIST_STRING),
    VOTE_HOVER_FORMAT("Vote.Hover.Format", new ArrayList<String>(){{
        add("&c&oAre you sure?");
        add("");
        add("&c&lNOTE &7This poll does not");
        add("&7allow you to change votes!");
    }}, ConfigDataType.LIST_STRING),
    VOTE_VOTED_FORMAT("Vote.Voted.Format", new ArrayList<String>(){{
        add("&3&l\u00bb &f&lThanks!");
        add("");
        add("&2- &7You voted for &a%CHOICE%");
        add("&2- &7You recieved &ea diamond &7for voting!");
    }}, ConfigDataType.LIST_STRING),
    VOTE_REWARD_ENABLED("Vote.Voted.Reward.Enabled", true, ConfigDataType.BOOLEAN),
    VOTE_REWARD_COMMANDS("Vote.Voted.Reward.Commands", new ArrayList<String>(){{
        add("/give %player% diamond 1");
    }}, ConfigDataType.LIST_STRING),

    VOTE_REMINDDELAY("Vote.RemindDelay", "5minutes", ConfigDataType.STRING);

    private String path;
    /**
     * Typed getters cast without checking, so a value of another class throws ClassCastException
     * when read through the getter for its stated type.
     */
    private Object value;
    /**
     * Chosen per constant rather than inferred; it selects the switch branch in saveValue and
     * load, and the constructor does not check it against value.
     */
    private ConfigDataType statedDataType;

    SettingsConfig(String path, Object value, ConfigDataType statedDataType){
        this.path = path;
        this.value = value;
        this.statedDataType = statedDataType;
    }

    /**
     * Same retry loop as the message config but on the file named config: each missing-file
     * exception triggers saveDefaults, and after ten failed rounds the constants keep their
     * constructor defaults.
     */
    public static void initialise(){
        File file = new F(CustomPolls.getInstance().getDataFolder(), "config").getJavaFile();
        if(values().length == 0){
            return;
        }
        // Every constant is handled inside load, so the first one only provides a receiver.
        SettingsConfig configSection = values()[0];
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
     * Deleting the old file first means only the keys written here remain; saveValue saves after
     * each constant, so the file is written once per constant.
     */
    public void saveDefaults(File file){
        F config = new F(file);
        if(config.exists()){
            config.delete();
        }
        config.create();
        config.load();

        for(SettingsConfig section : values()){
            section.saveValue(config);
        }
    }

    /**
     * Writes only this constant into the config file, creating it when absent and calling load
     * before the write, the same create-then-load order saveDefaults uses.
     */
    public void saveValue(){
        File file = new F(CustomPolls.getInstance().getDataFolder(), "config").getJavaFile();
        F config = new F(file);
        if(!config.exists()){
            config.create();
        }
        config.load();
        saveValue(config);
    }

    /**
     * Each branch writes the form that the matching branch of load reads back, so a change on one
     * side needs the same change on the other. The method ends with a save in every case, so
     * callers that call config.save() again write the file twice.
     */
    private void saveValue(F config){
        switch(getDataType()){
            case STRING:
                // Strings are written through StringUtil.reverseColor('&', ...), while load passes
                // what it reads through StringUtil.colorize.
                config.set(getPath(), StringUtil.reverseColor('&', getString()));
                break;
            case LIST_STRING:
                List<String> list = new ArrayList<>();
                for(String string : getStringList()){
                    list.add(StringUtil.reverseColor('&', string));
                }
                config.set(getPath(), list);
                break;
            // An item is split into sub-keys under its path: numeric type id, amount, durability,
            // a meta flag, and optional name and lore; load rebuilds the item from these same
            // keys.
            case ITEMSTACK:
                ItemStack item = getItemStack();
                config.set(getPath() + ".type", item.getTypeId());
                config.set(getPath() + ".amount", item.getAmount());
                config.set(getPath() + ".durability", item.getDurability());
                if(item.hasItemMeta() == true){
                    // The meta flag is written only when the item has meta, and load reads name
                    // and lore only when the flag is true.
                    config.set(getPath() + ".meta", true);
                    ItemMeta meta = item.getItemMeta();
                    if(meta.hasDisplayName() == true){
                        config.set(getPath() + ".name", StringUtil.reverseColor('&', meta.getDisplayName()));
                    }
                    if(meta.hasLore() == true){
                        config.set(getPath() + ".lore", StringUtil.reverseColor('&', meta.getLore()));
                    }
                }
                break;
            // Types without a case here, such as BOOLEAN and INTEGER, are written as the raw
            // value.
            default:
                config.set(getPath(), getValue());
                break;
        }
        config.save();
    }

    public void load(File file) throws FileNotFoundException{
        F config = new F(file);
        if(!config.exists()){
            throw new FileNotFoundException();
        }
        config.load();


        // A key counts as missing when the typed read gives its zero or empty value and
        // config.getString for the path is null; the default is then written back and kept in
        // memory. For example, OnJoinPrompt.MessageDelay set to 0 in the file is read as 0, while
        // a file without that key gets 20 written and the constant stays 20.
        for(SettingsConfig section : values()){
            // Set when the key was missing, so the constructor default is kept instead of the zero
            // or empty value the typed read returned.
            boolean invalid = false;
            switch(section.getDataType()){
                case STRING:
                    String stringFileValue = config.getString(section.getPath());
                    if(stringFileValue != null){
                        section.setValue(stringFileValue);
                    } else{
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                    }
                    // Colorizing runs on both a value read from the file and a default that was
                    // just written back.
                    section.setValue(StringUtil.colorize(section.getString()));
                    break;
                case LIST_STRING:
                    List<String> listFileValue = config.getStringList(section.getPath());
                    if(listFileValue.isEmpty() && config.getString(section.getPath()) == null){
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                        invalid = true;
                    }
                    if(!invalid){
                        section.setValue(listFileValue);
                    }
                    // Applied after either outcome, so the stored list is the output of
                    // StringUtil.colorize whether it came from the file or the default.
                    section.setValue(StringUtil.colorize(section.getStringList()));
                    break;
                case ITEMSTACK:
                    // The .type sub-key marks whether the whole item is present; an id of 0 with
                    // no string form means the item was never written.
                    int materialId = config.getInt(section.getPath() + ".type");
                    if(materialId == 0 && config.getString(section.getPath() + ".type") == null){
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                        // The default is written before it is colorized in memory, so saveValue
                        // sees the default item before colorize runs on its name and lore.
                        ItemMeta meta = section.getItemStack().getItemMeta();
                        if(meta.hasDisplayName()){
                            meta.setDisplayName(StringUtil.colorize(meta.getDisplayName()));
                        }
                        if(meta.hasLore()){
                            meta.setLore(StringUtil.colorize(meta.getLore()));
                        }
                        section.getItemStack().setItemMeta(meta);
                        // Breaking here skips rebuilding from the file and leaves the default item
                        // as the value.
                        break;
                    }
                    // Material.getMaterial takes the numeric id that saveValue wrote with
                    // getTypeId; amount and durability come from their own sub-keys.
                    ItemStack item = new ItemStack(Material.getMaterial(materialId), config.getInt(section.getPath() + ".amount"));
                    item.setDurability(config.getShort(section.getPath() + ".durability"));
                    if(config.getBoolean(section.getPath() + ".meta") == true){
                        ItemMeta meta = item.getItemMeta();
                        String name = config.getString(section.getPath() + ".name");
                        if(name != null){
                            name = StringUtil.colorize(name);
                            meta.setDisplayName(name);
                        }
                        List<String> lore = config.getStringList(section.getPath() + ".lore");
                        // An empty lore list is not applied, so the item keeps the lore of its
                        // fresh meta.
                        if(lore != null && lore.size() > 0){
                            lore = StringUtil.colorize(lore);
                            meta.setLore(lore);
                        }
                        item.setItemMeta(meta);
                    }
                    section.setValue(item);
                    break;
                case BOOLEAN:
                    boolean booleanFileValue = config.getBoolean(section.getPath());
                    // A false read from a key with no string form counts as missing, while an
                    // explicit false in the file is kept. For MYSQL_ENABLED both cases give false,
                    // but only the missing case writes the key.
                    if(booleanFileValue == false && config.getString(section.getPath()) == null){
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                        invalid = true;
                    }
                    if(!invalid){
                        section.setValue(booleanFileValue);
                    }
                    break;
                case INTEGER:
                    int fileIntValue = config.getInt(section.getPath());
                    if(fileIntValue == 0 && config.getString(section.getPath()) == null){
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                        invalid = true;
                    }
                    if(!invalid){
                        section.setValue(fileIntValue);
                    }
                    break;
                case SHORT:
                    short fileShortValue = config.getShort(section.getPath());
                    // Same zero-and-null test as the integer branch, applied to the short read.
                    if(fileShortValue == 0 && config.getString(section.getPath()) == null){
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                        invalid = true;
                    }
                    if(!invalid){
                        section.setValue(fileShortValue);
                    }
                    break;
                case DOUBLE:
                    double fileDoubleValue = config.getDouble(section.getPath());
                    if(fileDoubleValue == 0 && config.getString(section.getPath()) == null){
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                        invalid = true;
                    }
                    if(!invalid){
                        section.setValue(fileDoubleValue);
                    }
                    break;
                case FLOAT:
                    float fileFloatValue = config.getFloat(section.getPath());
                    if(fileFloatValue == 0 && config.getString(section.getPath()) == null){
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                        invalid = true;
                    }
                    if(!invalid){
                        section.setValue(fileFloatValue);
                    }
                    break;
                case LONG:
                    long fileLongValue = config.getLong(section.getPath());
                    if(fileLongValue == 0 && config.getString(section.getPath()) == null){
                        section.saveValue(config);
                        config.save();
                        Logger.log(Level.INFO, this.getClass().getSimpleName() + " version patching: Added " + section.getPath() + " to the " + this.getClass().getSimpleName());
                        invalid = true;
                    }
                    if(!invalid){
                        section.setValue(fileLongValue);
                    }
                    break;
                default:
                    // Reached for any ConfigDataType without a case here; the constant keeps
                    // whatever value it held.
                    Logger.log(Level.SEVERE, section.getValue().getClass().getSimpleName() + " could not be parsed by the SettingsConfig");
                    break;
            }
        }
    }

    public String getPath(){
        return this.path;
    }

    /**
     * Changing the path redirects later saveValue and load calls for this constant.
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
     * Each typed getter is a cast of value. After load an INTEGER constant holds an Integer,
     * because the int read is boxed by setValue, and the same holds for the other number and
     * boolean types.
     */
    public Boolean getBoolean(){
        return (Boolean) getValue();
    }

    public String getString(){
        return (String) getValue();
    }

    public List<String> getStringList(){
        return (List<String>) getValue();
    }

    public Integer getInt(){
        return (Integer) getValue();
    }

    public Short getShort(){
        return (Short) getValue();
    }

    public Long getLong(){
        return (Long) getValue();
    }

    public Double getDouble(){
        return (Double) getValue();
    }

    public Float getFloat(){
        return (Float) getValue();
    }

    /**
     * When the file has the item, load replaces the value with a new ItemStack, so a reference
     * taken earlier keeps the old object.
     */
    public ItemStack getItemStack(){
        return (ItemStack) getValue();
    }

    /**
     * Private, so code outside the enum cannot see the stated type and must pick the right getter
     * itself.
     */
    private ConfigDataType getDataType(){
        return statedDataType;
    }
}
