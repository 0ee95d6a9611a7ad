// Stand-in for the Bukkit API interface org.bukkit.inventory.Inventory: only the members the plug-in calls.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    String getName();

    String getTitle();

    InventoryType getType();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void clear();

    void clear(int index);

    List<HumanEntity> getViewers();

    InventoryHolder getHolder();
}
