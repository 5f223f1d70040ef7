/*
 * Builds Android toasts without showing them, so callers still call show(). All but the
 * three-argument makeToast fix the length to Toast.LENGTH_SHORT.
 */
package me.obteno.io.ui.util;

import android.content.Context;
import android.widget.Toast;

/** The app's short toasts. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static Toast makeText(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast makeToast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The only overload where the caller picks the duration, such as Toast.LENGTH_LONG.
     */
    public static Toast makeToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeDefaultToast(Context context, String text) {
        return makeToast(context, text);
    }
}
