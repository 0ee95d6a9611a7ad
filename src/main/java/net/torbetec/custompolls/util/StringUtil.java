package net.torbetec.custompolls.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

/**
 * Provides fast and easy access to a Spigot ChatColor or String color format method.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Colors the given message by translating '&amp;' color codes into {@link ChatColor#COLOR_CHAR}.
     * @param string The string to color.
     * @return The colored string message.
     *
     * @see #colorize(List)
     */
    public static String colorize(String string) {
        if (string == null) {
            return string; // colorizing nothing = nothing
        }

        return ChatColor.translateAlternateColorCodes('&', string);
    }

    /**
     * Bulk method to {@link #colorize(String)}.
     * @param strings The strings to color.
     * @return A list filled with the colored string messages.
     */
    public static List<String> colorize(List<String> strings) {
        List<String> newStrings = new ArrayList<>();

        // A null list throws here; null entries are kept in their positions.
        for (String string : strings) {
            if (string == null) {
                newStrings.add(string);
                continue;
            }

            newStrings.add(ChatColor.translateAlternateColorCodes('&', string));
        }

        return newStrings;
    }


    public static List<String> replace(List<String> lore, HashMap<String, String> replacements) {

        // Null or empty input is returned as the same object, not a copy; every other call returns
        // a new list.
        if (lore == null || lore.isEmpty()) {
            return lore;
        }

        List<String> newLines = new ArrayList<String>() {{
            for (String line : lore) {
                // Each replacement runs on the result of the previous one, in HashMap order, so a
                // value containing another key may be replaced again.
                for (Map.Entry<String, String> entry : replacements.entrySet()) {
                    line = line.replace(entry.getKey(), entry.getValue());
                }
                add(line);
            }
        }};

        return newLines;
    }


    /**
     * Reverses the colors of a string by replacing {@link ChatColor#COLOR_CHAR} with the given char.
     * @param replacement The char to put in place of the color char.
     * @param string The string to color.
     * @return The re-colored string (note this will have color strings!).
     */
    public static String reverseColor(char replacement, String string) {
        if (string == null) {
            return string; // uncoloring nothing = nothing
        }

        // Replaces every colour char, not just those before a valid code.
        return string.replace(ChatColor.COLOR_CHAR + "", replacement + "");
    }

    /**
     * Bulk method to {@link #reverseColor(char, String)}.
     * @param replacement The char to put in place of the color char.
     * @param strings The strings to re-color.
     * @return A list filled with uncolored strings.
     */
    public static ArrayList<String> reverseColor(char replacement, List<String> strings) {
        return new ArrayList<String>() {{
            for (String string : strings) {
                add(reverseColor(replacement, string));
            }
        }};
    }

    /**
     * Always two decimals with grouping in the default locale, e.g. 1234.5 gives "1,234.50", while
     * 0.5 gives ".50" because the integer digits are optional.
     */
    public static String formatPrice(double cost) {
        return new DecimalFormat("#,###.00").format(cost);
    }

    public static String formatDouble(double num) {
        // Same shape without grouping: 1234.5 gives "1234.50".
        return new DecimalFormat("#.00").format(num);
    }

    public static String formatChance(double chance) {
        // Up to three decimals with trailing zeros dropped: 0.25 gives "0.25", 1.0 gives "1".
        return new DecimalFormat("0.###").format(chance);
    }

}
