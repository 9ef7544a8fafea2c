/*
 * Formats a millisecond duration as clock text, dropping the parts outside each format.
 */
package fr.zenberel.modules.common.utils;

import java.util.Locale;

/**
 * Formats elapsed milliseconds: 3,723,456 ms gives "01:02" and "03.456".
 */
public class TimeUtils {

    public static String formatTimeHourMinutes(long millis) {
        // Hours never wrap at 24, so 90,000,000 ms gives "25:00"; the seconds are dropped.
        return String.format(Locale.US, "%02d:%02d", millis / 3_600_000, millis / 60_000 % 60);
    }

    public static String formatTimeSecondesMillis(long millis) {
        // Whole minutes are dropped, so 60,007 ms gives "00.007".
        return String.format(Locale.US, "%02d.%03d", millis / 1000 % 60, millis % 1000);
    }
}
