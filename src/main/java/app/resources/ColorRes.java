package app.resources;

import me.obteno.io.R;

/**
 * The app's color resource ids, read from the R that aapt makes, grouped by part of the app.
 */
public abstract class ColorRes {
    // base activities
    public static int icon_tint = R.color.icon_tint;
    public static int icon_tint_light = R.color.icon_tint_light;

    // chatbot, image picker
    public static int status_bar = R.color.status_bar;
}
