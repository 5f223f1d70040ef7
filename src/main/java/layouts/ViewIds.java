package layouts;

import me.obteno.io.R;

/**
 * View ids of the base activities' layout (activity_base), read from the R that aapt makes.
 */
public abstract class ViewIds {
    public static int toolbar = R.id.toolbar;
    public static int fragment_container = R.id.fragment_container;
    public static int expandable_layout = R.id.expandable_layout;
    public static int search_edit_text = R.id.search_edit_text;
    public static int search_button = R.id.search_button;
    public static int search_type_layout = R.id.search_type_layout;
    public static int search_type_icon = R.id.search_type_icon;
}
