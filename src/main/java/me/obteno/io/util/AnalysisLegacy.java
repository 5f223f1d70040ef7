package me.obteno.io.util;

import android.util.Log;

/**
 * Plain stand-in for the analytics service, which can't be had here: each event goes to logcat
 * under the tag "Analysis" and nowhere else.
 */
public final class AnalysisLegacy {
    public enum LogType { FILE }

    private static final String TAG = "Analysis";

    private AnalysisLegacy() {
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void log(LogType type, String message) {
        Log.i(TAG, type + ": " + message);
    }

    public static void trackTryDemo() {
        logEvent("TryDemo");
    }
}
