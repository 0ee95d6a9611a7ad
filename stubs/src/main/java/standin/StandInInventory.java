// Stand-in for CraftBukkit's inventories (org.bukkit.inventory.Inventory): a typed, titled array of item stacks.
package standin;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class StandInInventory implements Inventory {
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;

    StandInInventory(InventoryType type, int size, String title) {
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    /** The stored stack (changes to it show in the inventory), or null for an empty slot. */
    @Override
    public synchronized ItemStack getItem(int index) {
        return items[index];
    }

    /** Stores a copy, like a real server; null or AIR empties the slot. */
    @Override
    public synchronized void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    @Override
    public synchronized void clear() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
    }
}
