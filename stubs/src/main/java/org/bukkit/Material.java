// Stand-in for the Bukkit API enum org.bukkit.Material: a choice of materials with their legacy (1.8) numeric ids.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR(0), STAINED_GLASS_PANE(160), ARROW(262), DIAMOND(264), PAPER(339), BOOK(340), INK_SACK(351), EMERALD(388), NETHER_STAR(399);

    private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
    private static final Map<String, Material> BY_NAME = new HashMap<String, Material>();

    static {
        for (Material material : values()) {
            BY_ID.put(material.id, material);
            BY_NAME.put(material.name(), material);
        }
    }

    private final int id;

    Material(int id) {
        this.id = id;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    /** The material with that legacy id, or null. */
    @Deprecated
    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    /** The material with exactly that name, or null. */
    public static Material getMaterial(String name) {
        return BY_NAME.get(name);
    }
}
