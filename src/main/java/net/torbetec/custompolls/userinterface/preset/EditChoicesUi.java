/*
 * Builds the 27-slot chest menu in which a player edits the choices of the poll stored as
 * currentlyEditing in their Uis session. The top row lists up to nine choices, and right-clicking
 * one deletes it. The add button closes the menu and takes the player's next chat message as a new
 * choice, and the back button returns to the edit home menu. Every database change first checks
 * that the poll still exists and reports an error if it does not. The session flag switchingUis
 * decides in onInventoryClosed whether the edited poll is kept or cleared, so it must be set
 * before another menu is shown.
 */
package net.torbetec.custompolls.userinterface.preset;

import java.util.HashSet;
import java.util.Set;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.event.listener.ChatListener;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.database.DatabaseType;
import net.torbetec.custompolls.persistence.file.config.GuiConfig;
import net.torbetec.custompolls.persistence.file.config.MessageConfig;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.poll.PollChoice;
import net.torbetec.custompolls.userinterface.ItemBuilder;
import net.torbetec.custompolls.userinterface.UiComponent;
import net.torbetec.custompolls.userinterface.UserInterface;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

public class EditChoicesUi extends UserInterface {

    /**
     * Cap on choices: it limits how many choice buttons are drawn in the top row, and the add
     * button refuses once the poll already holds this many.
     */
    private static final int MAX_CHOICES = 9;

    @Override
    public int getInventorySize(Player player) {
        // Three rows of nine: row 0 holds the choices, row 1 the fillers, and row 2 the back and
        // add buttons.
        return 27;
    }

    @Override
    public String getInventoryTitle(Player player) {
        return GuiConfig.EDITCHOICES_TITLE.getString().replace("%POLL%", Uis.get(player).getCurrentlyEditing().getName());
    }

