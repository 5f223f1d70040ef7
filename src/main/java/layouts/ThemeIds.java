package layouts;

import me.obteno.io.R;

/**
 * The toolbar themes ToolbarLayout inflates its views with, one per kind of toolbar mode.
 */
public abstract class ThemeIds {
    public static int toolbar_main = R.style.toolbar_main;
    public static int toolbar_sub = R.style.toolbar_sub;
    public static int toolbar_white = R.style.toolbar_white;
    public static int toolbar_search = R.style.toolbar_search;
    public static int toolbar_detail = R.style.toolbar_detail;
    public static int toolbar_search_type = R.style.toolbar_search_type;
}
