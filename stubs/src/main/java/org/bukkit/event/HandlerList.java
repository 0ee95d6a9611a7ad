// Stand-in for the Bukkit API class org.bukkit.event.HandlerList: only there so events keep Bukkit's shape (the stand-in dispatches by reflection).
package org.bukkit.event;

public class HandlerList {
    public HandlerList() {
    }
}
