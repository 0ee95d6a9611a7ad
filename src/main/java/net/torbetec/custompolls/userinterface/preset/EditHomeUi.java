/*
 * Builds the 54-slot home menu for editing the poll in the player's session. It holds a button
 * into the choices menu, toggles for the open, on-join and remind flags, a read-only summary item
 * and a frame of fillers. The open state is not read from the poll object, so a loading
 * placeholder is drawn first and a database lookup one tick later injects the real toggle. Toggles
 * write to the database without waiting and redraw only their own slot through injectComponent. As
 * in the other edit menus, switchingUis decides whether closing this menu clears the edited poll.
 */
package net.torbetec.custompolls.userinterface.preset;

import java.util.HashSet;
import java.util.Set;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.file.config.GuiConfig;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.userinterface.ItemBuilder;
import net.torbetec.custompolls.userinterface.UiComponent;
import net.torbetec.custompolls.userinterface.UserInterface;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EditHomeUi extends UserInterface {

    @Override
    public int getInventorySize(Player player) {
        // Six rows; the fixed slots used below (10, 13, 16, 31, 49) all assume this size.
        return 54;
    }

    @Override
    public String getInventoryTitle(Player player) {
        return GuiConfig.EDITHOME_TITLE.getString().replace("%POLL%", Uis.get(player).getCurrentlyEditing().getName());
    }

    @Override
    public Set<UiComponent> getInventoryComponents(final Player player) {
        Set<UiComponent> components = new HashSet<>();
        final int size = this.getInventorySize(player);
        final Poll poll = Uis.get(player).getCurrentlyEditing();
        components.add(new UiComponent.UiButton("CHOICES") {
            @Override
            public void onClick(UiButtonClickEvent event) {
                // Marks a menu switch, so closing this menu keeps currentlyEditing for the choices
                // menu.
                Uis.get(player).setSwitchingUis(true);
                Uis.EDIT_CHOICES.show(player);
            }

            @Override
            public int getSlot(Player player) {
                // Slot 31 (54 - 23), in the fourth row.
                return size - 23;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                return GuiConfig.EDITHOME_COMPONENT_CHOICES.getItemStack();
            }
        });
        // Slot 10 shows a loading item until the lookup below finishes.
        components.add(getOpenLoading());
        // The lookup is delayed one tick, and its result goes through injectComponent, which drops
        // it if the player has left this menu in the meantime.
        Bukkit.getScheduler().scheduleSyncDelayedTask(CustomPolls.getInstance(), new Runnable() {
            @Override
            public void run() {
                CustomPolls.getDb().isOpen(poll, new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean open) {
                        injectComponent(player, getOpen(open, poll));
                    }
                });
            }
        }, 1);
        components.add(new UiComponent.UiButton("ON JOIN") {
            @Override
            public void onClick(UiButtonClickEvent event) {
                // The flag is flipped on the poll object first, so setOnJoin persists the new
                // value and the re-injected button, which reads poll.isOnJoin(), shows it at once.
                poll.setOnJoin(!poll.isOnJoin());
                CustomPolls.getDb().setOnJoin(poll, Callback.BLANK);
                injectComponent(player, this);
            }

            @Override
            public int getSlot(Player player) {
                return 13;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                return poll.isOnJoin() ? GuiConfig.EDITHOME_COMPONENT_ONJOIN_ENABLED.getItemStack() : GuiConfig.EDITHOME_COMPONENT_ONJOIN_DISABLED.getItemStack();
            }
        });
        components.add(new UiComponent.UiButton("REMIND") {
            @Override
            public void onClick(UiButtonClickEvent event) {
                // Same pattern as ON JOIN: flip the flag in memory, persist it without waiting,
                // then redraw slot 16.
                poll.setRemind(!poll.isRemind());
                CustomPolls.getDb().setRemind(poll, Callback.BLANK);
                injectComponent(player, this);
            }

            @Override
            public int getSlot(Player player) {
                return 16;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                return poll.isRemind() ? GuiConfig.EDITHOME_COMPONENT_REMIND_ENABLED.getItemStack() : GuiConfig.EDITHOME_COMPONENT_REMIND_DISABLED.getItemStack();
            }
        });
        components.add(new UiComponent.BlankUiComponent("CELL INFORMATION") {
            @Override
            public int getSlot(Player player) {
                // Slot 49 (54 - 5), in the middle of the bottom row.
                return size - 5;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                // Each boolean is prefixed with the configured colour for its value; for example,
                // an enabled remind flag becomes the true colour followed by "true".
                final String trueCol = GuiConfig.EDITHOME_COMPONENT_POLLINFORMATION_BOOLCOLOR_TRUE.getString();
                final String falseCol = GuiConfig.EDITHOME_COMPONENT_POLLINFORMATION_BOOLCOLOR_FALSE.getString();
                return new ItemBuilder(GuiConfig.EDITHOME_COMPONENT_POLLINFORMATION.getItemStack())
                        .replaceLoreAndDisplayName("%ONJOIN%", (poll.isOnJoin() ? trueCol : falseCol) + String.valueOf(poll.isOnJoin()))
                        .replaceLoreAndDisplayName("%REMIND%", (poll.isRemind() ? trueCol : falseCol) + String.valueOf(poll.isRemind()))
                        .replaceLoreAndDisplayName("%VOTES%", String.valueOf(poll.getTotalVotes()))
                        .build();
            }
        });

        // Walks the bottom row, slots 45 to 53. For slots 48, 49 and 50 it also fills the slot one
        // row up (39, 40, 41) to frame the summary, and it skips 49 itself because the summary
        // sits there. For example, i = 48 adds fillers 39 and 48, while i = 49 adds only 40.
        for(int i = size - 9; i < size; i++) {
            if(i <= size - 4 && i >= size - 6) {
                components.add(getFiller(i - 9));
                if(i != size - 5) {
                    components.add(getFiller(i));
                }
            } else {
                components.add(getFiller(i));
            }
        }

        return components;
    }

    /**
     * Draws one component into the player's currently open top inventory through their UiInstance.
     * It returns silently when there is no instance, when the player is not viewing this UI, or
     * when they have no open inventory, so delayed callbacks can call it after the player has
     * moved on.
     */
    private void injectComponent(Player player, UiComponent component) {
        UiInstance inst = this.getUiInstance(player);
        if(inst == null || !this.isViewing(player.getUniqueId())) {
            return;
        }
        if(player.getOpenInventory() == null || player.getOpenInventory().getTopInventory() == null) {
            return;
        }
        Inventory top = player.getOpenInventory().getTopInventory();
        inst.addComponent(component, player, top);
    }

    /**
     * Creates the slot-10 toggle for a known open state. A click writes the flipped state and
     * immediately injects a new button built for it, without waiting for the database callback.
     * Each button therefore only knows the state it was made with.
     */
    private UiComponent getOpen(final boolean open, final Poll poll) {
        return new UiComponent.UiButton("OPEN2") {
            @Override
            public void onClick(UiButtonClickEvent event) {
                CustomPolls.getDb().setOpen(poll, !open, Callback.BLANK);
                Player player = event.getPlayer();
                injectComponent(player, getOpen(!open, poll));
            }

            @Override
            public int getSlot(Player player) {
                return 10;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                return open ? GuiConfig.EDITHOME_COMPONENT_OPEN_ENABLED.getItemStack() : GuiConfig.EDITHOME_COMPONENT_OPEN_DISABLED.getItemStack();
            }
        };
    }

    private UiComponent getOpenLoading() {
        // Placeholder that shares slot 10 with the button from getOpen, which is injected over it.
        return new UiComponent.BlankUiComponent("OPEN") {
            @Override
            public int getSlot(Player player) {
                return 10;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                return GuiConfig.EDITHOME_COMPONENT_OPEN_LOADING.getItemStack();
            }
        };
    }

    private UiComponent getFiller(final int slot) {
        return new UiComponent.BlankUiComponent("FILLER " + slot) {
            @Override
            public int getSlot(Player player) {
                return slot;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                return new ItemBuilder(GuiConfig.EDITHOME_COMPONENT_FILLER.getItemStack()).build();
            }
        };
    }

    @Override
    public void onInventoryClosed(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        // Clears the edited poll unless a switch to another menu is in progress, then resets the
        // flag.
        if(!Uis.get(player).isSwitchingUis()) {
            Uis.get(player).setCurrentlyEditing(null);
        }
        Uis.get(player).setSwitchingUis(false);
    }

    @Override
    public boolean isCancelClicksByDefault() {
        return true;
    }

}
