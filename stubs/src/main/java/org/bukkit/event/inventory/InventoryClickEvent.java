// Stand-in for the Bukkit API class org.bukkit.event.inventory.InventoryClickEvent (InventoryInteractEvent folded in).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final ClickType click;
    private final int whichSlot;
    private ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int slot, ClickType click) {
        super(view);
        this.click = click;
        int topSize = view.getTopInventory().getSize();
        // A bottom slot is just the raw slot minus the top size; Bukkit's conversion also moves
        // the player's hotbar to slots 0 to 8.
        this.whichSlot = slot < topSize ? slot : slot - topSize;
        this.current = view.getItem(slot);
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    /** The slot number inside the clicked inventory. */
    public int getSlot() {
        return whichSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean toCancel) {
        this.cancelled = toCancel;
    }
}
