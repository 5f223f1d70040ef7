package me.obteno.io.util;

import common.CacheFileUtils;
import storage.KeyValueStore;

/**
 * The functions the company has switched on for the signed-in user, kept in the settings store as
 * "Y" or "N" under FUNC_<name> (a missing switch is off).
 */
public final class FuncSet {
    private FuncSet() {
    }

    private static boolean isOn(String name) {
        return CacheFileUtils.isTrueValue(KeyValueStore.getInstance().getString("FUNC_" + name));
    }

    /** Screens may not be captured. */
    public static boolean useSecureScreen() {
        return isOn("SECURE_SCREEN");
    }

    /** The stay check follows the location in the background. */
    public static boolean useStayCheck() {
        return isOn("STAY_CHECK");
    }

    /** The location is used by a background service, which is explained before it is asked for. */
    public static boolean useBackgroundService() {
        return isOn("BACKGROUND_SERVICE");
    }

    public static boolean useChat() {
        return isOn("CHAT");
    }

    public static boolean useFieldReport() {
        return isOn("FIELD_REPORT");
    }
}
