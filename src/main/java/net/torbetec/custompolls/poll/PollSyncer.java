/*
 * Keeps the PollManager cache matched to the database on a repeating schedule. begin reads the
 * sync interval from the settings, converts it to ticks and registers this Runnable, whose run
 * calls sync each period. sync loads every stored poll, updates cached polls in place by name,
 * adds uncached ones and drops cached ones the load did not return.
 */
package net.torbetec.custompolls.poll;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.database.DatabaseType;
import net.torbetec.custompolls.persistence.file.config.SettingsConfig;
import net.torbetec.custompolls.util.DateUtil;
import net.torbetec.custompolls.util.Logger;

import org.bukkit.Bukkit;

/**
 * Handles all polling management for the database
 */
public class PollSyncer implements Runnable {

    /**
     * Delay between syncs, in milliseconds until converted to ticks
     */
    private static long delay = 300000L;

    /**
     * Begins the syncing tasks
     */
    public void begin() {
        Logger.log(Level.INFO, "Beginning poll synchronisation task for database type: " + DatabaseType.getDatabase().getClass().getSimpleName());
        long milli = DateUtil.parseDateDiff(SettingsConfig.MYSQL_SYNCDELAY.getString());
        // parseDateDiff signals an unreadable value with -1; the setting is then rewritten and
        // saved as 15 minutes (900000 ms) so later starts read a valid value.
        if (milli == -1L) {
            Logger.log(Level.WARNING, "Unable to convert sync delay from config. Reverting to 15 minutes.");
            SettingsConfig.MYSQL_SYNCDELAY.setValue("15minutes");
            SettingsConfig.MYSQL_SYNCDELAY.saveValue();
            delay = 900000L;
        } else {
            delay = milli;
        }
        // Integer division drops sub-second parts before multiplying by 20 ticks per second, e.g.
        // 900000 ms gives 900 * 20 = 18000 ticks; anything under 1000 ms gives 0.
        delay = (delay / 1000) * 20; // Convert to ticks
        // The initial delay equals the interval, so the first sync waits one full period.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(CustomPolls.getInstance(), this, delay, delay);
    }

    @Override
    public void run() {
        sync();
    }

    /**
     * Brings the local poll cache in line with the database
     */
    public void sync() {
        Logger.log(Level.INFO, "Beginning database syncing");
        CustomPolls.getDb().loadPolls(new Callback<Collection<Poll>>() {
            @Override
            public void callback(Collection<Poll> polls) {
                PollManager manager = CustomPolls.getInstance().getPollManager();
                List<String> modified = new ArrayList<>(); // Store polls modified from db

                int massiveChanges = 0;
                int smallChanges = 0;

                for (Poll poll : new ArrayList<>(polls)) {
                    // Cached polls are overwritten rather than replaced, so references held
                    // elsewhere see the new data; getByName matches names case-insensitively.
                    Poll overwriting = manager.getByName(poll.getName());
                    if (overwriting != null) {
                        overwriting.overwrite(poll);
                        smallChanges++;
                    } else {
                        manager.getPolls().add(poll);
                        massiveChanges++;
                    }
                    // Lower-cased names let the removal pass below match the same case-insensitive
                    // way.
                    modified.add(poll.getName().toLowerCase());
                }

                // Removing through the iterator avoids a concurrent modification error; each
                // cached poll missing from the load counts as a big change.
                for (Iterator<Poll> iterator = manager.getPolls().iterator(); iterator.hasNext(); ) {
                    if (!modified.contains(iterator.next().getName().toLowerCase())) {
                        iterator.remove();
                        massiveChanges++;
                    }
                }
                Logger.log(Level.INFO, "Finished database syncing. Big Changes: " + massiveChanges + ", Small Changes: " + smallChanges);
            }
        });
    }
}
