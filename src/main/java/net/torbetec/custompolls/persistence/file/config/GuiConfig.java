/*
 * Defines each configurable text and item used by the poll GUIs as an enum constant that holds a
 * config path, a current value and a declared data type. initialise() calls load on the first
 * constant. When the guiconfig file is absent, load throws FileNotFoundException, and initialise
 * answers by writing every default with saveDefaults and trying again. load walks every constant,
 * replaces its default with the value read from the file, and colorizes text. When a key is
 * absent, load writes the default back into the file and logs it. Each constant's value field is
 * shared mutable state that later callers read through the typed getters.
 */
package net.torbetec.custompolls.persistence.file.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.file.F;
import net.torbetec.custompolls.userinterface.ItemBuilder;
import net.torbetec.custompolls.util.Logger;
import net.torbetec.custompolls.util.StringUtil;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Each constant acts both as a key and as the holder of its live value. load and saveDefaults are
 * instance methods, but they act on all of values() whatever the receiver is.
 */
public enum GuiConfig implements ConfigLoader {

    /**
     * Default values are built once, when the enum class initialises, by running the ItemBuilder
     * chain inside the constant's arguments. The resulting item stays in the value field until
     * load replaces it.
     */
    BACK_BUTTON(
            "Panel.BackButton",
            new ItemBuilder(
                    Material.ARROW, 1)
                    .setDisplayName("&7&lPrevious Page")
                    .setLore(
                            "",
                            "&7Return to the previous panel page."
                    )
                    .build(),
            ConfigDataType.ITEMSTACK),

    // Editing (home) view
    EDITHOME_TITLE(
            "Edit.Home.Title",
            "&8Editing Poll: &b%POLL%",
            ConfigDataType.STRING),

