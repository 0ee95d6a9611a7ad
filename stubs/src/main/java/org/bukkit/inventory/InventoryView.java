// Stand-in for the Bukkit API class org.bukkit.inventory.InventoryView: a player's view of a top and a bottom inventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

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

    public void setItem(int slot, ItemStack item) {
        int topSize = getTopInventory().getSize();
        if (slot >= 0 && slot < topSize) {
            getTopInventory().setItem(slot, item);
        } else if (slot >= topSize && slot - topSize < getBottomInventory().getSize()) {
            getBottomInventory().setItem(slot - topSize, item);
        }
    }

    public final int countSlots() {
        return getTopInventory().getSize() + getBottomInventory().getSize();
    }

    public final void close() {
        getPlayer().closeInventory();
    }

    public final String getTitle() {
        return getTopInventory().getTitle();
    }
}
