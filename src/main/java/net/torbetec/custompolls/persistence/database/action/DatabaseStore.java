/*
 * Contract shared by the flat-file and MySQL stores for polls, their choices and players' votes.
 * Every operation reports through a Callback instead of a return value, so a result can arrive
 * after the call returns.
 */
package net.torbetec.custompolls.persistence.database.action;

import java.util.Collection;
import java.util.UUID;

import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.database.DatabaseType;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.poll.PollChoice;

public interface DatabaseStore {

    DatabaseType getType();

    void loadPolls(final Callback<Collection<Poll>> callback);

    /**
     * The flat-file store reports ALREADY_EXISTS rather than overwriting a stored poll.
     */
    void createPoll(final Poll poll, final Callback<CreateResult> callback);

    void exists(final Poll poll, final Callback<Boolean> callback);

    void deletePoll(final Poll poll, final Callback callback);

    /**
     * In the flat-file store, save decides whether the new choice is also written out; without it
     * the choice exists only in memory.
     */
    void createChoice(final Poll poll, final String text, final int votes, final Callback<PollChoice> callback, final boolean save);

    void addChoice(final Poll poll, final PollChoice choice, final Callback callback);

    void removeChoice(final Poll poll, final PollChoice choice, final Callback callback);

    void setQuestion(final Poll poll, final Callback callback);

    void isOpen(final Poll poll, final Callback<Boolean> callback);

    void setOpen(final Poll poll, final boolean open, final Callback callback);

    void setOnJoin(final Poll poll, final Callback callback);

    void setRemind(final Poll poll, final Callback callback);

    void hasVoted(final Poll poll, final UUID user, final Callback<Boolean> callback);

    void addVote(final Poll poll, final UUID user, final PollChoice choice, final Callback callback);

    /**
     * Yields a choice id; the flat-file store gives -1 when the player has not voted.
     */
    void getVote(final Poll poll, final UUID user, final Callback<Integer> callback);

    enum CreateResult {
        ALREADY_EXISTS,
        SUCCESS;
    }

}
