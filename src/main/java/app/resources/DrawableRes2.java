package app.resources;

import me.obteno.io.R;

/**
 * The app's drawable resource ids, read from the R that aapt makes, grouped by part of the app.
 */
public abstract class DrawableRes2 {
    // base activities
    public static int ic_logo_transparent = R.drawable.ic_logo_transparent;
    public static int ic_notice_transparent = R.drawable.ic_notice_transparent;
    public static int ic_chat_transparent = R.drawable.ic_chat_transparent;
    public static int ic_close_sub = R.drawable.ic_close_sub;
    public static int ic_back_sub = R.drawable.ic_back_sub;
    public static int ic_close = R.drawable.ic_close;
    public static int ic_back = R.drawable.ic_back;
    public static int ic_close_detail = R.drawable.ic_close_detail;
    public static int ic_logo_home = R.drawable.ic_logo_home;
    public static int ic_notice_home = R.drawable.ic_notice_home;
    public static int ic_chat_home = R.drawable.ic_chat_home;
    public static int ic_field_report = R.drawable.ic_field_report;
    public static int ic_back_tinted = R.drawable.ic_back_tinted;
    public static int ic_logo = R.drawable.ic_logo;
    public static int ic_notice = R.drawable.ic_notice;
    public static int ic_chat = R.drawable.ic_chat;
    public static int ic_search = R.drawable.ic_search;
    public static int ic_search_type = R.drawable.ic_search_type;
    public static int ic_close_search_type = R.drawable.ic_close_search_type;
    public static int ic_search_type_primary = R.drawable.ic_search_type_primary;
    public static int ic_search_type_secondary = R.drawable.ic_search_type_secondary;

    // attendance
    public static int icAbnormalPunch = R.drawable.ic_abnormal_punch;
    public static int icAbnormalAttendance = R.drawable.ic_abnormal_attendance;
}
