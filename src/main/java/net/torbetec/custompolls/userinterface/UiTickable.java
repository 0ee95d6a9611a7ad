package net.torbetec.custompolls.userinterface;

import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * Defines a {@link UserInterface} that can be ticked for at runtime
 */
public interface UiTickable {

    /**
     * A method called every tick at runtime.
     *
     * @param uiInstances  a map of viewers associated to their ui session
     * @param ticksElapsed the number of ticks elapsed since the ui manager started ticking
     */
    void tick(HashMap<Player, UserInterface.UiInstance> uiInstances, int ticksElapsed);
}
