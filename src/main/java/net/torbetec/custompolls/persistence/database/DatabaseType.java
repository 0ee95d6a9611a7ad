/*
 * Names the two storage back ends and picks the active store at startup. initialise must run
 * before getDatabase, which returns null until then.
 */
package net.torbetec.custompolls.persistence.database;

import java.util.logging.Level;

import net.torbetec.custompolls.persistence.database.action.DatabaseStore;
import net.torbetec.custompolls.persistence.database.action.FlatfileDatabase;
import net.torbetec.custompolls.persistence.database.action.MySQLDatabase;
import net.torbetec.custompolls.persistence.file.config.SettingsConfig;
import net.torbetec.custompolls.util.Logger;

public enum DatabaseType {

    FLATFILE(false),
    MYSQL(true);

    /**
     * Per-type flag exposed through isSynced; only MYSQL sets it to true.
     */
    private final boolean synced;

    DatabaseType(boolean synced) {
        this.synced = synced;
    }

    private static DatabaseStore database;

    public static void initialise() {
        // With MySQL enabled, a failed connection falls back to the flat-file store and logs a
        // severe message, so a store is always set.
        if (SettingsConfig.MYSQL_ENABLED.getBoolean()) {
            MySQLDatabase db = new MySQLDatabase();

            if (db.connect()) {
                database = db;
                Logger.log(Level.INFO, "Successfully connected to the MySQL database");
            } else {
                database = new FlatfileDatabase();
                Logger.log(Level.SEVERE, "Wasn't able to connect to the MySQL database. Reverting to FlatFile.");
            }
        } else {
            database = new FlatfileDatabase();
        }

        // Logs the class name of whichever store was chosen.
        Logger.log(Level.INFO, "Database set to '" + database.getClass().getSimpleName() + "'");
    }

    public static DatabaseStore getDatabase() {
        return database;
    }

    public boolean isSynced() {
        return synced;
    }

}
