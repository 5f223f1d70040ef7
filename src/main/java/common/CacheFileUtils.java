/*
 * Stateless static helpers. The flag checks compare text case-insensitively, and the keyboard and
 * height helpers go through the context's system services and resources.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * Small helpers the screens share: the server's Y/N flags, the keyboard, the status-bar height, a
 * plain alert and cache-file removal.
 */
public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    /** The server marks a set flag with "Y". */
    public static boolean isTrueValue(String flag) {
        return "Y".equalsIgnoreCase(flag);
    }

    /**
     * A null or any other text counts as neither true nor false, because both checks return false
     * for it.
     */
    public static boolean isFalseValue(String flag) {
        return "N".equalsIgnoreCase(flag);
    }

    /**
     * Same as isTrueValue: "y" gives true, while null, "N" or "yes" give false.
     */
    public static boolean parseFlag(String flag) {
        return isTrueValue(flag);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; an id of 0 means the resource is absent,
        // and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus comes first, since the input method shows for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service leaves the keyboard as it is, with no error.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void show(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // A missing path does nothing; a file that exists but can't be deleted is only logged,
        // never thrown.
        if (file.exists() && !file.delete()) logging.AppLogger.debug("not deleted: " + path);
    }
}
