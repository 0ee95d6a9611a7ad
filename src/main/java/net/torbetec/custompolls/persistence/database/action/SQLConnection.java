/*
 * Manages JDBC access to a MySQL database configured through SettingsConfig and brings its schema
 * up to date by running numbered SQL migration scripts. Callers register migrations first, then
 * call setupConnection, which registers the driver, reads the version stored in the _meta table
 * and applies each later migration on one connection with auto-commit off. The connected flag is
 * shared state: driver loading, the version check and every openConnection call write it, and
 * getConnectionStatus reports its latest value. The query helpers either open and close their own
 * connection or run on one the caller owns, and they return false rather than throw on SQL errors.
 */
package net.torbetec.custompolls.persistence.database.action;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;
import net.torbetec.custompolls.persistence.file.config.SettingsConfig;
import net.torbetec.custompolls.util.Logger;

public class SQLConnection {

    /**
     * Maps a schema version to the resource path of its SQL script; updateDatabase looks up every
     * version from its start through latestVersion, version 0 included, so each version in that
     * range is expected to have an entry.
     */
    private Map<Integer, String> migrations;

    /**
     * Highest id passed to registerMigration, or 0 when none was; the schema is migrated up to
     * this version.
     */
    private int latestVersion;

    /**
     * Also written by openConnection, so a later failed open flips this back to false even after
     * setup succeeded.
     */
    private boolean connected;

    public SQLConnection() {
        latestVersion = 0;
        connected = false;
        migrations = new HashMap<Integer, String>();
    }

    /**
     * Registering an id again replaces its file, and latestVersion only grows: registering 1 then
     * 3 gives 3, and registering 2 afterwards keeps 3.
     */
    public void registerMigration(int id , String file) {
        migrations.put(id, file);
        if (id > latestVersion) latestVersion = id;
    }

    /**
     * Sets up the database and updates it if needed.
     */
    public void setupConnection() {
        Class<?> driverClass = null;

        try {
            // If the class is not on the classpath, driverClass stays null and setup ends with
            // connected false.
            driverClass = Class.forName("com.mysql.jdbc.Driver");
        }
        catch(ClassNotFoundException e) {
            connected = false;
        }

        if(driverClass != null) {
            try {
               try {
                   // Registers a fresh driver instance with DriverManager so that the jdbc: URL
                   // built in openConnection can resolve to it.
                   DriverManager.registerDriver((Driver) driverClass.newInstance());
                   connected = true;
               }
               catch(SQLException e) {
                   connected = false;
               }
            }
            catch(InstantiationException e) {
                connected = false;
            }
            catch(IllegalAccessException e) {
                connected = false;
            }
        }

        else {
            connected = false;
        }

        // The version check runs only after the driver is registered, and its result replaces
        // connected, so a failed migration also reports the database as unavailable.
        if (connected) {
            try {
                connected = checkDatabaseVersion();
            }
            catch (Exception e) {
                e.printStackTrace();
                connected = false;
            }
        }
    }

    /**
     * Sets up the _meta table if it is missing
     * and checks the database version.
     */
    private boolean checkDatabaseVersion() {
        boolean successful = false;
        Connection connection = null;

        try {
            // If the open fails this is null, and the resulting NullPointerException escapes this
            // method's SQLException catch and reaches setupConnection's catch of Exception.
            connection = this.openConnection();
            DatabaseMetaData databaseMetaData = connection.getMetaData();

            // Looks for a table named _meta without narrowing by catalog or schema; no row means a
            // fresh database, so migration starts at version 0, which also creates _meta.
            ResultSet resultSet = databaseMetaData.getTables(null, null, "_meta", null);
            if (!resultSet.next()) {
                successful = updateDatabase(0);
            }
            else {
                // getDatabaseVersion opens a second connection while this one stays open, and
                // gives 0 when the version row is missing or unreadable.
                int version = getDatabaseVersion();
                // A stored version above latestVersion leaves successful false, so setup fails.
                // The stored version is already applied, so the update starts at the next one.
                if (version < latestVersion) {
                    // For example, stored version 2 with latestVersion 4 runs scripts 3 and 4 and
                    // leaves 4 recorded in _meta.
                    successful = updateDatabase(version + 1);
                }
                else if (version == latestVersion) {
                    successful = true;
                }
            }
            resultSet.close();
        } catch (SQLException ignored) {
            successful = false;
        }
        finally {
            if (connection != null) {
                try {
                    connection.close();
                }
                catch (SQLException ignored) {
                }
            }
        }

        return successful;
    }

