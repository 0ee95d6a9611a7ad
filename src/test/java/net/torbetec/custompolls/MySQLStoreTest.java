/*
 * Tests the MySQL store against a local MariaDB, checking both what the plug-in logs and the rows
 * it leaves in the tables. Before each start, beforeStart drops the plug-in's tables, records the
 * connection count and writes a config.yml pointing at the test database. The sql helper reads
 * single values straight from the database. waitFor ticks the server until a condition holds,
 * since database work can finish after the command returns. One test covers storing, a restart and
 * the fall-back to flat files; the other covers syncing edits made directly in the database.
 */
package net.torbetec.custompolls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * The MySQL store and the poll sync on the local MariaDB: database custompolls_test, user
 * and password custompolls. Every test starts on emptied tables and fails without the database.
 */
class MySQLStoreTest extends PluginTest {

    /**
     * Given without the jdbc: prefix, as the config takes it; the helpers here add the prefix
     * themselves.
     */
    private static final String URI = "mysql://localhost:3306/custompolls_test?useSSL=false";

    /**
     * The server-wide count of open connections, compared before start and later to see whether
     * the plug-in closed its own.
     */
    private static final String CONNECTIONS = "SELECT VARIABLE_VALUE FROM information_schema.GLOBAL_STATUS"
            + " WHERE VARIABLE_NAME = 'THREADS_CONNECTED'";

    /** Connections open before the plug-in starts, this test's own query included. */
    private String connections;

    @Override
    protected void beforeStart() throws Exception {
        // Dropping the tables gives every test an empty start; the plug-in creates them again on
        // start.
        sql("DROP TABLE IF EXISTS polls, pollChoices, pollVotes, _meta");
        // Read before the plug-in starts, so none of its connections are counted yet.
        connections = sql(CONNECTIONS);
        config(true, URI);
    }

    @Test
    void mysqlStoreKeepsPollsChoicesAndVotes() throws Exception {
        waitFor(() -> logged("Loaded 0 polls"));
        assertTrue(logged("Successfully connected to the MySQL database"));
        // A fresh schema records version 0 in _meta.
        assertEquals("0", sql("SELECT value FROM _meta WHERE name = 'version'"));
        run("join Alice", "op Alice", "poll create fav Which colour");
        waitFor(() -> console().contains("&7The poll &afav&7 was created with the question &eWhich colour"));
        assertEquals("Which colour", sql("SELECT question FROM polls WHERE name = 'fav'"));
        run("as Alice poll edit fav", "click Alice 31", "click Alice 22", "chat Alice Blue");
        String choices = "SELECT CONCAT_WS(' ', poll, id, choiceName, votes) FROM pollChoices";
        // The choice added through the menu reaches pollChoices as "fav 1 Blue 0".
        waitFor(() -> "fav 1 Blue 0".equals(sql(choices)));
        // Two clicks on the vote line in one tick: both pass the has-voted check.
        server.run("as Alice poll vote fav 1");
        run("as Alice poll vote fav 1");
        // Waits until both attempts have answered, whichever message each got.
        waitFor(() -> said("Alice").stream().filter(m -> m.contains("You voted for")
                || m.contains("already voted")).count() == 2);
        // The stored count ends at 1, and pollVotes holds a single row for Alice.
        assertEquals("fav 1 Blue 1", sql(choices));
        String vote = StandInServer.offlineUuid("Alice") + " fav 1";
        assertEquals(vote, sql("SELECT CONCAT_WS(' ', uuid, poll, choice) FROM pollVotes"));
        run("as Alice poll results fav");
        assertEquals("[&3-&7 Votes:&a 1]", itemLore("Alice", 13).toString());
        // Every connection used so far is closed again.
        assertTrue(connectionsClosed());

        restart();
        waitFor(() -> logged("Loaded 1 polls"));
        run("join Alice", "op Alice", "as Alice poll results fav");
        assertEquals("&8Results of &bfav", title("Alice"));
        assertEquals("&3&l» &f&lBlue", itemName("Alice", 13));
        assertEquals("[&3-&7 Votes:&a 1]", itemLore("Alice", 13).toString());

        // Nothing answers on this port, so the next start can't connect and falls back to flat
        // files.
        config(true, "mysql://localhost:1/custompolls_test");
        restart();
        assertTrue(logged("Reverting to FlatFile"));
        assertTrue(logged("Database set to 'FlatfileDatabase'"));
    }

