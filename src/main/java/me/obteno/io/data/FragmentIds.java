package me.obteno.io.data;

import me.obteno.io.R;

/** The layouts of the app's data-bound screens, as their getFragmentId() names them (ViewModelFragment inflates it). */
public final class FragmentIds {
    public static int tryDemoDialog = R.layout.try_demo;
    public static int SEARCH_TODO = R.layout.fragment_search_todo;
    public static int STAFF_HOME = R.layout.fragment_staff_home;

    private FragmentIds() {
    }
}
