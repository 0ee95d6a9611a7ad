/*
 * Shows a read-only chest menu of a poll's choices ranked by votes, for the poll stored as
 * viewingResults in the player's session. The number of choices picks a layout from a fixed table
 * that gives both the inventory size and the slots. This centres the ranked choices in one row or
 * spreads them over two. Closing the menu clears viewingResults unless a menu switch is in
 * progress.
 */
package net.torbetec.custompolls.userinterface.preset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.torbetec.custompolls.persistence.file.config.GuiConfig;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.poll.PollChoice;
import net.torbetec.custompolls.userinterface.ItemBuilder;
import net.torbetec.custompolls.userinterface.UiComponent;
import net.torbetec.custompolls.userinterface.UserInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class ResultsUi extends UserInterface {

    /**
     * Indexed by choice count minus one. Up to five choices fit the middle row of a 27-slot menu,
     * while six to nine use rows two and four of a 45-slot menu. Slots are listed in rank order,
     * so the top choice takes the first slot.
     */
    private static PositionData[] POSITIONS = {
            new PositionData(new int[]{13}, 27),//1
            new PositionData(new int[]{11, 15}, 27),//2
            new PositionData(new int[]{10, 13, 16}, 27),//3
            new PositionData(new int[]{10, 12, 14, 16}, 27),//4
            new PositionData(new int[]{9, 11, 13, 15, 17}, 27),//5
            new PositionData(new int[]{11, 13, 15, 29, 31, 33}, 45),//6
            new PositionData(new int[]{10, 12, 14, 16, 29, 31, 33}, 45),//7
            new PositionData(new int[]{10, 12, 14, 16, 28, 30, 32, 34}, 45),//8
            new PositionData(new int[]{9, 11, 13, 15, 17, 28, 30, 32, 34}, 45),//9
    };

    @Override
    public int getInventorySize(Player player) {
        return getForPoll(Uis.get(player).getViewingResults()).inventorySize;
    }

    @Override
    public String getInventoryTitle(Player player) {
        return GuiConfig.RESULTS_TITLE.getString().replace("%POLL%", Uis.get(player).getViewingResults().getName());
    }

    @Override
    public Set<UiComponent> getInventoryComponents(final Player player) {
        Set<UiComponent> components = new HashSet<>();
        Poll poll = Uis.get(player).getViewingResults();
        List<PollChoice> choices = new ArrayList<>(poll.getChoices());
        // Sorts by votes, highest first. Ties compare as 0, and Collections.sort is stable, so
        // tied choices keep their order from getChoices.
        Collections.sort(choices, new Comparator<PollChoice>() {
            @Override
            public int compare(PollChoice o1, PollChoice o2) {
                int value = o1.getVotes() - o2.getVotes();
                if(value < 0) {
                    return 1;
                } else if(value > 0) {
                    return -1;
                }
                return 0;
            }
        });
        PositionData data = getForPoll(poll);

        int position = 0;
        for(final PollChoice choice : choices) {
            final int finalPosition = position;
            // position indexes the layout's slot list; for example, with four choices the ranks
            // fill slots 10, 12, 14 and 16.
            final int finalIndex = data.positions[position++];
            components.add(new UiComponent.BlankUiComponent("CHOICE " + finalIndex) {
                @Override
                public int getSlot(Player player) {
                    return finalIndex;
                }

                @Override
                public ItemStack getItemForm(Player player) {
                    ItemBuilder builder = new ItemBuilder(GuiConfig.RESULTS_COMPONENT_CHOICE.getItemStack());
                    if(GuiConfig.RESULTS_COMPONENT_CHOICE_CHANGEAMOUNT.getBoolean()) {
                        // When enabled, the stack size shows the rank: first place has 1 item,
                        // second place has 2.
                        builder.setAmount(1 + finalPosition);
                    }
                    return builder
                            .replaceLoreAndDisplayName("%CHOICE%", choice.getText())
                            .replaceLoreAndDisplayName("%VOTES%", String.valueOf(choice.getVotes()))
                            .build();
                }
            });
            // Stops once every slot of the layout is used, so with more than nine choices only the
            // top nine appear.
            if(data.getMaxPositions() <= position) {
                break;
            }
        }
        return components;
    }

    @Override
    public void onInventoryClosed(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        if(!Uis.get(player).isSwitchingUis()) {
            Uis.get(player).setViewingResults(null);
        }
        Uis.get(player).setSwitchingUis(false);
    }

    @Override
    public boolean isCancelClicksByDefault() {
        return true;
    }

    private static PositionData getForPoll(Poll poll) {
        // Falls back to the last, nine-slot layout when there are more choices than the table has
        // rows. For example, 3 choices pick POSITIONS[2] and 12 choices pick POSITIONS[8].
        return poll.getChoices().size() <= POSITIONS.length ? POSITIONS[poll.getChoices().size() - 1] : POSITIONS[POSITIONS.length - 1];
    }

    /**
     * One layout: the slots in rank order and the inventory size that holds them.
     */
    public static class PositionData {

        private int[] positions;
        private int inventorySize;

        public PositionData(int[] positions, int inventorySize) {
            this.positions = positions;
            this.inventorySize = inventorySize;
        }

        public int getMaxPositions() {
            return positions.length;
        }

    }

}
