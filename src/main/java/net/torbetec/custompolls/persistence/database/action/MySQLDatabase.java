/*
 * Stores polls, their choices and each user's vote in MySQL across the tables polls, pollChoices
 * and pollVotes. Every public operation does its JDBC work in a Bukkit async task and then passes
 * its result to the given Callback on the main server thread through sync, so results arrive later
 * and never as return values. Most operations first call exists. If the poll row is missing, they
 * call createPoll to write the whole poll and then either report a default or retry themselves;
 * otherwise they run their own statement. The sqlConnection field is set only by connect, which
 * must run before any other method.
 */
package net.torbetec.custompolls.persistence.database.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.database.Callback;
import net.torbetec.custompolls.persistence.database.DatabaseType;
import net.torbetec.custompolls.poll.Poll;
import net.torbetec.custompolls.poll.PollChoice;
import net.torbetec.custompolls.util.Logger;

import org.bukkit.Bukkit;

/**
 * Keeps no poll cache of its own. It reads values from the Poll and PollChoice objects it is given
 * and changes them only in finishCreatingChoice and addVote, always inside tasks scheduled on the
 * main thread.
 */
public class MySQLDatabase implements DatabaseStore {

    /**
     * Null until connect runs. Every query, openConnection call and closeConnection call goes
     * through this one helper.
     */
    private SQLConnection sqlConnection;

    /**
     * Builds a fresh helper each time it is called. Migration 0 is registered before
     * setupConnection is called, so the migration is known when the connection is set up. The
     * returned flag is whatever status the helper reports after setup.
     */
    public boolean connect() {
        this.sqlConnection = new SQLConnection();
        this.sqlConnection.registerMigration(0, "mysql/db-migration-0.sql");
        this.sqlConnection.setupConnection();
        return this.sqlConnection.getConnectionStatus();
    }

    @Override
    public DatabaseType getType() {
        return DatabaseType.MYSQL;
    }

