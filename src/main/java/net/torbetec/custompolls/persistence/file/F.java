/*
 * Wraps one YAML file on disk together with an in-memory FileConfiguration. The getters and set
 * work only on the in-memory copy, load replaces that copy with the file's current contents, and
 * save writes the copy back to the file. Before the first load the copy is empty, so getters
 * return Bukkit's defaults for a missing path: null, 0, false or an empty list. Callers must load
 * before reading and save after setting, or the changes stay in memory.
 */
package net.torbetec.custompolls.persistence.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file. Values are read from and written to the copy in memory: load reads the file into
 * it, save writes it out.
 */
public class F implements Loadable<FileConfiguration>, Saveable {

    /**
     * The path on disk, fixed at construction, so load and save always use the same file.
     */
    private final File file;

    /**
     * Starts empty so that getters and set work before the first load; load swaps in a new object
     * rather than filling this one.
     */
    private FileConfiguration fileConfiguration = new YamlConfiguration();

    public F(File file) {
        this.file = file;
    }

    /**
     * The file name.yml inside the folder.
     */
    public F(File folder, String name) {
        // For example, folder Files/Database and name fav give Files/Database/fav.yml.
        this(new File(folder, name + ".yml"));
    }

    public File getJavaFile() {
        return file;
    }

    public boolean exists() {
        return file.exists();
    }

    /**
     * Creates the file, and the folders it is in, when it is missing.
     */
    public void create() {
        try {
            // getParentFile is null for a bare file name with no folder, and then mkdirs is
            // skipped.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // createNewFile leaves an existing file untouched and returns false. An IOException is
            // only printed, and the method returns normally.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean delete() {
        return file.delete();
    }

    @Override
    public FileConfiguration load() {
        // loadConfiguration builds a new configuration, so values set but not saved before this
        // call are dropped.
        fileConfiguration = YamlConfiguration.loadConfiguration(file);
        return fileConfiguration;
    }

    @Override
    public void save() {
        try {
            fileConfiguration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void set(String path, Object value) {
        fileConfiguration.set(path, value);
    }

    public String getString(String path) {
        return fileConfiguration.getString(path);
    }

    public int getInt(String path) {
        return fileConfiguration.getInt(path);
    }

    public short getShort(String path) {
        // Reads an int and narrows it, so values outside the short range wrap: 40000 becomes
        // -25536.
        return (short) fileConfiguration.getInt(path);
    }

    public long getLong(String path) {
        return fileConfiguration.getLong(path);
    }

    public double getDouble(String path) {
        return fileConfiguration.getDouble(path);
    }

    public float getFloat(String path) {
        // Narrowed from double, so digits beyond float precision are lost.
        return (float) fileConfiguration.getDouble(path);
    }

    public boolean getBoolean(String path) {
        return fileConfiguration.getBoolean(path);
    }

    public List<String> getStringList(String path) {
        return fileConfiguration.getStringList(path);
    }

    public FileConfiguration getFileConfiguration() {
        return fileConfiguration;
    }
}