    /**
     * Updates the database.
     * @return success status of database update
     */
    private boolean updateDatabase(int currentVersion) {
        boolean successful = false;
        // Uses a connection separate from the one checkDatabaseVersion is still holding; every
        // statement of this call, including the version rows, goes through it.
        Connection connection = this.openConnection();

        Savepoint savepoint = null;
        try {
            // The migrations and their version rows run in one transaction on this connection,
            // so a failure can be rolled back.
            connection.setAutoCommit(false);
            savepoint = connection.setSavepoint("update-savepoint");
        }
        catch (SQLException e) {
            // If only the savepoint fails, auto-commit may already be off but savepoint stays
            // null, so the failure path further down can only log.
            if (e instanceof SQLFeatureNotSupportedException) {
                Logger.log(Level.SEVERE, "SQL save points is not supported by this database.");
            }
            else {
                e.printStackTrace();
            }
        }

        // Versions run in ascending order from currentVersion through latestVersion inclusive, and
        // each script is read fully before any of its statements run.
        for (int version = currentVersion; version <= latestVersion; version++) {
            // Version 0 first creates the _meta table that every version row is written to; IF NOT
            // EXISTS lets this run when the table is already present.
            if (version == 0) query(connection, "CREATE TABLE IF NOT EXISTS `_meta` (`name` varchar(255) NOT NULL, `value` varchar(255) NOT NULL, PRIMARY KEY (`name`)) ENGINE=InnoDB DEFAULT CHARSET=latin1;");

            // The script is read as a resource of the CustomPolls instance, and lines are rejoined
            // with newlines so statements that span lines stay intact.
            InputStreamReader reader = new InputStreamReader(CustomPolls.getInstance().getResource(migrations.get(version)));
            StringBuilder builder = new StringBuilder();
            BufferedReader in = new BufferedReader(reader);

            try {
                String line;
                while ((line = in.readLine()) != null) {
                    builder.append(line);
                    builder.append('\n');
                }
                successful = true;
            }
            catch (IOException e) {
                e.printStackTrace();
                successful = false;
            }
            finally {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (successful) {
                // Splitting on every semicolon means a script cannot use ';' inside string
                // literals or routine bodies; blank pieces, such as the text after the final ';',
                // are skipped.
                for (String query : builder.toString().split(";")) {
                    if (!query.trim().equals("")) successful = query(connection, query.trim());
                    if (!successful) break;
                }

                // Only record the version once all of its statements succeeded
                if (successful) successful = query(connection, "INSERT INTO _meta (name, value) VALUES ('version', ?) ON DUPLICATE KEY UPDATE value = ?", version, version);
            }
            // The first failing version stops the loop, so later versions are neither run nor
            // recorded.
            if (!successful) break;
        }
        // Nothing is committed explicitly until every version in the range has succeeded.
        if (successful) {
            try {
                connection.commit();
            }
            catch (SQLException e) {
                e.printStackTrace();
                successful = false;
            }
        }
        if (!successful) {
            // Rolling back to the savepoint taken before the loop discards the uncommitted changes
            // made on this connection since then.
            if (savepoint != null) {
                try {
                    connection.rollback(savepoint);
                    connection.releaseSavepoint(savepoint);
                    Logger.log(Level.SEVERE, "Failed to update database!");
                }
                catch (SQLException e) {
                    if (e instanceof SQLFeatureNotSupportedException) {
                        Logger.log(Level.SEVERE, "Failed to update database and save points are disabled!");
                    }
                    else {
                        e.printStackTrace();
                        Logger.log(Level.SEVERE, "Failed to update database and failed to rollback!");
                    }
                }
            }
            else {
                Logger.log(Level.SEVERE, "Failed to update database and failed to rollback!");
            }
        }
        // The connection is closed whether or not the update worked; the boolean result is what
        // checkDatabaseVersion passes back.
        closeConnection(connection);

        return successful;
    }

    /**
     * Opens a new connection
     *
     * @return connection
     */
    public Connection openConnection() {
        Connection conn = null;

        try {
            conn = DriverManager.getConnection("jdbc:" + SettingsConfig.MYSQL_URI.getString(), SettingsConfig.MYSQL_USERNAME.getString(), SettingsConfig.MYSQL_PASSWORD.getString());
            connected = true;

            // A null or already closed connection counts as failure: throwing sends control to the
            // catch below, which sets connected back to false.
            if (conn == null || conn.isClosed()) {
                throw new RuntimeException();
            }
        }

        catch(Exception e) {
            // Every failure is swallowed and null is returned, so callers must check for null
            // before use.
            connected = false;
        }

        return conn;
    }

    /**
     * Closes connection
     *
     * @param connection connection to close
     */
    public void closeConnection(Connection connection) {
        closeConnection(connection, null, null);
    }

    /**
     * Closes Connection (and PreparedStatement)
     *
     * @param connection connection to close
     * @param statement statement to close
     */
    public void closeConnection(Connection connection, PreparedStatement statement) {
        closeConnection(connection, statement, null);
    }

    /**
     * Closes connection (and PreparedStatement and ResultSet)
     *
     * @param connection connection to close
     * @param statement statement to close
     * @param resultSet result set to close
     */
    public void closeConnection(Connection connection, PreparedStatement statement, ResultSet resultSet) {
        // Resources are closed in reverse order of creation, result set, statement and then
        // connection; null arguments are skipped, and a failed close is ignored so the remaining
        // ones still run.
        if (resultSet != null) {
            try {
                resultSet.close();
            }
            catch (SQLException ignored) {
            }
        }

        if (statement != null) {
            try {
                statement.close();
            }
            catch (SQLException ignored) {
            }
        }

        if (connection != null) {
            try {
                connection.close();
            }
            catch (SQLException ignored) {
            }
        }
    }

    /**
     * Get's if database connection was established successfully.
     *
     * @return database connection successful
     */
    public boolean getConnectionStatus() {
        return connected;
    }

    /**
     * Runs a no return from database query without params.
     * @param query query
     * @return successful
     */
    public boolean query(String query) {
        return query(query, new Object[0]);
    }

    /**
     * Runs a no return from database query.
     * @param query query
     * @param objects params
     * @return successful
     */
    public boolean query(String query, Object...objects) {
        // Uses a short-lived connection that the finally block closes even when the query fails;
        // if the open failed, the null connection reaches the overload below, where the null
        // dereference is not a SQLException and so is not caught.
        Connection connection = this.openConnection();

        try {
            return query(connection, query, objects);
        }
        finally {
            if (connection != null) {
                try {
                    connection.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs a no return from database query without params.
     * @param connection mysql connection
     * @param query query
     * @return successful
     */
    public boolean query(Connection connection, String query) {
        return query(connection, query, new Object[0]);
    }

    /**
     * Runs a no return from database query.
     * @param connection mysql connection
     * @param query query
     * @param objects params
     * @return successful
     */
    public boolean query(Connection connection, String query, Object...objects) {
        boolean successful = false;
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(query);

            // Parameters bind by position, with JDBC indexes starting at 1, e.g. objects {5, "a"}
            // fill the first and second '?'.
            for (int i = 0; i < objects.length; i++) {
                statement.setObject(i + 1, objects[i]);
            }

            // execute accepts DDL, updates and selects alike; any result set is discarded, and
            // success only means no SQLException was thrown.
            statement.execute();
            successful = true;
        } catch (SQLException e) {
            e.printStackTrace();
            successful = false;
        }
        finally {
            // Only the statement is closed; the connection belongs to the caller and stays open.
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return successful;
    }

    /**
     * Fetches current database version
     * @return database version
     */
    public int getDatabaseVersion() {
        // 0 is also the result for a missing row, a non-numeric value or a SQL error.
        int version = 0;
        Connection connection = this.openConnection();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement("SELECT value FROM _meta WHERE name = 'version';");

            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // The value column is varchar, so the version is stored as text and parsed, e.g.
                // "3" gives 3.
                version = Integer.parseInt(resultSet.getString("value"));
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return version;
    }

}
