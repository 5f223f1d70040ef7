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

    public static boolean useAtt() {
        return isOn("ATT");
    }

    public static boolean useSch() {
        return isOn("SCH");
    }

    public static boolean isUseMyHistory() {
        return isOn("MY_HISTORY");
    }

    public static boolean useOTW() {
        return isOn("OTW");
    }

    public static boolean isOTWTarget() {
        return isOn("OTW_TARGET");
    }

    public static boolean isUseJourneyPlan() {
        return isOn("JOURNEY_PLAN");
    }

    public static boolean useTodo() {
        return isOn("TODO");
    }

    public static boolean useC2E() {
        return isOn("C2E");
    }

    public static boolean useLegoReport() {
        return isOn("LEGO_REPORT");
    }

    public static boolean isUseFmDailySales() {
        return isOn("FM_DAILY_SALES");
    }

    public static boolean isUseFmPrice() {
        return isOn("FM_PRICE");
    }

    public static boolean isUseFmInventory() {
        return isOn("FM_INVENTORY");
    }

    public static boolean isUseFmShelfShare() {
        return isOn("FM_SHELF_SHARE");
    }

    public static boolean useExpense() {
        return isOn("EXPENSE");
    }

    public static boolean isExrCategoryExist() {
        return isOn("EXR_CATEGORY");
    }

    public static boolean useTAM() {
        return isOn("TAM");
    }

    public static boolean useEDocument() {
        return isOn("E_DOCUMENT");
    }

    /** The user's work policy (FUNC_WORK_POLICY), handed to the schedule calendar. */
    public static String getWorkPolicy() {
        return KeyValueStore.getInstance().getString("FUNC_WORK_POLICY");
    }
}
