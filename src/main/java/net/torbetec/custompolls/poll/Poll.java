package net.torbetec.custompolls.poll;

import java.util.ArrayList;
import java.util.List;

import net.torbetec.custompolls.hook.FancifulHook;

import org.bukkit.entity.Player;

/**
 * A complete backing class for a poll
 */
public class Poll {

    /**
     * The unique, reference points for this poll
     */
    private final String name;

    /**
     * The current poll question
     */
    private String question;

    /**
     * Choices for the current poll
     */
    private List<PollChoice> choices;

    /**
     * Show the poll to players on join
     */
    private boolean onJoin;

    /**
     * Should the poll be shown in the reminder tasks
     */
    private boolean remind;

    /**
     * New polls start with no choices and are both shown on join and included in reminders.
     */
    public Poll(String name, String question) {
        this.name = name;
        this.question = question;

        choices = new ArrayList<>();

        onJoin = true;
        remind = true;
    }

    /**
     * Overwrites this polls data with data from another poll
     * Name will not change upon an overwrite call
     *
     * @param poll The poll to store data from
     */
    public void overwrite(Poll poll) {
        // Everything but the name is replaced, so code holding this object sees the new data
        // without swapping references.
        question = poll.question;
        // The list is assigned by reference, not copied, so this poll and the source poll share
        // one choice list afterwards.
        choices = poll.choices;
        onJoin = poll.onJoin;
        remind = poll.remind;
    }

    /**
     * Removes a choice from this poll's local list of choices
     *
     * @param choice The choice to remove
     */
    public void removeChoice(PollChoice choice) {
        choices.remove(choice);
    }

    /**
     * Shows the vote page to a player.
     */
    public void showVotePage(Player player) {
        FancifulHook.showVotePage(player, this);
    }

    /**
     * @return the unique, reference name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The current poll question
     */
    public String getQuestion() {
        return question;
    }

    /**
     * @return the list of choices associated with this
     */
    public List<PollChoice> getChoices() {
        return choices;
    }

    /**
     * @return a choice on this poll based on a given id
     */
    public PollChoice getChoiceById(int id) {
        // The first choice with a matching id wins. Returns null when no choice has that id.
        for (PollChoice choice : choices) {
            if (choice.getId() == id) {
                return choice;
            }
        }
        return null;
    }

    /**
     * Set the poll question
     *
     * @param question The new poll question
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Get the sum of all choices' votes
     *
     * @return A sum of all vote counts
     * @see net.torbetec.custompolls.poll.PollChoice#getVotes()
     */
    public int getTotalVotes() {
        // An empty poll totals 0.
        int total = 0;
        for (PollChoice choice : getChoices()) {
            total += choice.getVotes();
        }
        return total;
    }

    /**
     * Whether or not to show the poll to players when they join
     *
     * @return Whether or not to show the poll to players when they join
     */
    public boolean isOnJoin() {
        return onJoin;
    }

    /**
     * Sets whether or not to show the poll to players when they join
     *
     * @param onJoin Whether to show or not
     */
    public void setOnJoin(boolean onJoin) {
        this.onJoin = onJoin;
    }

    /**
     * Whether or not players who haven't voted
     * will me shown the poll on timed intervals
     *
     * @return whether to remind players to vote or not
     */
    public boolean isRemind() {
        return remind;
    }


    /**
     * Sets whether to remind players to vote on this poll
     *
     * @param remind The choice to set
     */
    public void setRemind(boolean remind) {
        this.remind = remind;
    }
}
