/*
 * Keeps polls and votes in config files under the plugin's data folder. Each poll has one file in
 * Files/Database, named by the lower-cased poll name, and each player has one file in Files/Votes,
 * named by UUID, that maps lower-cased poll names to choice ids. Each write loads the file, sets
 * keys and saves. Most updates first call exists, and when the poll file is missing they rebuild
 * the whole file from the in-memory Poll through createPoll. A callback, when invoked, runs on the
 * caller's thread before the method returns, so code after a call can rely on its effects.
 */
package net.torbetec.custompolls.persistence.database.action;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.database.DatabaseType;
import net.torbetec.custompolls.persistence.file.F;
import net.torbetec.custompolls.persistence.file.FilePath;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.poll.PollChoice;
import net.torbetec.custompolls.util.Logger;

public class FlatfileDatabase implements DatabaseStore {

    @Override
    public DatabaseType getType() {
        return DatabaseType.FLATFILE;
    }

    /**
     * Builds a Poll from every plain file in the poll directory and hands the whole collection to
     * the callback at once. If the directory does not exist, the callback is never called, so a
     * caller waiting on it gets nothing.
     */
    @Override
    public void loadPolls(Callback<Collection<Poll>> callback) {
        File directory = getFileDirectory();

        if (directory.exists()) {
            Collection<Poll> polls = new ArrayList<Poll>();

            File[] files = directory.listFiles();

            // listFiles gives null when the path cannot be listed; the callback still gets an
            // empty collection.
            if (files == null) {
                callback.callback(polls);
                return;
            }

            for (File file : files) {

                if (file.isDirectory()) continue;

                F pollFile = new F(file);
                pollFile.load();

                String name = pollFile.getString(FilePath.POLL_NAME.getPath());

                // A file missing its name or its question is logged and skipped, and loading goes
                // on with the next file.
                if (name == null) {
                    Logger.log(Level.SEVERE, "Unable to load poll from flat-file database at " + file.toString() + ". (No name)");
                    continue;
                }

                String question = pollFile.getString(FilePath.POLL_QUESTION.getPath());

                if (question == null) {
                    Logger.log(Level.SEVERE, "Unable to load poll from flat-file database at " + file.toString() + ". (No question)");
                    continue;
                }

                // The stored open flag is not read here; isOpen reads it from the file on each
                // call.
                Poll poll = new Poll(name, question);

                // Each key under Choice is a choice id holding votes and text. For example,
                // Choice.3.votes: 5 together with Choice.3.text: Yes becomes choice 3, Yes, with 5
                // votes.
                if (pollFile.getFileConfiguration().getConfigurationSection("Choice") != null) {
                    Set<String> choices = pollFile.getFileConfiguration().getConfigurationSection("Choice").getKeys(false);

                    for (String strChoiceId : choices) {
                        // Any failure for one choice, such as a non-numeric key making parseInt
                        // throw, drops only that choice, and nothing is logged.
                        try {
                            int votes = pollFile.getInt("Choice." + strChoiceId + ".votes");
                            String text = pollFile.getString("Choice." + strChoiceId + ".text");
                            int choiceId = Integer.parseInt(strChoiceId);

                            PollChoice choice = new PollChoice(choiceId, text);
                            choice.setVotes(votes);

                            poll.getChoices().add(choice);

                        } catch (Exception ignored) {
                        }
                    }
                }

                poll.setOnJoin(pollFile.getBoolean(FilePath.POLL_ONJOIN.getPath()));
                poll.setRemind(pollFile.getBoolean(FilePath.POLL_REMIND.getPath()));

                polls.add(poll);
            }

            callback.callback(polls);
        }
    }

