package net.torbetec.custompolls.poll;

/**
 * One choice of a poll: an id that is unique within its poll, the text shown to players and the
 * number of votes it has been given.
 */
public class PollChoice {

    private final int id;

    private final String text;

    private int votes;

    public PollChoice(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }
}
