// Stand-in for the Bukkit API class org.bukkit.inventory.InventoryView: a player's view of a top and a bottom inventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    /** The item at a raw slot: the top inventory's slots first, then the bottom one's. */
    public ItemStack getItem(int slot) {
        int topSize = getTopInventory().getSize();
        if (slot < 0) {
            return null;
        }
        if (slot < topSize) {
            return getTopInventory().getItem(slot);
        }
        slot -= topSize;
        return slot < getBottomInventory().getSize() ? getBottomInventory().getItem(slot) : null;
    }

    public final String getTitle() {
        return getTopInventory().getTitle();
    }
}
