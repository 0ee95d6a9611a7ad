// Stand-in for the Bukkit API class org.bukkit.configuration.file.YamlConfiguration, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    /** Block-style YAML; sections as maps, any list as a plain sequence, Short/Byte as ints. Empty: "". */
    @Override
    public String saveToString() {
        // No header is written. Values that are not maps, sections, collections, arrays, strings,
        // numbers or booleans are saved as their toString() text, whereas Bukkit writes its header
        // and serializes ConfigurationSerializable values as maps.
        String dump = yaml().dump(plain(this));
        return dump.equals("{}\n") ? "" : dump;
    }

    /** Replaces the contents; nested maps become sections, keys become strings. */
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        if (contents == null) {
            throw new IllegalArgumentException("Contents cannot be null");
        }
        Object input;
        try {
            // SafeConstructor leaves maps with a "==" key as plain sections, where Bukkit's
            // constructor rebuilds ConfigurationSerializable objects; no header is read either.
            input = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        } catch (ClassCastException e) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        if (input != null && !(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        map.clear();
        if (input != null) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) input).entrySet()) {
                String key = String.valueOf(entry.getKey());
                if (entry.getValue() instanceof Map) {
                    createSection(key, (Map<?, ?>) entry.getValue());
                } else {
                    set(key, entry.getValue());
                }
            }
        }
    }

    /** A new configuration from the file; empty when it is missing or cannot be read (the latter is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException e) {
            // Bukkit always logs the failure, but here it is logged only when a server is set.
            if (Bukkit.getServer() != null) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    /** The value as plain YAML data: maps, lists, strings, numbers and booleans only. */
    private static Object plain(Object value) {
        if (value instanceof MemorySection) {
            return plain(((MemorySection) value).getValues(false));
        }
        if (value instanceof Map) {
            Map<Object, Object> out = new LinkedHashMap<Object, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.put(entry.getKey() instanceof String ? entry.getKey() : String.valueOf(entry.getKey()), plain(entry.getValue()));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<Object>();
            for (Object element : (Collection<?>) value) {
                out.add(plain(element));
            }
            return out;
        }
        if (value instanceof Object[]) {
            List<Object> out = new ArrayList<Object>();
            for (Object element : (Object[]) value) {
                out.add(plain(element));
            }
            return out;
        }
        if (value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return value.toString();
    }
}
