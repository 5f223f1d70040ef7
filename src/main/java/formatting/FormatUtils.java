package formatting;

import java.util.Locale;

/** Text forms of values for the log and the screens. */
public final class FormatUtils {
    private FormatUtils() {
    }

    /** A byte count as "512 B", "1.5 kB" (si, steps of 1000) or "1.5 KiB" (steps of 1024). */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