    @Override
    public Set<UiComponent> getInventoryComponents(final Player player) {
        final Set<UiComponent> components = new HashSet<>();
        final int size = this.getInventorySize(player);
        final Poll poll = Uis.get(player).getCurrentlyEditing();
        int optionSlot = 0;
        for(final PollChoice choice : poll.getChoices()) {
            // The counter is read before it is incremented, so finalSlot is 0-based while
            // optionSlot, used in the button name, is already 1-based. With ten choices the tenth
            // gets finalSlot 9 and the loop stops before adding it.
            final int finalSlot = optionSlot++;
            if(finalSlot >= MAX_CHOICES) {
                break;
            }
            components.add(new UiComponent.UiButton("OPTION " + optionSlot) {
                @Override
                public void onClick(final UiButtonClickEvent event) {
                    // Only a right or shift-right click deletes; other clicks do nothing here.
                    if (event.getClickType().equals(ClickType.RIGHT) || event.getClickType().equals(ClickType.SHIFT_RIGHT)) {
                        // The existence check comes first so that a poll deleted elsewhere is not
                        // changed. The in-memory poll is updated directly and refresh does not
                        // wait for the database write, so the new list shows at once.
                        DatabaseType.getDatabase().exists(poll, new Callback<Boolean>() {
                            @Override
                            public void callback(Boolean exists) {
                                if(!exists) {
                                    player.sendMessage(MessageConfig.ERROR_NO_LONGER_EXISTS.getString());
                                    return;
                                }
                                poll.removeChoice(choice);
                                DatabaseType.getDatabase().removeChoice(poll, choice, Callback.BLANK);
                                refresh(player);
                                player.sendMessage(GuiConfig.EDITCHOICES_COMPONENT_OPTION_REMOVED.getString().replace("%CHOICE%", choice.getText()));
                            }
                        });
                    }
                }

                @Override
                public int getSlot(Player player) {
                    return finalSlot;
                }

                @Override
                public ItemStack getItemForm(Player player) {
                    return new ItemBuilder(GuiConfig.EDITCHOICES_COMPONENT_OPTION.getItemStack())
                            .replaceLoreAndDisplayName("%TEXT%", choice.getText())
                            .build();
                }
            });
        }

        // Named with the counter left by the loop, and placed at slot 22 (27 - 5) in the bottom
        // row.
        components.add(new UiComponent.UiButton("OPTION " + optionSlot) {
            @Override
            public void onClick(UiButtonClickEvent event) {
                // Checked at click time against the live list, so a poll that already has nine
                // choices gets the max message instead of a chat prompt.
                if(poll.getChoices().size() >= MAX_CHOICES) {
                    player.sendMessage(GuiConfig.EDITCHOICES_COMPONENT_ADD_MAX.getString());
                    return;
                }
                // Registers a one-shot chat prompt for this player; the listener removes itself on
                // the first message it handles.
                ChatListener.add(player, new ChatListener.ChatEventListener() {
                    @Override
                    public void onPlayerChat(AsyncPlayerChatEvent event) {
                        // Cancelling keeps the typed answer out of public chat.
                        event.setCancelled(true);
                        final String message = event.getMessage();
                        // The chat event fires off the main server thread, so the rest of the work
                        // is moved onto it with runTask before it touches listeners, the poll or
                        // the inventory.
                        Bukkit.getScheduler().runTask(CustomPolls.getInstance(), new Runnable() {
                            @Override
                            public void run() {
                                ChatListener.remove(player);
                                // Any message that contains the cancel word, in any letter case,
                                // aborts, even when the word sits inside a longer sentence.
                                if(message.toLowerCase().contains(ChatListener.CANCEL_WORD.toLowerCase())) {
                                    player.sendMessage(GuiConfig.EDITCHOICES_COMPONENT_ADD_CANCELLED.getString());
                                    return;
                                }
                                DatabaseType.getDatabase().exists(poll, new Callback<Boolean>() {
                                    @Override
                                    public void callback(Boolean exists) {
                                        if(!exists) {
                                            player.sendMessage(MessageConfig.ERROR_NO_LONGER_EXISTS.getString());
                                            return;
                                        }
                                        CustomPolls.getDb().createChoice(poll, message, 0, new Callback<PollChoice>() {
                                            @Override
                                            public void callback(PollChoice result) {
                                                // Closing the inventory ran onInventoryClosed
                                                // without switchingUis set, which cleared
                                                // currentlyEditing. It is restored here so the title
                                                // and components rebuilt by refresh can read it
                                                // again.
                                                Uis.get(player).setCurrentlyEditing(poll);
                                                player.sendMessage(GuiConfig.EDITCHOICES_COMPONENT_ADD_SUCCESS.getString().replace("%CHOICE%", message));
                                                refresh(player);
                                            }
                                        }, true);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onPlayerQuit(Player player) {

                    }

                    @Override
                    public void onReplaced(Player player, ChatListener.ChatEventListener newListener) {

                    }
                });
                // The inventory is closed after the listener is registered, and the callbacks keep
                // working on the captured poll reference rather than on the session.
                player.closeInventory();
                player.sendMessage(GuiConfig.EDITCHOICES_COMPONENT_ADD_INFORMER.getString().replace("%CANCEL%", ChatListener.CANCEL_WORD));
            }

            @Override
            public int getSlot(Player player) {
                return size - 5;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                return new ItemBuilder(GuiConfig.EDITCHOICES_COMPONENT_ADD.getItemStack()).build();
            }
        });

        // Fills row 1, slots 9 to 17 (27 - 18 up to 27 - 10), between the choices and the
        // controls.
        for(int i = size - 18; i < size - 9; i++) {
            final int finalIndex = i;
            components.add(new UiComponent.BlankUiComponent("FILLER " + i) {
                @Override
                public int getSlot(Player player) {
                    return finalIndex;
                }

                @Override
                public ItemStack getItemForm(Player player) {
                    return GuiConfig.EDITCHOICES_COMPONENT_FILLER.getItemStack().clone();
                }
            });
        }

        components.add(new UiComponent.UiButton("BACK BUTTON") {
            @Override
            public void onClick(UiButtonClickEvent event) {
                // Set before show, so closing this menu during the switch keeps currentlyEditing
                // for the home menu.
                Uis.get(player).setSwitchingUis(true);
                Uis.EDIT_HOME.show(player);
            }

            @Override
            public int getSlot(Player player) {
                return size - 9;
            }

            @Override
            public ItemStack getItemForm(Player player) {
                return GuiConfig.BACK_BUTTON.getItemStack().clone();
            }
        });

        return components;
    }

    @Override
    public void onInventoryClosed(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        // Only a close that is not part of a menu switch ends editing. The flag is then reset, so
        // the next close is treated as a normal close.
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
