// Stand-in for the Bukkit API class org.bukkit.event.Event.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
