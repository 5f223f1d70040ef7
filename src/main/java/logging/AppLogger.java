package logging;

import android.util.Log;

/**
 * The app's log: every line goes to logcat under the tag "IO" or the caller's tag.
 */
public final class AppLogger {
    private static final String TAG = "IO";

    private AppLogger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        debug(message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void exception(Throwable throwable) {
        error(throwable);
    }
}
