/*
 * Non-instantiable static helper that passes a level and message to the logger obtained from
 * CustomPolls.getInstance().
 */
package net.torbetec.custompolls.util;

import java.util.logging.Level;

import net.torbetec.custompolls.CustomPolls;

public class Logger {

    private Logger() {

    }

    public static void log(Level level, String message) {
        CustomPolls.getInstance().getLogger().log(level, message);
    }

}