    @Override
    public void loadPolls(final Callback<Collection<Poll>> callback) {
        // Reads every poll with its choices on one async connection and delivers the list to the
        // callback on the main thread.
        async(new Runnable() {
            @Override
            public void run() {
                List<Poll> polls = new ArrayList<>();
                Connection connection = openConnection();
                PreparedStatement statement = null;
                ResultSet resultSet = null;
                try {
                    statement = connection.prepareStatement("SELECT * FROM `polls`");
                    resultSet = statement.executeQuery();
                    // One Poll is built per row of polls. Its choices come from a separate query,
                    // so a table with N polls costs N + 1 queries.
                    while (resultSet.next()) {
                        Poll poll = new Poll(resultSet.getString("name"), resultSet.getString("question"));
                        poll.setOnJoin(resultSet.getBoolean("onJoin"));
                        poll.setRemind(resultSet.getBoolean("remind"));
                        // Runs on the same open connection as the outer query, whose ResultSet is
                        // still being iterated.
                        PreparedStatement choicesStatement = connection.prepareStatement("SELECT * FROM `pollChoices` WHERE `poll` = ?");
                        choicesStatement.setObject(1, poll.getName());
                        ResultSet choicesResultSet = choicesStatement.executeQuery();
                        while (choicesResultSet.next()) {
                            String choiceText = choicesResultSet.getString("choiceName");
                            int id = choicesResultSet.getInt("id");
                            int votes = choicesResultSet.getInt("votes");
                            // Each PollChoice keeps its stored id and vote count, so ids read back
                            // match the ids used in pollVotes.
                            PollChoice choice = new PollChoice(id, choiceText);
                            choice.setVotes(votes);
                            poll.getChoices().add(choice);
                        }
                        // Null is passed for the connection because the outer loop still reads
                        // from it. Only the inner statement and result set are handed over here.
                        sqlConnection.closeConnection(null, choicesStatement, choicesResultSet);
                        polls.add(poll);
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                } finally {
                    sqlConnection.closeConnection(connection, statement, resultSet);
                    // Runs in finally, so the callback fires even after an SQLException. It then
                    // gets whatever polls were read before the failure, possibly an empty list.
                    sync(callback, polls);
                }
            }
        });
    }

    @Override
    public void createPoll(final Poll poll, final Callback<CreateResult> callback) {
        async(new Runnable() {
            @Override
            public void run() {
                // exists does its lookup in its own async task and answers on the main thread.
                exists(poll, new Callback<Boolean>() {
                    public void callback(Boolean result) {
                        // A poll whose name is already stored is left untouched, and the caller
                        // gets ALREADY_EXISTS.
                        if (result) {
                            sync(callback, CreateResult.ALREADY_EXISTS);
                            return;
                        } else {
                            // The exists callback runs on the main thread, so the writes go back
                            // to an async task.
                            async(new Runnable() {
                                @Override
                                public void run() {
                                    // Always stores open as true. The duplicate-key branch
                                    // overwrites question, open, onJoin and remind, so a row
                                    // created in the meantime takes this poll's values.
                                    sqlConnection.query("INSERT INTO `polls` (`name`, `question`, `open`, `onJoin`, `remind`) VALUES (?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE `question` = ?, `open` = ?, `onJoin` = ?, `remind` = ?", poll.getName(), poll.getQuestion(), true, poll.isOnJoin(), poll.isRemind(), poll.getQuestion(), true, poll.isOnJoin(), poll.isRemind());
                                    // Every choice already in the poll's in-memory list is written
                                    // with its current id and vote count. An empty list writes
                                    // only the poll row.
                                    for (PollChoice choice : poll.getChoices()) {
                                        sqlConnection.query("INSERT INTO `pollChoices` (`poll`, `id`, `choiceName`, `votes`) VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE `choiceName` = ?, `votes` = ?", poll.getName(), choice.getId(), choice.getText(), choice.getVotes(), choice.getText(), choice.getVotes());
                                    }
                                    // This branch reports SUCCESS once the statements have been
                                    // issued. The shown code does not inspect what query returned.
                                    sync(callback, CreateResult.SUCCESS);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void exists(final Poll poll, final Callback<Boolean> callback) {
        async(new Runnable() {
            @Override
            public void run() {
                Connection connection = openConnection();
                PreparedStatement statement = null;
                ResultSet resultSet = null;
                boolean exists = false;
                try {
                    statement = connection.prepareStatement("SELECT * FROM `polls` WHERE `name` = ?");
                    statement.setObject(1, poll.getName());
                    resultSet = statement.executeQuery();
                    if (resultSet.next()) {
                        exists = true;
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                } finally {
                    sqlConnection.closeConnection(connection, statement, resultSet);
                    sync(callback, exists);
                }
            }
        });
    }

    @Override
    public void createChoice(final Poll poll, final String text, final int votes, final Callback<PollChoice> callback, final boolean save) {
        // Makes sure the poll row exists before the new choice id is worked out. A missing poll is
        // first created, and that also writes its current choices.
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            // Runs whatever createPoll reports, including ALREADY_EXISTS.
                            finishCreatingChoice(poll, text, votes, callback, save);
                        }
                    });
                } else {
                    finishCreatingChoice(poll, text, votes, callback, save);
                }
            }
        });
    }

    /**
     * Gives the new choice the next id for the poll, adds it to the in-memory poll and, if save is
     * set, writes it through addChoice.
     */
    private void finishCreatingChoice(final Poll poll, final String text, final int votes, final Callback<PollChoice> callback, final boolean save) {
        async(new Runnable() {
            @Override
            public void run() {
                Connection connection = openConnection();
                PreparedStatement statement = null;
                ResultSet resultSet = null;
                int choiceId = -1;
                try {
                    statement = connection.prepareStatement("SELECT * FROM `pollChoices` WHERE `poll` = ?");
                    statement.setObject(1, poll.getName());
                    resultSet = statement.executeQuery();
                    // The scan starts at 0, so a poll with no stored choices gets id 1. With
                    // stored ids 1, 2 and 5 the loop ends with max 5, and the new id is 6.
                    int max = 0;
                    while (resultSet.next()) {
                        int id = resultSet.getInt("id");
                        if (id > max) max = id;
                    }
                    choiceId = max + 1;
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    // If the lookup fails, the id falls back to a random value from 0 to 1048575
                    // instead of max + 1.
                    choiceId = new Random().nextInt(1048576);
                } finally {
                    sqlConnection.closeConnection(connection, statement, resultSet);
                    // The choice is built in finally, so the callback always receives a choice,
                    // even when the id came from the fallback.
                    final PollChoice choice = new PollChoice(choiceId, text);
                    choice.setVotes(votes);

                    // The poll's choice list is changed only on the main thread. This task is
                    // scheduled before the callback, so it is queued first.
                    sync(new Runnable() {
                        @Override
                        public void run() {
                            poll.getChoices().add(choice);
                        }
                    });
                    sync(callback, choice);
                    // Runs from the async thread after the callback has been scheduled.
                    // Callback.BLANK is passed because nothing waits for the write.
                    if (save) addChoice(poll, choice, Callback.BLANK);
                }
            }
        });
    }

    @Override
    public void deletePoll(final Poll poll, final Callback callback) {
        // Deletion is gated on the poll row existing.
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                // When the poll is not stored, the method returns without scheduling the callback.
                if (!result) return;

                async(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the poll row, then all of its choices, then all votes cast in
                        // it. Each table is matched by the poll name.
                        sqlConnection.query("DELETE FROM `polls` WHERE `name` = ?", poll.getName());
                        sqlConnection.query("DELETE FROM `pollChoices` WHERE `poll` = ?", poll.getName());
                        sqlConnection.query("DELETE FROM `pollVotes` WHERE `poll` = ?", poll.getName());
                        // The new Object() only signals completion and carries no data.
                        sync(callback, new Object());
                    }
                });
            }
        });
    }

    @Override
    public void addChoice(final Poll poll, final PollChoice choice, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                // A missing poll is written by createPoll with its in-memory choices, so this
                // choice is stored only if it is already in poll.getChoices().
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            sync(callback, new Object());
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            // Upserts by poll and id. An existing row with the same id gets this
                            // choice's text and vote count.
                            sqlConnection.query("INSERT INTO `pollChoices` (`poll`, `id`, `choiceName`, `votes`) VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE `choiceName` = ?, `votes` = ?", poll.getName(), choice.getId(), choice.getText(), choice.getVotes(), choice.getText(), choice.getVotes());
                            sync(callback, new Object());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void removeChoice(final Poll poll, final PollChoice choice, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                // A missing poll is created from memory and nothing is deleted.
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            sync(callback, new Object());
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            // Choice ids are only unique within a poll
                            sqlConnection.query("DELETE FROM `pollChoices` WHERE `poll` = ? AND `id` = ?", poll.getName(), choice.getId());
                            // Vote rows for the removed choice go too, so hasVoted and getVote
                            // then report those users as not having voted in this poll.
                            sqlConnection.query("DELETE FROM `pollVotes` WHERE `poll` = ? AND `choice` = ?", poll.getName(), choice.getId());
                            sync(callback, new Object());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setQuestion(final Poll poll, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                // A missing poll is written in full by createPoll, which already includes the
                // current question.
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            sync(callback, new Object());
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            // The VALUES list is used only if the row vanished after the exists
                            // check. Normally the duplicate-key branch runs and changes just the
                            // question.
                            sqlConnection.query("INSERT INTO `polls` (`name`, `question`, `open`, `onJoin`, `remind`) VALUES (?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE `question` = ?", poll.getName(), poll.getQuestion(), true, poll.isOnJoin(), poll.isRemind(), poll.getQuestion());
                            sync(callback, new Object());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void isOpen(final Poll poll, final Callback<Boolean> callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            // A poll created here is stored with open set to true, so true is
                            // reported to match.
                            sync(callback, true);
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            Connection connection = openConnection();
                            PreparedStatement statement = null;
                            ResultSet resultSet = null;
                            // Stays false when no row is found or the query throws.
                            boolean open = false;
                            try {
                                statement = connection.prepareStatement("SELECT * FROM `polls` WHERE `name` = ?");
                                statement.setObject(1, poll.getName());
                                resultSet = statement.executeQuery();
                                if (resultSet.next()) {
                                    open = resultSet.getBoolean("open");
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            } finally {
                                sqlConnection.closeConnection(connection, statement, resultSet);
                                sync(callback, open);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setOpen(final Poll poll, final boolean open, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            // After a successful create, the method calls itself. The second pass
                            // finds the row and takes the update branch with the requested open
                            // value.
                            if (result.equals(CreateResult.SUCCESS)) {
                                setOpen(poll, open, callback);
                            } else {
                                // In the shown createPoll, the only other result is
                                // ALREADY_EXISTS. In that case the method logs and signals
                                // completion without writing open.
                                Logger.log(Level.SEVERE, "Attempted to set " + poll.getName() + " to be open, but an exception occured while saving it.");
                                sync(callback, new Object());
                            }
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            // Only the open column changes on an existing row. The other VALUES
                            // apply only if the row had disappeared.
                            sqlConnection.query("INSERT INTO `polls` (`name`, `question`, `open`, `onJoin`, `remind`) VALUES (?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE `open` = ?", poll.getName(), poll.getQuestion(), open, poll.isOnJoin(), poll.isRemind(), open);
                            sync(callback, new Object());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setOnJoin(final Poll poll, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            sync(callback, new Object());
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            // Only onJoin is updated on an existing row, taken from the poll's
                            // current in-memory value.
                            sqlConnection.query("INSERT INTO `polls` (`name`, `question`, `open`, `onJoin`, `remind`) VALUES (?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE `onJoin` = ?", poll.getName(), poll.getQuestion(), true, poll.isOnJoin(), poll.isRemind(), poll.isOnJoin());
                            sync(callback, new Object());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setRemind(final Poll poll, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            sync(callback, new Object());
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            // Only remind is updated on an existing row, taken from the poll's
                            // current in-memory value.
                            sqlConnection.query("INSERT INTO `polls` (`name`, `question`, `open`, `onJoin`, `remind`) VALUES (?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE `remind` = ?", poll.getName(), poll.getQuestion(), true, poll.isOnJoin(), poll.isRemind(), poll.isRemind());
                            sync(callback, new Object());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hasVoted(final Poll poll, final UUID user, final Callback<Boolean> callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            // A poll that had to be created has no vote rows yet, so the answer is
                            // false.
                            sync(callback, false);
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            Connection connection = openConnection();
                            PreparedStatement statement = null;
                            ResultSet resultSet = null;
                            boolean voted = false;
                            try {
                                // Any row for this uuid and poll counts as a vote, whichever
                                // choice it names. The UUID is stored in its string form.
                                statement = connection.prepareStatement("SELECT * FROM `pollVotes` WHERE `uuid` = ? AND `poll` = ?");
                                statement.setObject(1, user.toString());
                                statement.setObject(2, poll.getName());
                                resultSet = statement.executeQuery();
                                if (resultSet.next()) {
                                    voted = true;
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            } finally {
                                sqlConnection.closeConnection(connection, statement, resultSet);
                                sync(callback, voted);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void addVote(final Poll poll, final UUID user, final PollChoice choice, final Callback callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            if (result.equals(CreateResult.SUCCESS)) {
                                // After the poll is created, the call repeats, so the vote is
                                // written only on the branch where the row exists.
                                addVote(poll, user, choice, callback);
                            } else {
                                Logger.log(Level.SEVERE, "Attempted to add vote to " + poll.getName() + ", but an exception occured while saving it.");
                                sync(callback, new Object());
                            }
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            Connection connection = openConnection();
                            PreparedStatement statement = null;
                            try {
                                // INSERT IGNORE keeps the first stored vote row for this user and
                                // poll. The same uuid and poll may already be present, and then
                                // the vote is not counted again.
                                statement = connection.prepareStatement("INSERT IGNORE `pollVotes` (`uuid`, `poll`, `choice`) VALUES (?, ?, ?)");
                                statement.setObject(1, user.toString());
                                statement.setObject(2, poll.getName());
                                statement.setObject(3, choice.getId());
                                // executeUpdate returns 0 when INSERT IGNORE skipped the row, so
                                // an ignored vote leaves both the in-memory count and pollChoices
                                // unchanged.
                                if (statement.executeUpdate() > 0) {
                                    // The in-memory count is raised on the main thread, as the
                                    // flat-file store does, so the cached poll counts the vote
                                    // without waiting for a sync.
                                    sync(new Runnable() {
                                        @Override
                                        public void run() {
                                            choice.setVotes(choice.getVotes() + 1);
                                        }
                                    });
                                    // If the choice row is missing, it is inserted with the
                                    // in-memory vote count and this vote. If it exists, the stored
                                    // count goes up by one instead of being overwritten.
                                    sqlConnection.query(connection, "INSERT INTO `pollChoices` (`poll`, `id`, `choiceName`, `votes`) VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE `votes` = `votes` + 1", poll.getName(), choice.getId(), choice.getText(), choice.getVotes() + 1);
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            } finally {
                                // Closes the connection and the vote statement once the follow-up
                                // query is done.
                                sqlConnection.closeConnection(connection, statement);
                                // Runs in finally, so completion is signalled whether the vote was
                                // counted, ignored or failed.
                                sync(callback, new Object());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getVote(final Poll poll, final UUID user, final Callback<Integer> callback) {
        exists(poll, new Callback<Boolean>() {
            public void callback(Boolean result) {
                if (!result) {
                    createPoll(poll, new Callback<CreateResult>() {
                        public void callback(CreateResult result) {
                            // -1 means no vote. A poll created here cannot hold one yet.
                            sync(callback, -1);
                        }
                    });
                } else {
                    async(new Runnable() {
                        @Override
                        public void run() {
                            Connection connection = openConnection();
                            PreparedStatement statement = null;
                            ResultSet resultSet = null;
                            // Stays -1 when there is no vote row or the query throws. Otherwise it
                            // becomes the choice id stored with the vote.
                            int id = -1;
                            try {
                                statement = connection.prepareStatement("SELECT * FROM `pollVotes` WHERE `uuid` = ? AND `poll` = ?");
                                statement.setObject(1, user.toString());
                                statement.setObject(2, poll.getName());
                                resultSet = statement.executeQuery();
                                if (resultSet.next()) {
                                    id = resultSet.getInt("choice");
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            } finally {
                                sqlConnection.closeConnection(connection, statement, resultSet);
                                sync(callback, id);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Open a connection to the database.
     */
    private Connection openConnection() {
        // Every caller closes the returned connection through sqlConnection.closeConnection, in
        // its finally block or after its follow-up query.
        return sqlConnection.openConnection();
    }

    /**
     * Run a task async.
     */
    private void async(Runnable task) {
        // The task runs off the main server thread, so the tasks given here only touch JDBC and
        // the objects passed in, and send results back through sync.
        Bukkit.getScheduler().scheduleAsyncDelayedTask(CustomPolls.getInstance(), task);
    }

    /**
     * Run a task synchronously.
     */
    private void sync(Runnable task) {
        // The task is queued for the main server thread, where the poll and choice objects are
        // changed and callbacks run.
        Bukkit.getScheduler().scheduleSyncDelayedTask(CustomPolls.getInstance(), task);
    }

    /**
     * Run a callback synchronously with a result.
     */
    private <T> void sync(final Callback<T> callback, final T result) {
        // Wraps the callback so its code and the result are delivered on the main thread. Every
        // public method reports through this.
        sync(new Runnable() {
            public void run() {
                callback.callback(result);
            }
        });
    }
}
