package net.torbetec.custompolls.util;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {

    /**
     * One amount and its unit, such as "15minutes", "30m" or "2 days". Longer unit names come
     * first, so "mo" is read as months before "m" as minutes.
     */
    private static final Pattern PART = Pattern.compile(
            "\\s*(\\d+)\\s*(years|year|y|months|month|mo|weeks|week|w|days|day|d|hours|hour|h|minutes|minute|mins|min|m|seconds|second|secs|sec|s)\\s*",
            Pattern.CASE_INSENSITIVE);

    private DateUtil() {
    }

    /**
     * Reads a duration made of one or more parts, such as "15minutes", "10seconds" or "1h30m".
     *
     * @param text The duration
     * @return The duration in milliseconds, or -1 when the text can't be read
     */
    public static long parseDateDiff(String text) {
        if (text == null) {
            return -1L;
        }

        Matcher matcher = PART.matcher(text);
        long total = 0L;
        int end = 0;

        while (end < text.length()) {
            // Every part must start where the previous one ended, so nothing else may stand between.
            if (!matcher.find(end) || matcher.start() != end) {
                return -1L;
            }

            try {
                total = Math.addExact(total, Math.multiplyExact(Long.parseLong(matcher.group(1)), unit(matcher.group(2).toLowerCase())));
            } catch (ArithmeticException | NumberFormatException e) {
                return -1L;
            }
            end = matcher.end();
        }

        return end == 0 ? -1L : total;
    }

    private static long unit(String unit) {
        if (unit.startsWith("y")) return TimeUnit.DAYS.toMillis(365);
        if (unit.startsWith("mo")) return TimeUnit.DAYS.toMillis(30);
        if (unit.startsWith("w")) return TimeUnit.DAYS.toMillis(7);
        if (unit.startsWith("d")) return TimeUnit.DAYS.toMillis(1);
        if (unit.startsWith("h")) return TimeUnit.HOURS.toMillis(1);
        if (unit.startsWith("m")) return TimeUnit.MINUTES.toMillis(1);
        return TimeUnit.SECONDS.toMillis(1);
    }
}