    /**
     * Writes a new poll file only when none exists. It sets the name, the question, open as true,
     * the join and remind flags and every choice currently in the poll. Otherwise it reports
     * ALREADY_EXISTS and leaves the file untouched.
     */
    @Override
    public void createPoll(final Poll poll, final Callback<CreateResult> callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {
                    F file = getFile(poll);
                    // The file is created and loaded before the keys are set, so save writes them
                    // into the new file.
                    file.create();

                    file.load();
                    file.set(FilePath.POLL_NAME.getPath(), poll.getName());
                    file.set(FilePath.POLL_QUESTION.getPath(), poll.getQuestion());
                    file.set(FilePath.POLL_OPEN.getPath(), true);
                    file.set(FilePath.POLL_ONJOIN.getPath(), poll.isOnJoin());
                    file.set(FilePath.POLL_REMIND.getPath(), poll.isRemind());

                    for (PollChoice choice : poll.getChoices())
                        setChoice(file, choice);

                    file.save();

                    callback.callback(CreateResult.SUCCESS);
                } else {
                    callback.callback(CreateResult.ALREADY_EXISTS);
                }
            }
        });
    }

    /**
     * The only test is whether the poll's file is present. The file name is the lower-cased poll
     * name, so two names that differ only in case share one file.
     */
    @Override
    public void exists(final Poll poll, Callback<Boolean> callback) {
        callback.callback(getFile(poll).exists());
    }

    /**
     * The callback gets a new Object whether or not there was a file to delete.
     */
    @Override
    public void deletePoll(final Poll poll, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {
                    callback.callback(new Object());
                    return;
                }

                F file = getFile(poll);
                file.delete();
                callback.callback(new Object());
            }
        });
    }

    /**
     * A new choice's id is one more than the highest current id, so ids 1 and 4 give 5 and an
     * empty poll gives 1. The choice is added to the poll in memory and given to the callback
     * before anything is saved. It is written out through addChoice, whose result is ignored, only
     * when save is set.
     */
    @Override
    public void createChoice(Poll poll, String text, int votes, Callback<PollChoice> callback, boolean save) {
        int max = 0;

        for (PollChoice choice : poll.getChoices()) {
            if (choice.getId() > max) max = choice.getId();
        }

        int id = max + 1;

        PollChoice choice = new PollChoice(id, text);
        choice.setVotes(votes);

        poll.getChoices().add(choice);

        callback.callback(choice);

        if (save) addChoice(poll, choice, Callback.BLANK);
    }

    /**
     * Writes one choice entry into an existing poll file. When the file is missing, the whole poll
     * is written instead, with the choice placed in the list for that write only.
     */
    @Override
    public void addChoice(final Poll poll, final PollChoice choice, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {

                    // Remembers whether the choice was already in the list, so the temporary
                    // addition can be undone afterwards.
                    boolean inside = poll.getChoices().contains(choice);

                    if (!inside) {
                        poll.getChoices().add(choice);
                    }

                    createPoll(poll, new Callback() {
                        @Override
                        public void callback(Object result) {
                            callback.callback(new Object());
                        }
                    });

                    // createPoll has already written the file by this point, because the calls run
                    // synchronously, so taking the choice back out leaves the in-memory list as it
                    // was.
                    if (!inside) {
                        poll.getChoices().remove(choice);
                    }

                } else {
                    F file = getFile(poll);
                    file.load();
                    setChoice(file, choice);
                    file.save();
                    callback.callback(new Object());
                }

            }
        });
    }

    /**
     * Mirror of addChoice: it drops the choice's entry from an existing file. When the file is
     * missing, it writes the whole poll with the choice left out for that write and then put back.
     */
    @Override
    public void removeChoice(final Poll poll, final PollChoice choice, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {

                    boolean inside = poll.getChoices().contains(choice);

                    if (inside) poll.getChoices().remove(choice);

                    createPoll(poll, new Callback() {
                        @Override
                        public void callback(Object result) {
                            callback.callback(new Object());
                        }
                    });

                    if (inside) poll.getChoices().add(choice);

                } else {
                    F file = getFile(poll);
                    file.load();
                    unsetChoice(file, choice);
                    file.save();
                    callback.callback(new Object());
                }
            }
        });
    }

    /**
     * Writes votes and text under Choice.<id>, replacing what was there; this is the layout
     * loadPolls reads back.
     */
    private void setChoice(F file, PollChoice... choices) {
        for (PollChoice choice : choices) {
            String baseKey = "Choice." + String.valueOf(choice.getId());
            file.set(baseKey + ".votes", choice.getVotes());
            file.set(baseKey + ".text", choice.getText());
        }
    }

    private void unsetChoice(F file, PollChoice... choices) {
        for (PollChoice choice : choices) {
            String baseKey = "Choice." + String.valueOf(choice.getId());
            // Setting the whole Choice.<id> entry to null drops the votes and text together.
            file.set(baseKey, null);
        }
    }

    /**
     * The setters below follow the same pattern. A missing poll file is rebuilt from the in-memory
     * poll, which already carries the new value; otherwise only the one key is loaded, set and
     * saved.
     */
    @Override
    public void setQuestion(final Poll poll, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {
                    createPoll(poll, new Callback() {
                        @Override
                        public void callback(Object result) {
                            callback.callback(new Object());
                        }
                    });
                } else {
                    F file = getFile(poll);
                    file.load();
                    file.set(FilePath.POLL_QUESTION.getPath(), poll.getQuestion());
                    file.save();
                    callback.callback(new Object());
                }
            }
        });
    }

    /**
     * A missing poll file is created, which stores open as true, and true is reported; otherwise
     * the stored flag is read fresh from disk.
     */
    @Override
    public void isOpen(final Poll poll, final Callback<Boolean> callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {
                    createPoll(poll, new Callback() {
                        @Override
                        public void callback(Object result) {
                            callback.callback(true);
                        }
                    });
                } else {
                    F file = getFile(poll);
                    file.load();
                    callback.callback(file.getBoolean(FilePath.POLL_OPEN.getPath()));
                }
            }
        });
    }

    @Override
    public void setOpen(final Poll poll, final boolean open, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {
                    createPoll(poll, new Callback() {
                        @Override
                        public void callback(Object result) {
                            callback.callback(new Object());
                        }
                    });
                } else {
                    F file = getFile(poll);
                    file.load();
                    file.set(FilePath.POLL_OPEN.getPath(), open);
                    file.save();
                    callback.callback(new Object());
                }
            }
        });
    }

    @Override
    public void setOnJoin(final Poll poll, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {
                    createPoll(poll, new Callback() {
                        @Override
                        public void callback(Object result) {
                            callback.callback(new Object());
                        }
                    });
                } else {
                    F file = getFile(poll);
                    file.load();
                    file.set(FilePath.POLL_ONJOIN.getPath(), poll.isOnJoin());
                    file.save();
                    callback.callback(new Object());
                }
            }
        });
    }

    @Override
    public void setRemind(final Poll poll, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {
                    createPoll(poll, new Callback() {
                        @Override
                        public void callback(Object result) {
                            callback.callback(new Object());
                        }
                    });
                } else {
                    F file = getFile(poll);
                    file.load();
                    file.set(FilePath.POLL_REMIND.getPath(), poll.isRemind());
                    file.save();
                    callback.callback(new Object());
                }
            }
        });
    }

    /**
     * No vote file means no vote, and no file is created here; otherwise any value under the
     * lower-cased poll name counts as a vote.
     */
    @Override
    public void hasVoted(final Poll poll, UUID user, Callback<Boolean> callback) {
        F file = getVoteFile(user);
        if (!file.exists()) {
            callback.callback(false);
            return;
        }
        file.load();
        callback.callback(file.getString(poll.getName().toLowerCase()) != null);
    }

    /**
     * Stores the choice id under the lower-cased poll name, replacing any earlier vote for that
     * poll. It then adds one to the choice's count and saves that choice entry. Nothing here
     * checks for an earlier vote, so a second call counts again, and checking hasVoted is up to
     * the caller.
     */
    @Override
    public void addVote(final Poll poll, final UUID user, final PollChoice choice, final Callback callback) {
        F file = getVoteFile(user);
        // The player's vote file is created on the first vote.
        if (!file.exists()) file.create();

        file.load();
        file.set(poll.getName().toLowerCase(), choice.getId());
        file.save();

        choice.setVotes(choice.getVotes() + 1);

        exists(poll, new Callback<Boolean>() {
            @Override
            public void callback(Boolean exists) {
                if (!exists) {
                    createPoll(poll, new Callback() {
                        @Override
                        public void callback(Object result) {
                            callback.callback(new Object());
                        }
                    });
                } else {
                    F file = getFile(poll);
                    file.load();
                    setChoice(file, choice);
                    file.save();
                    callback.callback(new Object());
                }
            }
        });
    }

    /**
     * Unlike hasVoted, this creates an empty vote file when none exists. It returns the stored
     * choice id, or -1 when the file has no entry for this poll.
     */
    @Override
    public void getVote(Poll poll, UUID user, Callback<Integer> callback) {
        F file = getVoteFile(user);
        if (!file.exists()) {
            file.create();
        }

        file.load();

        String path = poll.getName().toLowerCase();

        if (file.getFileConfiguration().contains(path)) {
            callback.callback(file.getInt(path));
        } else {
            callback.callback(-1);
        }
    }

    /**
     * Poll files are keyed by the lower-cased name, which matches the keys in the vote files.
     */
    private F getFile(Poll poll) {
        return new F(getFileDirectory(), poll.getName().toLowerCase());
    }

    private File getFileDirectory() {
        return new File(CustomPolls.getInstance().getDataFolder() + "/Files/Database/");
    }

    /**
     * There is one vote file per player, named by the UUID's string form.
     */
    private F getVoteFile(UUID uuid) {
        return new F(new File(CustomPolls.getInstance().getDataFolder() + "/Files/Votes/"), uuid.toString());
    }
}