    @Test
    void syncBringsTheCacheInLineWithTheDatabase() throws Exception {
        waitFor(() -> logged("Loaded 0 polls"));
        run("poll create fav Which colour", "poll create food Best food");
        waitFor(() -> console().stream().filter(m -> m.contains(" was created ")).count() == 2);
        // Direct edits the plug-in hasn't seen: fav's question is changed, pet is added and food
        // is removed.
        sql("UPDATE polls SET question = 'Pick a colour' WHERE name = 'fav'");
        sql("INSERT INTO polls (name, question) VALUES ('pet', 'Best pet')");
        sql("DELETE FROM polls WHERE name = 'food'");
        run("poll sync");
        assertTrue(console().contains("&aDatabase Sync&7 was started."));
        waitFor(() -> logged("Finished database syncing"));
        run("poll list", "join Alice", "op Alice", "as Alice poll list");
        // After sync the cache holds only fav and pet, and the player's list shows the new
        // questions.
        assertTrue(console().contains("&7Polls (&b2&7): &afav&7, &apet&7."));
        String list = said("Alice").get(0);
        assertTrue(list.contains("Pick a colour") && list.contains("Best pet"), list);

        // With MySQL off, sync is refused for lack of permission.
        config(false, URI);
        restart();
        run("poll sync");
        assertTrue(console().stream().anyMatch(m -> m.contains("You do not have the permission")));
    }

    /**
     * Whether, within a second, every connection the plug-in opened is closed again. One connection
     * asks, so that no garbage collection closes a leaked one meanwhile.
     */
    private boolean connectionsClosed() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:" + URI, "custompolls", "custompolls");
                Statement statement = connection.createStatement()) {
            // Up to 20 checks 50 ms apart, about one second in all; the sleep sits in the loop
            // update, so it runs after each failed check.
            for (int i = 0; i < 20; i++, Thread.sleep(50)) {
                ResultSet rows = statement.executeQuery(CONNECTIONS);
                // A count equal to the one before start means every plug-in connection is gone;
                // this checker's own connection stands in for the one the baseline query used.
                if (rows.next() && connections.equals(rows.getString(1))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean logged(String text) {
        return server.output().stream().anyMatch(line -> line.contains(text));
    }

    private void waitFor(BooleanSupplier condition) {
        // Fails the test if the condition doesn't hold within 10000 ms.
        assertTrue(server.tickUntil(condition, 10000), "timed out");
    }

    private void config(boolean enabled, String uri) throws Exception {
        File file = data("config.yml");
        file.getParentFile().mkdirs();
        // Only the MySQL section is written; the plug-in fills in the other keys from its
        // defaults.
        String yaml = "MySQL:\n  Enabled: " + enabled + "\n  URI: " + uri
                + "\n  Username: custompolls\n  Password: custompolls\n";
        Files.write(file.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs a statement on the test database; gives the first column of the first row, if any. */
    private static String sql(String query) {
        try (Connection connection = DriverManager.getConnection("jdbc:" + URI, "custompolls", "custompolls");
                Statement statement = connection.createStatement()) {
            // execute returns false for updates, inserts and drops, which have no result set, so
            // those give null.
            if (!statement.execute(query)) {
                return null;
            }
            ResultSet rows = statement.getResultSet();
            return rows.next() ? rows.getString(1) : null;
        } catch (SQLException e) {
            // Rethrown unchecked so that lambdas passed to waitFor can call sql.
            throw new IllegalStateException(e);
        }
    }
}
