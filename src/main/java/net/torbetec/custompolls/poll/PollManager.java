package net.torbetec.custompolls.poll;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.util.Initialisable;
import net.torbetec.custompolls.util.Logger;

/**
 * Handles all interactions with polls and their choices
 */
public class PollManager implements Initialisable {

    /**
     * Local cache of polls
     */
    private List<Poll> polls = new ArrayList<>();

    @Override
    public void initialise() {
        // Loaded polls are appended to whatever the cache already holds. The cache is not cleared
        // first.
        CustomPolls.getDb().loadPolls(new Callback<Collection<Poll>>() {
            @Override
            public void callback(Collection<Poll> result) {
                polls.addAll(result);
                Logger.log(Level.INFO, "Loaded " + polls.size() + " polls");
            }
        });
    }

    /**
     * Gets a poll directly from the cache through their name
     *
     * @param name The name of the poll
     * @return The poll with there name, null if not found
     */
    public Poll getByName(String name) {
        // Names match ignoring case, so "Vote" and "vote" find the same poll. The first match in
        // list order is returned.
        for (Poll poll : polls) {
            if (poll.getName().equalsIgnoreCase(name)) {
                return poll;
            }
        }
        return null;
    }

    /**
     * Gets the cache of polls
     *
     * @return the cache of polls
     */
    public List<Poll> getPolls() {
        return polls;
    }
}
