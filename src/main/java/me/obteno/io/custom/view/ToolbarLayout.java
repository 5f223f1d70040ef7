package me.obteno.io.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import me.obteno.io.R;

/**
 * The views of the base activities' toolbar (toolbar_layout, inflated with the mode's toolbar
 * theme), which the activity installs as the action bar's custom view. IODaggerBaseActivity names
 * them as below; IOBaseActivity's names for the same views follow. The layout has no close icon
 * and no right icon: both stay null, and their callers check for that.
 */
public class ToolbarLayout {
    private final View view;

    public final View toolbarContent;
    public final View toolbarBackground;
    public final TextView titleView;
    public final ImageButton leftButton;
    public final ImageButton rightButton;
    public final View extraButton;
    public final View noticeButton;
    public final ImageView noticeIcon;
    public final View noticeBadge;
    public final View fieldReportButton;
    public final ImageView fieldReportIcon;
    public final View chatButton;
    public final ImageView chatIcon;
    public final View filterButton;
    public ImageView closeIcon;
    public View rightIcon;

    public final TextView titleText;
    public final View toolbarContainer;
    public final View rightSubButton;
    public final View rightExtraButton;
    public final View subLayout;
    public final View optionButton;

    public ToolbarLayout(Context context, Toolbar toolbar, int theme) {
        view = LayoutInflater.from(new ContextThemeWrapper(context, theme))
                .inflate(R.layout.toolbar_layout, toolbar, false);
        toolbarContent = toolbarBackground = toolbarContainer = view;
        titleView = titleText = view.findViewById(R.id.title_view);
        leftButton = view.findViewById(R.id.left_button);
        rightButton = view.findViewById(R.id.right_button);
        extraButton = rightSubButton = view.findViewById(R.id.extra_button);
        noticeButton = subLayout = view.findViewById(R.id.notice_button);
        noticeIcon = view.findViewById(R.id.notice_icon);
        noticeBadge = rightExtraButton = view.findViewById(R.id.notice_badge);
        fieldReportButton = view.findViewById(R.id.field_report_button);
        fieldReportIcon = view.findViewById(R.id.field_report_icon);
        chatButton = view.findViewById(R.id.chat_button);
        chatIcon = view.findViewById(R.id.chat_icon);
        filterButton = optionButton = view.findViewById(R.id.filter_button);
    }

    public View getView() {
        return view;
    }
}
