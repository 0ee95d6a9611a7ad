package net.torbetec.custompolls.userinterface;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Abstract component class for UI mechanics.
 * <p/>
 * Components are kept track of through a set stored in the
 * {@link net.torbetec.custompolls.userinterface.UserInterface} that handles them, and methods such as
 * {@code component.getSlot(player)} allow the position inside the UI to be calculated at runtime.
 * <br/>
 * <br/>
 * {@code this.hashCode} is an overly simple, overridden version of the java object hashcode,
 * based only on the component id.
 */
public abstract class UiComponent {

    /**
     * An id that will not change through runtime
     */
    private transient String id;

    /**
     * @param id An id that will not change through runtime. Must be unique otherwise some items will not be
     *           apart of a ui.
     */
    public UiComponent(String id) {
        // The id is lower-cased, so ids differing only in case hash identically.
        this.id = id.toLowerCase();
    }

    /**
     * Get the slot in the UI where this item will reside. Slots are counted from the left,
     * top to bottom. The top left slot is 0, moving right the next slot is 1 etc.
     *
     * @param player The player to check for
     * @return The slot
     */
    public abstract int getSlot(Player player);

    /**
     * Get the itemstack to base shallow comparisons off of.
     *
     * @param player The player to check for
     * @return The itemstack that will appear in the UI
     */
    public abstract ItemStack getItemForm(Player player);

    /**
     * A method used to add the item to the base inventory or minecraft inventory
     *
     * @param inventory The inventory this component ia being added to
     * @param player    The player to check for
     */
    public void addToInventory(Inventory inventory, Player player) {
        // Places this component's item at its slot. Any item already in that slot is replaced.
        inventory.setItem(getSlot(player), getItemForm(player));
    }

    @Override
    public int hashCode() {
        // The hash depends only on the lower-cased id. The item, slot and subclass have no effect
        // on it.
        return id.hashCode();
    }

    /**
     * Quick check for baseline determination of whether an itemstack matches
     * one that will be filling the UI
     *
     * @param item   The item to compare with
     * @param player The player to check for
     * @return Whether or not the itemstack is "similar" to this itemstack
     */
    public boolean matches(ItemStack item, Player player) {
        // ItemStack.isSimilar ignores stack size, so a stack of any amount with the same type and
        // meta matches.
        return item.isSimilar(getItemForm(player));
    }

    /**
     * Defines a UI Button and how to handle it
     */
    public static abstract class UiButton extends UiComponent {
        public UiButton(String id) {
            super(id);
        }

        /**
         * What to do when this button is clicked
         * <p/>
         * This is a click wrapper, used to store attributes,
         * and the click type
         *
         * @param event The easier wrapper
         */
        public abstract void onClick(UiButtonClickEvent event);

        /**
         * A wrapper class for InventoryClickEvent, tied to the button being clicked
         */
        public static abstract class UiButtonClickEvent implements Cancellable {

            /**
             * The actual wrapped event
             */
            protected transient InventoryClickEvent old;

            /**
             * The click type, taken from the original click event
             */
            protected transient ClickType clickType;

            public UiButtonClickEvent(InventoryClickEvent old) {
                this.old = old;
                // The click type is captured once, when the wrapper is built.
                this.clickType = old.getClick();
            }

            /**
             * Get the component handling this click event
             *
             * @return The component handling this click event
             */
            public abstract UiButton getButton();

            @Override
            public boolean isCancelled() {
                // Cancel state is read from and written to the wrapped event, so a button
                // cancelling here cancels the real click.
                return old.isCancelled();
            }

            @Override
            public void setCancelled(boolean cancelled) {
                old.setCancelled(cancelled);
            }

            /**
             * Get the player whom clicked
             *
             * @return the player whom clicked
             */
            public Player getPlayer() {
                // The cast assumes the clicker is a Player.
                return (Player) old.getWhoClicked();
            }

            /**
             * Get the click type
             *
             * @return The type of click that was made
             */
            public ClickType getClickType() {
                return clickType;
            }

            /**
             * Get the inventory that was clicked
             *
             * @return The inventory of the wrapped event
             */
            public Inventory getInventory() {
                return old.getInventory();
            }
        }
    }

    /**
     * A component that is never handled as clickable
     */
    public static abstract class BlankUiComponent extends UiComponent {

        public BlankUiComponent(String id) {
            super(id);
        }
    }
}