    EDITHOME_COMPONENT_CHOICES(
            "Edit.Home.Component.Choices",
            new ItemBuilder(
                    Material.BOOK, 1)
                    .setDisplayName("&a&lChoices")
                    .setLore(
                            "",
                            "&7Click to see / edit choices."
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    /**
     * The Enabled, Disabled and Loading variants of each toggle are separate constants. Enabled
     * passes 10 as the third ItemBuilder argument and Disabled passes 8. Their lore differs only
     * in the coloured status word.
     */
    EDITHOME_COMPONENT_OPEN_ENABLED(
            "Edit.Home.Component.Open.Enabled",
            new ItemBuilder(
                    Material.INK_SACK, 1, (short) 10)
                    .setDisplayName("&a&lOpen")
                    .setLore(
                            "&7Open: &atrue",
                            "",
                            "&7Whether the poll is open to",
                            "&7be voted for.",
                            "",
                            "&7&o(Click: toggle)"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    EDITHOME_COMPONENT_OPEN_DISABLED(
            "Edit.Home.Component.Open.Disabled",
            new ItemBuilder(
                    Material.INK_SACK, 1, (short) 8)
                    .setDisplayName("&a&lOpen")
                    .setLore(
                            "&7Open: &cfalse",
                            "",
                            "&7Whether the poll is open to",
                            "&7be voted for.",
                            "",
                            "&7&o(Click: toggle)"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    /**
     * Loading uses the same third argument, 8, as the Disabled variant. It differs only in the
     * lore status line, which reads LOADING.
     */
    EDITHOME_COMPONENT_OPEN_LOADING(
            "Edit.Home.Component.Open.Loading",
            new ItemBuilder(
                    Material.INK_SACK, 1, (short) 8)
                    .setDisplayName("&a&lOpen")
                    .setLore(
                            "&7Open: &6LOADING",
                            "",
                            "&7Whether the poll is open to",
                            "&7be voted for.",
                            "",
                            "&7&o(Click: toggle)"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    EDITHOME_COMPONENT_ONJOIN_ENABLED(
            "Edit.Home.Component.OnJoin.Enabled",
            new ItemBuilder(
                    Material.INK_SACK, 1, (short) 10)
                    .setDisplayName("&a&lShow on Join")
                    .setLore(
                            "&7Show on Join: &atrue",
                            "",
                            "&7When a player joins and hasn't",
                            "&7voted for this poll, it will be",
                            "&7shown.",
                            "",
                            "&7&o(Click: toggle)"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    EDITHOME_COMPONENT_ONJOIN_DISABLED(
            "Edit.Home.Component.OnJoin.Disabled",
            new ItemBuilder(
                    Material.INK_SACK, 1, (short) 8)
                    .setDisplayName("&a&lShow on Join")
                    .setLore(
                            "&7Show on Join: &cfalse",
                            "",
                            "&7When a player joins and hasn't",
                            "&7voted for this poll, it will be",
                            "&7shown.",
                            "",
                            "&7&o(Click: toggle)"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    EDITHOME_COMPONENT_REMIND_ENABLED(
            "Edit.Home.Component.Remind.Enabled",
            new ItemBuilder(
                    Material.INK_SACK, 1, (short) 10)
                    .setDisplayName("&a&lRemind to Vote")
                    .setLore(
                            "&7Remind to Vote: &atrue",
                            "",
                            "&7Whether to remind a player to",
                            "&7vote for this poll until they do.",
                            "",
                            "&7&o(Click: toggle)"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    EDITHOME_COMPONENT_REMIND_DISABLED(
            "Edit.Home.Component.Remind.Disabled",
            new ItemBuilder(
                    Material.INK_SACK, 1, (short) 8)
                    .setDisplayName("&a&lRemind to Vote")
                    .setLore(
                            "&7Remind to Vote: &cfalse",
                            "",
                            "&7Whether to remind a player to",
                            "&7vote for this poll until they do.",
                            "",
                            "&7&o(Click: toggle)"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    /**
     * The lore here is passed as a List built by an anonymous ArrayList subclass, not as varargs.
     * The placeholders %ONJOIN%, %REMIND% and %VOTES% are left in the text for other code to fill.
     */
    EDITHOME_COMPONENT_POLLINFORMATION(
            "Edit.Home.Component.PollInformation",
            new ItemBuilder(
                    Material.NETHER_STAR, 1)
                    .setDisplayName("&a&lPoll Information")
                    .setLore(
                            new ArrayList<String>() {{
                                add("&7On Join: %ONJOIN%");
                                add("&7Remind: %REMIND%");
                                add("&7Votes: &a%VOTES%");
                            }}
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    /**
     * The path nests under Edit.Home.Component.PollInformation, the item section that also holds
     * .type, .amount and the other item keys. In the file this adds a BoolColor child beside them,
     * and the keys do not clash.
     */
    EDITHOME_COMPONENT_POLLINFORMATION_BOOLCOLOR_TRUE(
            "Edit.Home.Component.PollInformation.BoolColor.True",
            "&a",
            ConfigDataType.STRING
    ),

    EDITHOME_COMPONENT_POLLINFORMATION_BOOLCOLOR_FALSE(
            "Edit.Home.Component.PollInformation.BoolColor.False",
            "&c",
            ConfigDataType.STRING
    ),

    /**
     * The display name is only a colour code. The filler item therefore shows no readable name.
     */
    EDITHOME_COMPONENT_FILLER(
            "Edit.Home.Component.Filler",
            new ItemBuilder(
                    Material.STAINED_GLASS_PANE, 1, (short) 15)
                    .setDisplayName("&0")
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    /*
        Editing Choices (view)
     */
    EDITCHOICES_TITLE(
            "Edit.Choices.Title",
            "&8Editing Poll: &b%POLL%",
            ConfigDataType.STRING),

    EDITCHOICES_COMPONENT_OPTION(
            "Edit.Choices.Component.Option",
            new ItemBuilder(
                    Material.PAPER, 1)
                    .setDisplayName("&a%TEXT%")
                    .setLore(
                            "",
                            "&7&o(Right click: remove)"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    /**
     * This string path sits under the Option item's section, just as Add.Max, Add.Informer,
     * Add.Cancelled and Add.Success sit under the Add item.
     */
    EDITCHOICES_COMPONENT_OPTION_REMOVED(
            "Edit.Choices.Component.Option.Removed",
            "&7The choice '&a%CHOICE%&7' was removed.",
            ConfigDataType.STRING),

    EDITCHOICES_COMPONENT_ADD(
            "Edit.Choices.Component.Add",
            new ItemBuilder(
                    Material.EMERALD, 1)
                    .setDisplayName("&a&lCreate a Choice")
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    EDITCHOICES_COMPONENT_ADD_MAX(
            "Edit.Choices.Component.Add.Max",
            "&cYou have reached the max amount of choices for this poll.",
            ConfigDataType.STRING),

    /**
     * The %CANCEL% placeholder is left in the stored text for the chat prompt's caller to replace.
     */
    EDITCHOICES_COMPONENT_ADD_INFORMER(
            "Edit.Choices.Component.Add.Informer",
            "&7Type the text of the choice as a chat message, or if you wish to cancel type '&c%CANCEL%&7'.",
            ConfigDataType.STRING),

    EDITCHOICES_COMPONENT_ADD_CANCELLED(
            "Edit.Choices.Component.Add.Cancelled",
            "&cChoice adding cancelled.",
            ConfigDataType.STRING),

    EDITCHOICES_COMPONENT_ADD_SUCCESS(
            "Edit.Choices.Component.Add.Success",
            "&7The choice '&a%CHOICE%&7' has been added.",
            ConfigDataType.STRING),

    EDITCHOICES_COMPONENT_FILLER(
            "Edit.Choices.Component.Filler",
            new ItemBuilder(
                    Material.STAINED_GLASS_PANE, 1, (short) 15)
                    .setDisplayName("&0")
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    /*
        Viewing Choices (view)
     */
    RESULTS_TITLE(
            "Results.Title",
            "&8Results of &b%POLL%",
            ConfigDataType.STRING),

    RESULTS_COMPONENT_CHOICE(
            "Results.Component.Choice",
            new ItemBuilder(
                    Material.PAPER, 1)
                    .setDisplayName("&3&l» &f&l%CHOICE%")
                    .setLore(
                            "&3-&7 Votes:&a %VOTES%"
                    )
                    .build(),
            ConfigDataType.ITEMSTACK
    ),

    /**
     * The only BOOLEAN constant. Its autoboxed true default is kept unless the file holds a value
     * at this path.
     */
    RESULTS_COMPONENT_CHOICE_CHANGEAMOUNT(
            "Results.Component.Choice.ChangeAmount",
            true,
            ConfigDataType.BOOLEAN
    );

    /*
        Constructor and methods.
     */
    private String path;
    /**
     * Starts as the default passed to the constructor. load overwrites it with the file's value,
     * or with the colorized default.
     */
    private Object value;

    /**
     * The declared type, not the runtime class of value, decides which branch saveValue and load
     * take.
     */
    private ConfigDataType statedDataType;

    GuiConfig(String path, Object value, ConfigDataType statedDataType) {
        this.path = path;
        this.value = value;
        this.statedDataType = statedDataType;
    }

    /**
     * Resolves the file from the plugin data folder through F using the name guiconfig. It then
     * loads that file, creating it from defaults if needed.
     */
    public static void initialise() {
        File file = new F(CustomPolls.getInstance().getDataFolder(), "guiconfig").getJavaFile();

        // Guards the values()[0] lookup below against an enum with no constants.
        if (values().length == 0) return;

        // Any constant would do here, because load and saveDefaults both iterate over every
        // constant.
        GuiConfig configSection = values()[0];
        boolean loaded = false;
        int attempts = 0;

        // Normal first run: attempt 1 throws because the file is missing, saveDefaults writes it,
        // and attempt 2 loads it. The cap of ten ends the loop if the file never appears. Only
        // FileNotFoundException is caught, so any other failure from load propagates.
        while (!loaded && attempts < 10) {
            attempts++;

            try {
                configSection.load(file);

                loaded = true;
            } catch (FileNotFoundException e) {
                configSection.saveDefaults(file);
            }
        }
    }

    /**
     * Deletes any existing file, recreates it and writes every constant's current value. These are
     * the defaults only while load has not yet replaced them.
     */
    @Override
    public void saveDefaults(File file) {
        F configFile = new F(file);

        if (configFile.exists()) configFile.delete();

        configFile.create();

        configFile.load();

        // The private saveValue calls save on each write, so the file is saved once per constant.
        for (GuiConfig section : values()) section.saveValue(configFile);
    }

    /**
     * Writes just this constant's current value to the guiconfig file. The file is created first
     * if it does not exist, and its contents are loaded before the write.
     */
    public void saveValue() {
        File file = new F(CustomPolls.getInstance().getDataFolder(), "guiconfig").getJavaFile();
        F configFile = new F(file);

        if (!configFile.exists()) configFile.create();

        configFile.load();

        saveValue(configFile);
    }

    /**
     * Chooses the file layout from the declared type. Text and lore are written through
     * StringUtil.reverseColor with '&', and load applies StringUtil.colorize when it reads them
     * back.
     */
    private void saveValue(F configFile) {
        switch (getDataType()) {
            case STRING:

                configFile.set(getPath(), StringUtil.reverseColor('&', getString()));

                break;

            case LIST_STRING:

                List<String> list = new ArrayList<>();

                for (String string : getStringList()) list.add(StringUtil.reverseColor('&', string));

                configFile.set(getPath(), list);

                break;

            case ITEMSTACK:

                ItemStack item = getItemStack();

                // Items are stored as child keys of the path: type holds the numeric id from
                // getTypeId, alongside amount and durability. For BACK_BUTTON this gives
                // Panel.BackButton.type, Panel.BackButton.amount and Panel.BackButton.durability.
                configFile.set(getPath() + ".type", item.getTypeId());
                configFile.set(getPath() + ".amount", item.getAmount());
                configFile.set(getPath() + ".durability", item.getDurability());

                if (item.hasItemMeta()) {
                    // The meta flag tells load whether to read name and lore. Those two keys are
                    // written only when the meta actually has them.
                    configFile.set(getPath() + ".meta", true);

                    ItemMeta meta = item.getItemMeta();

                    if (meta.hasDisplayName())
                        configFile.set(getPath() + ".name", StringUtil.reverseColor('&', meta.getDisplayName()));

                    if (meta.hasLore())
                        configFile.set(getPath() + ".lore", StringUtil.reverseColor('&', meta.getLore()));
                }

                break;

            // BOOLEAN and the numeric types are written as the raw value. For example,
            // RESULTS_COMPONENT_CHOICE_CHANGEAMOUNT writes true at its path.
            default:
                configFile.set(getPath(), getValue());
                break;
        }

        configFile.save();
    }

    @Override
    public void load(File file) throws FileNotFoundException {
        F configFile = new F(file);

        // initialise relies on this exception to know it must write the defaults.
        if (!configFile.exists())
            throw new FileNotFoundException();

        configFile.load();

        // For every constant, an absent key triggers the same patching step: the in-memory default
        // is written into the file, the file is saved, and the addition is logged. Present keys
        // replace the default.
        for (GuiConfig section : values()) {
            boolean invalid = false;

            switch (section.getDataType()) {
                case STRING:

                    String stringFileValue = configFile.getString(section.getPath());

                    // A null string means the key is absent, so the current default is kept and
                    // written out.
                    if (stringFileValue == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());
                    } else {
                        section.setValue(stringFileValue);
                    }

                    // This runs whether the value came from the file or from the default. After
                    // load, every STRING constant holds colorized text.
                    section.setValue(StringUtil.colorize(section.getString()));

                    break;

                case LIST_STRING:

                    List<String> listFileValue = configFile.getStringList(section.getPath());

                    // A path counts as missing only when both the list read is empty and no scalar
                    // value exists. The invalid flag then keeps the default list.
                    if (listFileValue.isEmpty() && configFile.getString(section.getPath()) == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());

                        invalid = true;
                    }

                    if (!invalid)
                        section.setValue(listFileValue);

                    // As with strings, list values are always colorized after loading, whichever
                    // source they came from.
                    section.setValue(StringUtil.colorize(section.getStringList()));

                    break;

                case ITEMSTACK:

                    int materialId = configFile.getInt(section.getPath() + ".type");

                    // getInt gives 0 for an absent key, so the getString null check is what
                    // separates a missing item section from one that is present.
                    if (materialId == 0 && configFile.getString(section.getPath() + ".type") == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());


                        // getItemMeta returns a copy. The colorized name and lore therefore only
                        // take effect once the meta is set back onto the default item at the end
                        // of this block.
                        ItemMeta meta = section.getItemStack().getItemMeta();

                        if (meta.hasDisplayName())
                            meta.setDisplayName(StringUtil.colorize(meta.getDisplayName()));

                        if (meta.hasLore())
                            meta.setLore(StringUtil.colorize(meta.getLore()));

                        section.getItemStack().setItemMeta(meta);
                    } else {
                        // Rebuilds the item from the stored id via Material.getMaterial(int), then
                        // applies the stored amount and durability. The fresh item replaces the
                        // built-in default entirely.
                        ItemStack item = new ItemStack(
                                Material.getMaterial(materialId),
                                configFile.getInt(section.getPath() + ".amount"));

                        item.setDurability(
                                configFile.getShort(section.getPath() + ".durability")
                        );

                        // Name and lore are read only when the stored meta flag is true. Without
                        // it, the item keeps the meta it was created with.
                        if (configFile.getBoolean(section.getPath() + ".meta")) {
                            ItemMeta meta = item.getItemMeta();

                            String name = configFile.getString(section.getPath() + ".name");
                            if (name != null) {
                                name = StringUtil.colorize(name);

                                meta.setDisplayName(name);
                            }

                            List<String> lore = configFile.getStringList(section.getPath() + ".lore");
                            // An empty or absent lore list leaves the new item without lore. The
                            // default lore is not carried over.
                            if (lore != null && lore.size() > 0) {
                                lore = StringUtil.colorize(lore);

                                meta.setLore(lore);
                            }

                            item.setItemMeta(meta);
                        }

                        // From here on, getItemStack returns this item rebuilt from the file.
                        section.setValue(item);
                    }

                    break;

                case BOOLEAN:

                    // An absent key reads as false, so false plus a null getString means missing.
                    // Example: with no ChangeAmount key, the true default is written and kept. A
                    // stored false reads as present, so false is used.
                    boolean booleanFileValue = configFile.getBoolean(section.getPath());

                    if (!booleanFileValue && configFile.getString(section.getPath()) == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());

                        invalid = true;
                    }

                    if (!invalid)
                        section.setValue(booleanFileValue);

                    break;

                // INTEGER, SHORT, DOUBLE, FLOAT and LONG follow the boolean pattern. A zero read
                // together with a null getString is treated as a missing key; the default is
                // written and kept.
                case INTEGER:

                    int fileIntValue = configFile.getInt(section.getPath());

                    if (fileIntValue == 0 && configFile.getString(section.getPath()) == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());

                        invalid = true;
                    }

                    if (!invalid)
                        section.setValue(fileIntValue);

                    break;

                case SHORT:

                    short fileShortValue = configFile.getShort(section.getPath());

                    // A stored 0 is not null under getString, so it is taken as a real zero rather
                    // than a missing key.
                    if (fileShortValue == 0 && configFile.getString(section.getPath()) == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());

                        invalid = true;
                    }

                    if (!invalid)
                        section.setValue(fileShortValue);

                    break;

                case DOUBLE:

                    double fileDoubleValue = configFile.getDouble(section.getPath());

                    if (fileDoubleValue == 0 && configFile.getString(section.getPath()) == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());

                        invalid = true;
                    }

                    if (!invalid)
                        section.setValue(fileDoubleValue);

                    break;

                case FLOAT:

                    float fileFloatValue = configFile.getFloat(section.getPath());

                    if (fileFloatValue == 0 && configFile.getString(section.getPath()) == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());

                        invalid = true;
                    }

                    if (!invalid)
                        section.setValue(fileFloatValue);

                    break;

                case LONG:

                    long fileLongValue = configFile.getLong(section.getPath());

                    if (fileLongValue == 0 && configFile.getString(section.getPath()) == null) {
                        section.saveValue(configFile);

                        configFile.save();

                        Logger.log(Level.INFO,
                                getClass().getSimpleName() + " version patching: " +
                                        "Added " + section.getPath() +
                                        " to the " + getClass().getSimpleName());

                        invalid = true;
                    }

                    if (!invalid)
                        section.setValue(fileLongValue);

                    break;
                // Reached for any declared type without a branch above. The value stays at its
                // default, and only a severe log entry is produced.
                default:
                    Logger.log(Level.SEVERE, section.getValue().getClass().getSimpleName() + " could not be parsed by the SettingsConfig");
                    break;
            }
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Changing the path redirects every later load and save for this constant to the new key.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Whatever is set here is what every later caller of the getters sees, because each constant
     * is a single shared instance.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Each typed getter is an unchecked cast of value, so the caller must use the getter that
     * matches the declared type. For example, calling getString on BACK_BUTTON throws
     * ClassCastException, because its value is an ItemStack.
     */
    public Boolean getBoolean() {
        return (Boolean) getValue();
    }

    public String getString() {
        return (String) getValue();
    }

    public List<String> getStringList() {
        return (List<String>) getValue();
    }

    public Integer getInt() {
        return (Integer) getValue();
    }

    public Short getShort() {
        return (Short) getValue();
    }

    public Long getLong() {
        return (Long) getValue();
    }

    public Double getDouble() {
        return (Double) getValue();
    }

    public Float getFloat() {
        return (Float) getValue();
    }

    /**
     * After load this returns either the item rebuilt from the file or the default item, whose
     * meta was colorized in place.
     */
    public ItemStack getItemStack() {
        return (ItemStack) getValue();
    }

    /**
     * Kept private. Only saveValue and load branch on the declared type.
     */
    private ConfigDataType getDataType() {
        return statedDataType;
    }
}
