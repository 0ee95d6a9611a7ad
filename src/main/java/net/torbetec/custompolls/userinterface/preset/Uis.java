/*
 * Holds the shared menu instances and a per-player UiSession map keyed by UUID; sessions are
 * created lazily on first lookup and dropped by unload. Menus pass state to each other through the
 * session: the poll being edited or viewed, and the switchingUis flag that tells a closing menu it
 * is being replaced rather than dismissed.
 */
package net.torbetec.custompolls.userinterface.preset;

import java.util.HashMap;
import java.util.UUID;

import net.torbetec.custompolls.poll.Poll;

import org.bukkit.entity.Player;

public class Uis {

    private static HashMap<UUID, UiSession> sessions = new HashMap<>();

    public static final EditHomeUi EDIT_HOME = new EditHomeUi();
    public static final EditChoicesUi EDIT_CHOICES = new EditChoicesUi();
    public static final ResultsUi RESULTS = new ResultsUi();

    private Uis() {

    }

    /**
     * Both overloads create an empty session on a miss, so callers never receive null. The Player
     * passed to the constructor is not stored.
     */
    public static UiSession get(Player player) {
        if(!sessions.containsKey(player.getUniqueId())) {
            sessions.put(player.getUniqueId(), new UiSession(player));
        }
        return sessions.get(player.getUniqueId());
    }

    public static UiSession get(UUID player) {
        if(!sessions.containsKey(player)) {
            sessions.put(player, new UiSession());
        }
        return sessions.get(player);
    }

    public static void unload(Player player) {
        sessions.remove(player.getUniqueId());
    }

    /**
     * switchingUis must be set to true before another menu is shown, and each closing menu resets
     * it to false.
     */
    public static class UiSession {

        private boolean switchingUis = false;
        private int page;
        private Poll currentlyEditing;
        private Poll viewingResults;

        public UiSession(Player player) {

        }

        public UiSession() {

        }

        public boolean isSwitchingUis() {
            return switchingUis;
        }

        public void setSwitchingUis(boolean switchingUis) {
            this.switchingUis = switchingUis;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public Poll getCurrentlyEditing() {
            return currentlyEditing;
        }

        public void setCurrentlyEditing(Poll currentlyEditing) {
            this.currentlyEditing = currentlyEditing;
        }

        public Poll getViewingResults() {
            return viewingResults;
        }

        public void setViewingResults(Poll viewingResults) {
            this.viewingResults = viewingResults;
        }

    }

}
