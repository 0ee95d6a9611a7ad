/*
 * Routes a player's chat messages to a per-player handler kept in a static map, so other code can
 * capture what a player types next. The constructor hooks into PlayerListener's activity
 * callbacks, so a handler is told when its player quits or is kicked and is then dropped. When add
 * replaces a handler, it tells the old one first.
 */
package net.torbetec.custompolls.event.listener;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatListener implements Listener
{
    // Read on the asynchronous chat thread and changed on the main thread.
    private static ConcurrentHashMap<UUID, ChatEventListener> map = new ConcurrentHashMap<UUID, ChatEventListener>();
    public static String CANCEL_WORD = "cancel";

    /**
     * Each construction adds one more activity listener to PlayerListener's static list.
     */
    public ChatListener()
    {
        PlayerListener.addActivityListener(new PlayerListener.ActivityListener()
        {
            @Override
            public void onPlayerJoin(PlayerJoinEvent event)
            {

            }

            // Tells the handler the player left before removing it, so it can clean up; without
            // the removal, a stale handler would stay keyed to the UUID.
            @Override
            public void onPlayerQuit(PlayerQuitEvent event)
            {
                if (map.containsKey(event.getPlayer().getUniqueId()))
                {
                    map.get(event.getPlayer().getUniqueId()).onPlayerQuit(event.getPlayer());
                    remove(event.getPlayer());
                }
            }

            // A kick is handled the same way as a quit.
            @Override
            public void onPlayerKick(PlayerKickEvent event)
            {
                if (map.containsKey(event.getPlayer().getUniqueId()))
                {
                    map.get(event.getPlayer().getUniqueId()).onPlayerQuit(event.getPlayer());
                    remove(event.getPlayer());
                }
            }
        });
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event)
    {
        // Runs on the asynchronous chat thread. The listener gets the live event and may cancel it
        // or change it. The entry is read once, as the main thread may remove it meanwhile.
        ChatEventListener listener = map.get(event.getPlayer().getUniqueId());
        if (listener != null)
            listener.onPlayerChat(event);
    }

    /**
     * An existing handler is told it is being replaced, and is given the new one, before the map
     * entry is overwritten.
     */
    public static void add(Player player, ChatEventListener listener)
    {
        if (map.containsKey(player.getUniqueId()))
            map.get(player.getUniqueId()).onReplaced(player, listener);
        map.put(player.getUniqueId(), listener);
    }

    public static void remove(Player player)
    {
        map.remove(player.getUniqueId());
    }

    public interface ChatEventListener
    {
        void onPlayerChat(AsyncPlayerChatEvent event);
        void onPlayerQuit(Player player);
        void onReplaced(Player player, ChatEventListener newListener);
    }
}
