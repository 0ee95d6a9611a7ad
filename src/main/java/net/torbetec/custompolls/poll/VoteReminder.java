/*
 * Periodically shows the vote page to online players for each poll that has reminders on and that
 * the database reports they have not voted on. begin turns the configured interval into ticks and
 * schedules run on the server thread.
 */
package net.torbetec.custompolls.poll;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.file.config.SettingsConfig;
import net.torbetec.custompolls.util.DateUtil;
import net.torbetec.custompolls.util.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Periodically shows remindable polls to online players who haven't voted on them
 */
public class VoteReminder implements Runnable {

    private static long delay = 300000L;

    public void begin() {
        Logger.log(Level.INFO, "Beginning reminder task.");
        long milli = DateUtil.parseDateDiff(SettingsConfig.VOTE_REMINDDELAY.getString());
        // On an unreadable setting the config is reset to 5 minutes, but delay keeps its current
        // static value, which starts at 300000 ms.
        if (milli == -1L) {
            Logger.log(Level.WARNING, "Unable to convert remind delay from config. Reverting to 5 minutes.");
            SettingsConfig.VOTE_REMINDDELAY.setValue("5minutes");
            SettingsConfig.VOTE_REMINDDELAY.saveValue();
        } else {
            delay = milli;
        }
        // For example 300000 ms becomes 300 * 20 = 6000 ticks; the first run comes after 20 ticks.
        delay = (delay / 1000) * 20; // Convert to ticks
        Bukkit.getScheduler().scheduleSyncRepeatingTask(CustomPolls.getInstance(), this, 20L, delay);
    }

    @Override
    public void run() {
        // Filtering a copy drops polls with reminders off without touching the manager's cache.
        List<Poll> polls = new ArrayList<>(CustomPolls.getInstance().getPollManager().getPolls());
        for (Iterator<Poll> reminderCleaner = polls.iterator(); reminderCleaner.hasNext(); ) {
            Poll poll = reminderCleaner.next();
            if (!poll.isRemind()) {
                reminderCleaner.remove();
            }
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (final Poll poll : polls) {
                // One database check is made per player and poll, so a player with several unvoted
                // polls gets the page shown once for each.
                CustomPolls.getDb().hasVoted(poll, player.getUniqueId(), new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean result) {
                        if (!result) {
                            poll.showVotePage(player);
                        }
                    }
                });
            }
        }
    }
}
