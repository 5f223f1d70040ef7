package resources;

import me.obteno.io.R;

/**
 * Colour resource ids under the names the staff home uses, read from the R that aapt makes.
 */
public abstract class Colors {
    public static int statusBarBackground = R.color.status_bar_background;
}
