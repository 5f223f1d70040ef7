package helper;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Parses and formats the attendance trace's times: the server's date-time text, the time of day
 * shown on a row, and a duration in minutes as hours and minutes.
 */
public final class DateTimeHelper {
    public static final DateTimeFormatter inputFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter outputFormatter = DateTimeFormat.forPattern("HH:mm");

    private DateTimeHelper() {
    }

    /** Null for a missing or unreadable text. */
    public static DateTime parseDateTime(String text, DateTimeFormatter formatter) {
        if (text == null || text.isEmpty()) return null;
        try {
            return formatter.parseDateTime(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String formatDuration(long minutes) {
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }
}
