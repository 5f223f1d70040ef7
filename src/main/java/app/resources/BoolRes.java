package app.resources;

import me.obteno.io.R;

/**
 * The app's bool resource ids, read from the R that aapt makes.
 */
public abstract class BoolRes {
    public static int lightStatusBar = R.bool.lightStatusBar;
}
