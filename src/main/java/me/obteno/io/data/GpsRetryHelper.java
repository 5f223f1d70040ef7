package me.obteno.io.data;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import me.obteno.io.R;
import me.obteno.io.architecture.main.MainActivity;

/**
 * What the location check falls back on, and the notice screen the toolbar opens.
 */
public final class GpsRetryHelper {
    /** Opens the notice list, a screen outside this part of the app. */
    public static final String ACTION_NOTICE = "me.obteno.io.action.NOTICE";

    private GpsRetryHelper() {
    }

    /** The check gave up after too many tries: says so instead of asking again. */
    public static void showLocationUnavailable(Context context) {
        Toast.makeText(context, R.string.location_unavailable_message, Toast.LENGTH_LONG).show();
    }

    /** Starts the app again from its launcher, e.g. once the demo user is signed in. */
    public static void retry(Context context) {
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void openNotice(Context context) {
        context.startActivity(ActivityStarter.intent(context, ACTION_NOTICE));
    }
}
