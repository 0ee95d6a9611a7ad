package net.torbetec.custompolls.persistence.file;

/**
 * The keys of a poll's file in the flat-file database.
 */
public enum FilePath {

    POLL_NAME("Name"),
    POLL_QUESTION("Question"),
    POLL_OPEN("Open"),
    POLL_ONJOIN("OnJoin"),
    POLL_REMIND("Remind");

    private final String path;

    FilePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
