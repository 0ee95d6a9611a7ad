package net.torbetec.custompolls.userinterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.torbetec.custompolls.CustomPolls;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * An easy, high powered abstract class for handling
 * UI mechanics
 */
public abstract class UserInterface {

    /**
     * A list of the players and their own ui sessions
     */
    private HashMap<UUID, UiInstance> instances = new HashMap<>();

    /**
     * An id based on the class name that will not change through runtime
     */
    private final String id = getClass().getSimpleName().replace("Ui", "");

    /**
     * Get the inventory length for the inventory to be created. Must be divisible by 9
     *
     * @param player The player who is creating / who has this inventory open
     * @return The number representing the size of the inventory
     */
    public abstract int getInventorySize(Player player);

    /**
     * Gets the title of the inventory to show
     *
     * @param player The player viewing this inventory
     * @return The title of the inventory
     */
    public abstract String getInventoryTitle(Player player);

    /**
     * Defines the items to bu used in this inventory
     *
     * @param player The player viewing this inventory
     * @return A set of uicomponents that will build the inventory
     */
    public abstract Set<UiComponent> getInventoryComponents(Player player);

    /**
     * What to do once the inventory has been closed
     *
     * @param event The inventory close event
     */
    public abstract void onInventoryClosed(InventoryCloseEvent event);

    /**
     * Whether or not to cancel all clicks that are clicked
     *
     * @return Whether clicks are cancelled by default
     */
    public abstract boolean isCancelClicksByDefault();

    /**
     * Handles inventory click calculation and {@link UiComponent}
     * event calling.
     * <p/>
     * If this is overriden, it must be called FIRST to handle
     * cancelling all clicks.
     *
     * @param event The click event
     */
    public void onInventoryClick(InventoryClickEvent event) {
        // Cancelling happens before any button runs, so a button can still undo it through
        // setCancelled(false).
        if (isCancelClicksByDefault()) {
            event.setCancelled(true);
        }

        ItemStack clicked = event.getCurrentItem();

        // A null current item means no item was in the clicked slot, so no component can match.
        if (clicked != null) {
            final Player player = (Player) event.getWhoClicked();

            // Creates a small copy of the UI
            HashSet<UiComponent> components = new HashSet<UiComponent>() {{
                // The loop works over a copy, so buttons can add or remove components on the
                // session without disturbing the iteration.
                addAll(instances.get(player.getUniqueId()).components);
            }};

            for (final UiComponent component : components) {

                if (component instanceof UiComponent.BlankUiComponent) {
                    continue;
                }

                // A click reaches a button only when the slot and the similar item both match.
                if (event.getSlot() == component.getSlot(player) && component.matches(clicked, player)) {
                    if (component instanceof UiComponent.UiButton) {

                        final UiComponent.UiButton button = (UiComponent.UiButton) component;

                        UiComponent.UiButton.UiButtonClickEvent buttonClickEvent = new UiComponent.UiButton.UiButtonClickEvent(event) {
                            @Override
                            public UiComponent.UiButton getButton() {
                                return button;
                            }
                        };

                        button.onClick(buttonClickEvent);
                    }
                }
            }
        }
    }


