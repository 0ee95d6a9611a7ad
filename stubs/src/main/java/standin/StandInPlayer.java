// Stand-in for CraftBukkit's player (org.bukkit.entity.Player): messages, permissions and the open inventory.
package standin;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final StandInInventory inventory;
    private final StandInView craftingView;
    private volatile StandInView view;
    volatile boolean online = true;

    StandInPlayer(StandInServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.inventory = new StandInInventory(InventoryType.PLAYER, 36, "Inventory");
        this.craftingView = new StandInView(this, new StandInInventory(InventoryType.CRAFTING, 5, "Crafting"), inventory);
        this.view = craftingView;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(name, node);
    }

    @Override
    public void sendMessage(String message) {
        server.deliver(this, message, false);
    }

    /** Never null: with nothing open, the view of the player's CRAFTING inventory. */
    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes what is open (InventoryCloseEvent), then opens the inventory. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        StandInView opened = new StandInView(this, inventory, this.inventory);
        view = opened;
        return opened;
    }

    /** Fires InventoryCloseEvent when a non-CRAFTING inventory is open, then goes back to the CRAFTING view. */
    @Override
    public void closeInventory() {
        StandInView closing = view;
        if (closing == craftingView || closing.closing) {
            return;
        }
        closing.closing = true;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        if (view == closing) {
            view = craftingView;
        }
    }
}
