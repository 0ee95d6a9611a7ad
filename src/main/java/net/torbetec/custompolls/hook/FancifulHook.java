/*
 * Sends a poll's vote page to a player, using the fanciful library for clickable chat.
 */
package net.torbetec.custompolls.hook;

import mkremins.fanciful.FancyMessage;

import net.torbetec.custompolls.persistence.file.config.SettingsConfig;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.poll.PollChoice;

import org.bukkit.entity.Player;

public class FancifulHook {

    private FancifulHook() {}

    public static void sendMessage(Player player, FancyMessage message) {
        message.send(player);
    }

    /**
     * Goes through the configured vote message lines. A line containing %CHOICES% is sent once per
     * choice as a clickable message with the hover tooltip, and clicking it runs /poll vote with
     * the poll name and choice id. Any other line is sent as plain text with %QUESTION% replaced.
     */
    public static void showVotePage(Player player, Poll poll) {
        for (String string : SettingsConfig.VOTE_MESSAGES_FORMAT.getStringList()) {
            if (string.contains("%CHOICES%")) {
                for (PollChoice choice : poll.getChoices()) {
                    String option = string.replace("%CHOICES%", choice.getText());
                    sendMessage(player, new FancyMessage(option).tooltip(SettingsConfig.VOTE_HOVER_FORMAT.getStringList()).command("/poll vote " + poll.getName() + " " + choice.getId()));
                }
            } else {
                player.sendMessage(string.replace("%QUESTION%", poll.getQuestion()));
            }
        }
    }
}
