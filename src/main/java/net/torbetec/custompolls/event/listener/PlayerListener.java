/*
 * Reacts to players joining, quitting and being kicked. On join it shows the vote page, after a
 * configured delay, for each poll marked for join display that the player has not voted in yet. It
 * also passes join, quit and kick events on to ActivityListener objects held in a static list,
 * which ChatListener uses to clean up its handlers.
 */
package net.torbetec.custompolls.event.listener;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.file.config.SettingsConfig;
import net.torbetec.custompolls.poll.Poll;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        for (final Poll poll : CustomPolls.getInstance().getPollManager().getPolls()) {
            if (poll.isOnJoin()) {
                // hasVoted answers through a callback, and the vote page is scheduled only when it
                // reports no vote.
                CustomPolls.getDb().hasVoted(poll, event.getPlayer().getUniqueId(), new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean voted) {
                        if (!voted) {
                            // The page is shown from an asynchronous task after
                            // ONJOIN_MESSAGEDELAY server ticks.
                            Bukkit.getScheduler().scheduleAsyncDelayedTask(CustomPolls.getInstance(), new Runnable() {
                                @Override
                                public void run() {
                                    poll.showVotePage(event.getPlayer());
                                }
                            }, SettingsConfig.ONJOIN_MESSAGEDELAY.getInt());
                        }
                    }
                });
            }
        }
    }


    /**
     * Shared by every instance; listeners are called in the order they were added, and this class
     * never removes them.
     */
    private static List<ActivityListener> activityListenerList = new ArrayList<ActivityListener>();

    public static void addActivityListener(ActivityListener listener)
    {
        activityListenerList.add(listener);
    }

    /**
     * These three handlers only pass the event on to each registered listener.
     */
    @EventHandler
    public void onActivityPlayerJoin(PlayerJoinEvent event)
    {
        for (ActivityListener listener : activityListenerList)
            listener.onPlayerJoin(event);
    }

    @EventHandler
    public void onActivityPlayerQuit(PlayerQuitEvent event)
    {
        for (ActivityListener listener : activityListenerList)
            listener.onPlayerQuit(event);
    }

    @EventHandler
    public void onActivityPlayerKick(PlayerKickEvent event)
    {
        for (ActivityListener listener : activityListenerList)
            listener.onPlayerKick(event);
    }

    public interface ActivityListener
    {
        void onPlayerJoin(PlayerJoinEvent event);
        void onPlayerQuit(PlayerQuitEvent event);
        void onPlayerKick(PlayerKickEvent event);
    }
}
