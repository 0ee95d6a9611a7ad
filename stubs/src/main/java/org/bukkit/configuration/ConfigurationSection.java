// Stand-in for the Bukkit API interface org.bukkit.configuration.ConfigurationSection: dotted paths over nested sections.
package org.bukkit.configuration;

import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    ConfigurationSection createSection(String path, Map<?, ?> map);
}
