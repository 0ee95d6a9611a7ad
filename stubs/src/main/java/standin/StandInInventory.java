// Stand-in for CraftBukkit's inventories (org.bukkit.inventory.Inventory): a typed, titled array of item stacks.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class StandInInventory implements Inventory {
    private final InventoryType type;
    private final String title;
    private final InventoryHolder holder;
    private final ItemStack[] items;
    final List<HumanEntity> viewers = new CopyOnWriteArrayList<HumanEntity>();

    StandInInventory(InventoryType type, int size, String title, InventoryHolder holder) {
        this.type = type;
        this.title = title;
        this.holder = holder;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public String getName() {
        return title;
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
    public synchronized ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public synchronized void clear() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
    }

    @Override
    public synchronized void clear(int index) {
        items[index] = null;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<HumanEntity>(viewers);
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public String toString() {
        return "StandInInventory{" + type + ", " + items.length + ", " + title + "}";
    }
}