    /**
     * Handles unbinding a player from a custom user interface session
     * and events
     *
     * @param event The close event
     */
    public void onInventoryClose(InventoryCloseEvent event) {
        // The top inventory is emptied first so its items cannot be taken out after the close.
        event.getInventory().clear(); // Reduce any chances of inventory leaking
        // The subclass hook runs while the player still has a session, so it can read that
        // session.
        this.onInventoryClosed(event);
        // Sessions live on the shared instance, so removal goes through it rather than this
        // object.
        this.getActualInstance().instances.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Handles unbinding a player from a custom user interface session
     *
     * @param player The player to remove from their session
     */
    public void onPlayerQuit(Player player) {
        this.getActualInstance().instances.remove(player.getUniqueId());
    }

    // -------------------------------------
    // Helper Methods
    // -------------------------------------

    @Override
    public int hashCode() {
        // The hash equals the id's hash, so every object of the same class hashes the same.
        return this.getId().hashCode();
    }

    /**
     * Get an item in the top inventory a player has open at a certain slot
     *
     * @param player The player to look for
     * @param slot   The slot to look for
     * @return the itemstack at the slot if found
     */
    public ItemStack getItemAt(Player player, int slot) {
        if (player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null) {
            // Reads from the top inventory only. Returns null when no top inventory is available.
            return player.getOpenInventory().getTopInventory().getItem(slot);
        }
        return null;
    }

    /**
     * Grabs a ui session belonging to a player.
     *
     * @param player The player to look for
     * @return The session associated with the player
     */
    public UiInstance getUiInstance(Player player) {
        return this.instances.containsKey(player.getUniqueId()) ? this.instances.get(player.getUniqueId()) : null;
    }

    /**
     * Creates a player's UI and caches it for later use.
     *
     * @param player The player that this inventory is created for
     * @return The inventory of the ui
     */
    public Inventory createInventory(Player player) {
        final UserInterface actual = getActualInstance();
        UiInstance instance = new UiInstance() {{
            // Components come from the shared instance, so its state decides the layout.
            components = actual.getInventoryComponents(player);
        }};

        String title = getInventoryTitle(player); // limit title length to 32

        // A title over 32 characters is cut to its first 31.
        if (title.length() > 32) title = title.substring(0, 31);
        // The size comes from getInventorySize and must be a multiple of 9.
        Inventory inventory = Bukkit.createInventory(null, getInventorySize(player), title);

        instance.addAllComponentsToInventory(player, inventory);
        // The session is stored before the caller opens the inventory, so the player counts as a
        // viewer from here on.
        actual.instances.put(player.getUniqueId(), instance);
        actual.update();

        return inventory;
    }

    /**
     * Refreshes a ui instance for a player
     *
     * @param player The player token to refresh the user interface for
     */
    public void refresh(Player player) {
        if (this.isViewing(player.getUniqueId())) {

            final UserInterface actual = getActualInstance();
            UiInstance instance = new UiInstance() {{
                components = actual.getInventoryComponents(player);
            }};

            if (player.getOpenInventory() == null && player.getOpenInventory().getTopInventory() == null) {
                this.show(player);
                return;
            }

            Inventory viewing = player.getOpenInventory().getTopInventory();

            // A size change cannot be applied to an open window, so the inventory is rebuilt and
            // reopened instead.
            if (viewing.getSize() != actual.getInventorySize(player)) {
                this.show(player);
                return;
            }

            // Every slot is emptied before redrawing, so items from components no longer present
            // do not linger.
            for (int i = 0; i < viewing.getSize(); i++) {
                viewing.setItem(i, null);
            }

            // Redrawing into the open top inventory updates it in place, without closing and
            // reopening.
            instance.addAllComponentsToInventory(player, viewing);
            actual.instances.put(player.getUniqueId(), instance);
            actual.update();
        } else {
            // A player without a session gets a full open instead of a redraw.
            show(player);
        }
    }

    /**
     * Opens the ui for a player, needed to handle client side inventory opening
     * errors on inventory creations.
     *
     * @param player the player to show to
     */
    public void show(final Player player) {
        final Runnable opener = new Runnable() {
            @Override
            public void run() {
                Inventory inventory = createInventory(player);
                player.openInventory(inventory);
            }
        };

        // With another inventory open, opening waits one tick, closes whatever is still open, then
        // waits one more tick before opening. Otherwise it opens at once.
        if (this.hasInventoryOpen(player)) {
            Bukkit.getScheduler().scheduleSyncDelayedTask(CustomPolls.getInstance(), new Runnable() {
                @Override
                public void run() {
                    if (hasInventoryOpen(player)) {
                        player.closeInventory();
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(UiManager.getInstance().getBasePlugin(), opener, 1L);
                }
            }, 1L);
        } else {
            // The session is created inside the opener, so it exists only once opening actually
            // happens.
            opener.run(); // Open immediately
        }
    }

    /**
     * Whether or not a player has a minecraft inventory open that isn't their own,
     * or is viewing a registered user interface
     *
     * @param player The player to look for
     * @return Whether or not an inventory is open
     */
    public boolean hasInventoryOpen(Player player) {
        // True for any open non-player inventory, and also whenever the player has a session on a
        // registered interface.
        return (player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null
                && player.getOpenInventory().getTopInventory().getType() != null
                && isNonPlayerInventoryType(player.getOpenInventory().getTopInventory().getType()))
                || UiManager.getInstance().isViewing(player);
    }

    /**
     * Whether or not an inventory is not a "regular" player one
     *
     * @param type The inventory type
     * @return Whether or not this is not a regular one
     */
    private boolean isNonPlayerInventoryType(InventoryType type) {
        switch (type) {
            // PLAYER and CRAFTING are the player's own inventory views, not an opened container.
            case PLAYER:
            case CRAFTING:
                return false;
            default:
                return true;
        }
    }

    /**
     * Gets the latest clone, cached version of this class
     */
    public UserInterface getActualInstance() {
        // Resolving the shared instance also registers this object when its type is new.
        return UiManager.getInstance().getUiInstance(this);
    }

    /**
     * Updates the current ui
     */
    public void update() {
        UiManager.getInstance().update(this);
    }

    /**
     * @return A set of all viewers of this interface
     */
    public Set<UUID> getViewers() {
        // Returns the live key set of the shared instance's session map, so it reflects later
        // additions and removals.
        return getActualInstance().instances.keySet();
    }

    /**
     * Checks whether a player is viewing an interface of this type
     *
     * @param uniqueId The player to look for
     * @return Whether the player is viewing an interface of this type
     */
    public boolean isViewing(UUID uniqueId) {
        return this.getViewers().contains(uniqueId);
    }

    /**
     * @return Some unique value to base reference checks on
     */
    public String getId() {
        return id;
    }

    /**
     * Get the instances of all viewers of this interface
     *
     * @return The viewers' ui sessions mapped by their unique ids
     */
    public HashMap<UUID, UiInstance> getInstances() {
        return instances;
    }

    /**
     * Session class for handling storing components inside inventories
     */
    public static class UiInstance {

        /**
         * All components available in this user interface
         */
        protected Set<UiComponent> components = new HashSet<>();

        /**
         * Try to re-add an element to the inventory if it changes in any way
         *
         * @param component  The component to refresh in the inventory
         * @param player     The player associated with this refresh
         * @param inventory  The inventory that holds everything
         */
        public void refresh(UiComponent component, Player player, Inventory inventory) {
            // Redraws the component at its current slot, replacing whatever is there.
            component.addToInventory(inventory, player);
        }

        /**
         * Add all components to the inventory
         *
         * @param player     The player associated with the components
         * @param inventory  The inventory that will be holding everything
         */
        public void addAllComponentsToInventory(Player player, Inventory inventory) {
            for (UiComponent component : components) {
                component.addToInventory(inventory, player);
            }
        }

        /**
         * Adds a new component to the ui, removes older components if needed
         *
         * @param component  The componente to add
         * @param player     The player associated with this component
         * @param inventory  The inventory that is holding everything
         */
        public void addComponent(UiComponent component, Player player, Inventory inventory) {
            // Any component occupying the same slot for this player is removed first, so each slot
            // holds one component.
            for (Iterator<UiComponent> iterator = getComponents().iterator(); iterator.hasNext(); ) {
                UiComponent other = iterator.next();
                if (other.getSlot(player) == component.getSlot(player)) {
                    iterator.remove();
                }
            }
            this.components.add(component);
            component.addToInventory(inventory, player);
        }

        /**
         * Removes a component from the inventory
         *
         * @param component  The component to remove
         * @param player     The player associated with this component
         * @param inventory  The inventory that is holding everything
         */
        public void removeComponent(UiComponent component, Player player, Inventory inventory) {
            this.components.remove(component);
            // The slot is emptied even if the component was not in the set.
            inventory.setItem(component.getSlot(player), null);
        }

        /**
         * @return The components associated with the inventory UI
         */
        public Set<UiComponent> getComponents() {
            return components;
        }

    }
}
