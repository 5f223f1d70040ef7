/*
 * Base activity for screens that host fragments under a configurable toolbar, and that share a
 * status bar style, a progress dialog, a notice badge and location permission checks. onCreate
 * styles the window, emits CREATE into lifecycleSubject and creates fragmentManager, mainHandler
 * and progressDialog. setContentView then builds the toolbar from toolbarType and toolbarMode, so
 * setToolbarMode has to be called before it. Notice state flows checkNotice, checkPushBadge,
 * handleNoticeExist, updateNoticeBadges. The location gate keeps pendingGpsAction and requestCount
 * across dialogs, settings returns with code 1090 and permission results with code 2011.
 */
package me.obteno.io.architecture.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.trello.rxlifecycle3.android.ActivityEvent;

import common.CacheFileUtils;

import dialogs.ConfirmDialog;
import dialogs.SelectPopup;

import expandable.ExpandListener;

import fragments.FragmentBackHandler;

import injection.ActivityInitHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lifecycle.LifecycleBinder;
import lifecycle.UntilEventTransformer;

import logging.AppLogger;

import me.obteno.io.R;
import me.obteno.io.IOApp;
import me.obteno.io.architecture.data.notification.NOTIFICATION;
import me.obteno.io.architecture.data.source.remote.response.RESPONSE_NOTIFICATION_LIST;
import me.obteno.io.custom.dialog.InfoDialog;
import me.obteno.io.custom.view.ToolbarLayout;
import me.obteno.io.data.Account;
import me.obteno.io.data.ActivityStarter;
import me.obteno.io.data.G;
import me.obteno.io.data.GpsRetryHelper;
import me.obteno.io.data.IOGPSWifi;
import me.obteno.io.net.IORestClient;
import me.obteno.io.net.data.FieldReportGroupData;
import me.obteno.io.push.PushBaseManager;
import me.obteno.io.scheduleV2.dialog.PermissionDialog;
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType;
import me.obteno.io.ui.base.ActivityLoadingView;
import me.obteno.io.ui.base.ActivityResultHandler;
import me.obteno.io.ui.base.LoadingDialog;
import me.obteno.io.ui.base.LocaleHelper;
import me.obteno.io.util.AnalysisLegacy;
import me.obteno.io.util.FuncSet;

import app.resources.ResourceIds;

import storage.KeyValueStore;

/**
 * Base activity with shared toolbar, progress, notice and permission handling.
 */
public abstract class IODaggerBaseActivity extends AppCompatActivity implements ActivityLoadingView {
    /**
     * Set to this activity in onCreate and null before then; dialogs, drawables and keyboard
     * helpers all use it.
     */
    public Context context;
    /**
     * Main-looper handler created in onCreate. It carries the progress timeout and the badge
     * update posted from checkPushBadge.
     */
    public Handler mainHandler;
    /**
     * Null until setUpActionBar finds R.id.toolbar. updateToolbarLayout, setUpSearchBar and
     * setRightIconVisible use it without a null check, so they need a layout that has a toolbar.
     */
    public ToolbarLayout toolbarHelper;
    /**
     * First receiver in the onActivityResult fan-out, called before currentFragment and
     * fragmentCallback.
     */
    public ActivityResultHandler activityResultListener;

    public static final int defaultToolbarType = R.style.toolbar_main;
    /**
     * Created in onCreate. Every show method returns silently while it is still null.
     */
    public LoadingDialog progressDialog = null;
    /**
     * Starts as the base class name and is replaced in onCreate by the runtime subclass's simple
     * name.
     */
    public String tag = IODaggerBaseActivity.class.getSimpleName();
    public FragmentManager fragmentManager = null;
    /**
     * Fragment asked first by onBackPressed. commitFragment sets it, and the back stack listener
     * resets it after a pop.
     */
    public FragmentBackHandler currentBackHandler = null;
    /**
     * Extra fragment that receives every activity result, plus RESULT_OK for location code 2011
     * and camera code 2012.
     */
    public Fragment fragmentCallback = null;
    /**
     * Log prefix only. It takes tag's initial base class name at construction and is overwritten
     * in onCreate.
     */
    public String activityName = tag;
    /**
     * This value matches no case in updateToolbarLayout, so that method uses its default branch.
     * Without a setToolbarMode call, statusBarColor keeps its own initializer and not the value
     * setToolbarMode pairs with this mode.
     */
    public int toolbarMode = 9502977;
    /**
     * Holds either a real color or one of the IOApp STATUS_ sentinel values that
     * applyStatusBarStyle compares for equality. Several toolbar modes also paint it as the
     * toolbar background.
     */
    public int statusBarColor = IOApp.COLOR_PRIMARY;
    public int toolbarType = defaultToolbarType;
    /**
     * Null unless createPushReceiver ran. onStart registers it and onDestroy unregisters it
     * through PushBaseManager.
     */
    public BroadcastReceiver pushReceiver = null;
    /**
     * Fragment last committed or found in R.id.fragment_container. It receives each activity
     * result and the all-granted 2011 result.
     */
    public Fragment currentFragment = null;
    /**
     * Dismissed in onDestroy when set.
     */
    public InfoDialog infoDialog = null;

    /**
     * When true, onSaveInstanceState empties the bundle after the framework has filled it.
     */
    public boolean saveStateDisabled = false;

    /**
     * Runs after every back stack change so currentFragment and currentBackHandler follow the
     * fragment that is now shown.
     */
    public FragmentManager.OnBackStackChangedListener backStackListener = () -> restoreFragmentState();
    /**
     * Posted 40 seconds after a progress dialog opens unless noAutoDismiss was set, and removed
     * again by hideProgress.
     */
    public Runnable progressTimeoutAction = () -> dismissProgressIfShowing();

    /**
     * Hook called 300 ms after a search toolbar toggle, with the state the toggle moved toward
     * (true when it opened).
     */
    public void onSearchToggled(boolean expanded) {
    }

    /**
     * Restyles the toolbar for toolbarMode. Each case sets only the views it names; other views
     * keep what ToolbarLayout or an earlier call gave them. Switching modes at runtime can
     * therefore leave buttons visible from the old mode.
     */
    public void updateToolbarLayout() {
        ImageView closeIcon = this.toolbarHelper.closeIcon;
        if (closeIcon != null) {
            closeIcon.setVisibility(View.GONE);
        }

        // The cast requires toolbarContent to sit in a Toolbar. Resetting topMargin to 0 first
        // stops a status-bar margin from an earlier mode surviving into a mode that does not add
        // one.
        Toolbar.LayoutParams contentParams = (Toolbar.LayoutParams) this.toolbarHelper.toolbarContent.getLayoutParams();
        contentParams.topMargin = 0;

        switch (this.toolbarMode) {
            case 9502976:
                // Pushes the content below the status bar. setToolbarMode pairs this mode with a
                // transparent status bar that applyStatusBarStyle lets content draw under.
                contentParams.topMargin = CacheFileUtils.getStatusBarHeight(this.context);
                this.toolbarHelper.noticeBadge.setVisibility(View.GONE);
                this.toolbarHelper.titleView.setVisibility(View.GONE);
                this.toolbarHelper.extraButton.setVisibility(View.GONE);
                this.toolbarHelper.rightButton.setVisibility(View.GONE);
                this.toolbarHelper.noticeButton.setVisibility(View.VISIBLE);

                // Whatever lies behind the toolbar shows through.
                this.toolbarHelper.toolbarBackground.setBackgroundColor(Color.TRANSPARENT);
                this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_logo_transparent);
                this.toolbarHelper.noticeIcon.setImageResource(R.drawable.ic_notice_transparent);

                // onEmptyButtonClick is an empty final method, so the logo button does nothing in
                // this mode.
                this.toolbarHelper.leftButton.setOnClickListener(view -> onEmptyButtonClick(view));
                this.toolbarHelper.noticeButton.setOnClickListener(view -> onNoticeIconClick(view));
                this.toolbarHelper.fieldReportButton.setVisibility(View.GONE);

                // The chat button and its listener appear only when the chat feature is on;
                // otherwise the button is hidden.
                if (FuncSet.useChat()) {
                    this.toolbarHelper.chatButton.setVisibility(View.VISIBLE);
                    this.toolbarHelper.chatButton.setOnClickListener(view -> onHelpIconClick(view));
                    this.toolbarHelper.chatIcon.setImageResource(R.drawable.ic_chat_transparent);
                } else {
                    this.toolbarHelper.chatButton.setVisibility(View.GONE);
                }
                break;

            // In this mode both toolbar buttons lead back: the right button through onNavigateBack
            // and the left through onBackClicked.
            case 9502980:
                this.toolbarHelper.extraButton.setVisibility(View.GONE);
                this.toolbarHelper.noticeBadge.setVisibility(View.GONE);
                this.toolbarHelper.rightButton.setVisibility(View.VISIBLE);
                this.toolbarHelper.rightButton.setImageResource(R.drawable.ic_close_sub);
                this.toolbarHelper.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNavigateBack();
                    }
                });
                this.toolbarHelper.noticeButton.setVisibility(View.GONE);
                this.toolbarHelper.titleView.setTextColor(IOApp.COLOR_WHITE);
                this.toolbarHelper.toolbarBackground.setBackgroundColor(IOApp.COLOR_PRIMARY);
                this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_back_sub);
                this.toolbarHelper.leftButton.setOnClickListener(view -> onSubBackClick(view));
                break;

            // Light toolbar with only a close button on the right; the left button is hidden.
            case 9502983:
                this.toolbarHelper.titleView.setVisibility(View.GONE);
                this.toolbarHelper.extraButton.setVisibility(View.GONE);
                this.toolbarHelper.rightButton.setVisibility(View.VISIBLE);
                this.toolbarHelper.rightButton.setImageResource(R.drawable.ic_close);
                this.toolbarHelper.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNavigateBack();
                    }
                });
                this.toolbarHelper.noticeButton.setVisibility(View.GONE);
                this.toolbarHelper.titleView.setTextColor(IOApp.COLOR_TITLE);
                this.toolbarHelper.toolbarBackground.setBackgroundColor(IOApp.COLOR_WHITE);
                this.toolbarHelper.leftButton.setVisibility(View.GONE);
                break;

            // The back button is the only control left visible here, and it is tinted against
            // statusBarColor as the background.
            case 9502993:
                this.toolbarHelper.titleView.setVisibility(View.GONE);
                this.toolbarHelper.extraButton.setVisibility(View.GONE);
                this.toolbarHelper.rightButton.setVisibility(View.GONE);
                this.toolbarHelper.noticeButton.setVisibility(View.GONE);

                this.toolbarHelper.toolbarBackground.setBackgroundColor(this.statusBarColor);

                this.toolbarHelper.leftButton.setOnClickListener(view -> onBackIconClick(view));

                this.toolbarHelper.titleView.setTextColor(IOApp.COLOR_SUB_TITLE);
                this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_back);
                break;

            // Detail layout with a close button on the right and a back button on the left; both
            // end in onBackPressed.
            case 9502992:
                this.toolbarHelper.titleView.setVisibility(View.GONE);
                this.toolbarHelper.extraButton.setVisibility(View.GONE);
                this.toolbarHelper.rightButton.setVisibility(View.VISIBLE);
                this.toolbarHelper.rightButton.setImageResource(R.drawable.ic_close_detail);
                this.toolbarHelper.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNavigateBack();
                    }
                });
                this.toolbarHelper.noticeButton.setVisibility(View.GONE);
                this.toolbarHelper.toolbarBackground.setBackgroundColor(this.statusBarColor);
                this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_back);
                this.toolbarHelper.leftButton.setOnClickListener(view -> onDetailBackClick(view));
                break;

            // Home-style layout. The status-bar margin is used because setToolbarMode pairs this
            // mode with a transparent status bar.
            case 9502984:
                contentParams.topMargin = CacheFileUtils.getStatusBarHeight(this.context);
                this.toolbarHelper.titleView.setVisibility(View.GONE);
                this.toolbarHelper.extraButton.setVisibility(View.GONE);
                this.toolbarHelper.rightButton.setVisibility(View.GONE);
                this.toolbarHelper.noticeButton.setVisibility(View.VISIBLE);

                this.toolbarHelper.titleView.setTextColor(IOApp.COLOR_WHITE);
                this.toolbarHelper.toolbarBackground.setBackgroundColor(this.statusBarColor);
                this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_logo_home);
                this.toolbarHelper.noticeIcon.setImageResource(R.drawable.ic_notice_home);

                this.toolbarHelper.leftButton.setOnClickListener(view -> onAddButtonClick(view));
                this.toolbarHelper.noticeButton.setOnClickListener(view -> onNoticeButtonClick(view));

                // The field report shortcut needs the feature flag and at least one group.
                // showFieldReportMenu reads the first group, so this non-empty check is what lets
                // that call succeed.
                if (FuncSet.useFieldReport()) {
                    ArrayList list = Account.getFieldReportGroups();
                    if (list != null && !list.isEmpty()) {
                        this.toolbarHelper.fieldReportButton.setVisibility(View.VISIBLE);
                        // getDrawable may return null, so the tint is applied only to a drawable
                        // that exists.
                        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_field_report);
                        if (drawable != null) {
                            drawable.setTint(ContextCompat.getColor(this.context, R.color.icon_tint_light));
                        }

                        this.toolbarHelper.fieldReportIcon.setImageDrawable(drawable);
                        this.toolbarHelper.fieldReportButton.setOnClickListener(view -> onFieldReportButtonClick(view));
                    } else {
                        this.toolbarHelper.fieldReportButton.setVisibility(View.GONE);
                    }
                } else {
                    this.toolbarHelper.fieldReportButton.setVisibility(View.GONE);
                }

                if (FuncSet.useChat()) {
                    this.toolbarHelper.chatButton.setVisibility(View.VISIBLE);
                    this.toolbarHelper.chatButton.setOnClickListener(view -> onHelpButtonClick(view));
                    this.toolbarHelper.chatIcon.setImageResource(R.drawable.ic_chat_home);
                } else {
                    this.toolbarHelper.chatButton.setVisibility(View.GONE);
                }
                break;

            // Delegates to setUpSearchBar, which needs expandable_layout, search_edit_text and
            // search_button in the content layout.
            case 9502997:
                this.toolbarHelper.titleView.setVisibility(View.VISIBLE);
                this.setUpSearchBar();
                break;

            // Both modes share this layout and differ only in the status bar color that
            // setToolbarMode picks. The filter listener is attached while the button stays hidden,
            // so a subclass only has to make it visible.
            case 9503001:
            case 9503008:
                this.toolbarHelper.titleView.setVisibility(View.GONE);
                this.toolbarHelper.titleView.setTextColor(IOApp.COLOR_WHITE);
                this.toolbarHelper.toolbarBackground.setBackgroundColor(this.statusBarColor);
                this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_back_tinted);
                this.toolbarHelper.leftButton.setColorFilter(getColor(R.color.icon_tint_light));
                this.toolbarHelper.leftButton.setVisibility(View.VISIBLE);
                this.toolbarHelper.leftButton.setOnClickListener(view -> onBackButtonClick(view));
                this.toolbarHelper.filterButton.setVisibility(View.GONE);
                this.toolbarHelper.filterButton.setOnClickListener(view -> onFilterButtonClick(view));
                break;

            // The right button keeps whatever image it already had; only its listener is replaced.
            case 9502998:
                this.toolbarHelper.titleView.setVisibility(View.VISIBLE);
                this.toolbarHelper.rightButton.setVisibility(View.VISIBLE);
                this.toolbarHelper.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNavigateBack();
                    }
                });
                this.toolbarHelper.leftButton.setOnClickListener(view -> onSearchTitleBackClick(view));
                break;

            // The only mode shown here that makes the filter button visible; clicks reach
            // onFilterClicked.
            case 9503000:
                this.toolbarHelper.titleView.setVisibility(View.GONE);
                this.toolbarHelper.toolbarBackground.setBackgroundColor(this.statusBarColor);
                this.toolbarHelper.leftButton.setVisibility(View.VISIBLE);
                this.toolbarHelper.leftButton.setOnClickListener(view -> onBackTextClick(view));
                this.toolbarHelper.filterButton.setVisibility(View.VISIBLE);
                this.toolbarHelper.filterButton.setOnClickListener(view -> onFilterClick(view));
                break;

            // Delegates to setUpSearchBarWithType, which also needs search_type_layout and
            // search_type_icon in the layout.
            case 9503009:
                this.toolbarHelper.titleView.setVisibility(View.VISIBLE);
                this.setUpSearchBarWithType();
                break;

            // Also reached for the initial toolbarMode and any other unlisted value. It mirrors
            // the home layout but with dark-variant icons and the plain icon tint.
            default:
                contentParams.topMargin = CacheFileUtils.getStatusBarHeight(this.context);
                this.toolbarHelper.titleView.setVisibility(View.GONE);
                this.toolbarHelper.extraButton.setVisibility(View.GONE);
                this.toolbarHelper.rightButton.setVisibility(View.GONE);
                this.toolbarHelper.noticeButton.setVisibility(View.VISIBLE);

                this.toolbarHelper.titleView.setTextColor(IOApp.COLOR_PRIMARY);
                this.toolbarHelper.toolbarBackground.setBackgroundColor(this.statusBarColor);
                this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_logo);
                this.toolbarHelper.noticeIcon.setImageResource(R.drawable.ic_notice);

                this.toolbarHelper.leftButton.setOnClickListener(view -> onEmptyIconClick(view));
                this.toolbarHelper.noticeButton.setOnClickListener(view -> onNoticeClick(view));

                if (FuncSet.useFieldReport()) {
                    ArrayList list = Account.getFieldReportGroups();
                    if (list != null && !list.isEmpty()) {
                        this.toolbarHelper.fieldReportButton.setVisibility(View.VISIBLE);
                        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_field_report);
                        // No null check here, unlike the home case, so ic_field_report must
                        // resolve.
                        drawable.setTint(ContextCompat.getColor(this.context, R.color.icon_tint));
                        this.toolbarHelper.fieldReportIcon.setImageDrawable(drawable);
                        this.toolbarHelper.fieldReportButton.setOnClickListener(view -> onFieldReportClick(view));
                    } else {
                        this.toolbarHelper.fieldReportButton.setVisibility(View.GONE);
                    }
                } else {
                    this.toolbarHelper.fieldReportButton.setVisibility(View.GONE);
                }

                if (FuncSet.useChat()) {
                    this.toolbarHelper.chatButton.setVisibility(View.VISIBLE);
                    this.toolbarHelper.chatButton.setOnClickListener(view -> onHelpClick(view));
                    this.toolbarHelper.chatIcon.setImageResource(R.drawable.ic_chat);
                } else {
                    this.toolbarHelper.chatButton.setVisibility(View.GONE);
                }
                break;
        }
        // The params were changed in place; writing them back makes the new topMargin take effect.
        this.toolbarHelper.toolbarContent.setLayoutParams(contentParams);
    }

    /**
     * Does nothing while the dialog is missing or the activity is finishing. With noAutoDismiss
     * true, a timeout left by an earlier call is removed. Otherwise another 40-second timeout is
     * added without removing older ones, so the dialog closes 40 seconds after the earliest
     * pending call.
     */
    public void showProgress(boolean noAutoDismiss, String message, boolean cancelable) {
        AppLogger.log("Progress Started");
        if (progressDialog == null || isFinishing()) {
            return;
        }
        progressDialog.showMessage(message, cancelable);
        if (noAutoDismiss) mainHandler.removeCallbacks(progressTimeoutAction);
        else mainHandler.postDelayed(progressTimeoutAction, 40000L);
    }

    /**
     * Every toolbar back and close listener ends here or in onNavigateBack. Overriding it changes
     * all of them at once.
     */
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * Replaces the container's fragment without adding a back stack entry.
     */
    public void addFragment(Fragment fragment) {
        addFragmentWithBackStack(fragment, false);
    }

    public void onHelpClicked() {
    }

    public void addFragmentWithBackStack(Fragment fragment, boolean addToBackStack) {
        commitFragment(fragment, addToBackStack, false);
    }

    public void onFilterClicked() {
    }

    /**
     * The fragment must implement FragmentBackHandler or the cast throws. Its id string serves as
     * both the fragment tag and the back stack name. commit is asynchronous, yet currentFragment
     * is set at once. commitAllowingStateLoss is needed when this runs after onSaveInstanceState.
     */
    public void commitFragment(Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        currentBackHandler = (FragmentBackHandler) fragment;
        AppLogger.info("####", "addFragment[" + activityName + "]" + currentBackHandler.getFragmentId() + " " + addToBackStack);

        String backStackId = currentBackHandler.getFragmentIdStr();
        FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(0, 0).replace(R.id.fragment_container, fragment, backStackId);
        if (addToBackStack) {
            transaction.addToBackStack(backStackId);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        currentFragment = fragment;
    }

    /**
     * Used by the close buttons; it goes through the same three-level back handling as the system
     * back key.
     */
    public void onNavigateBack() {
        onBackPressed();
    }

    /**
     * Only arrivedNotice affects the screen. The badge changes only while the notice button is
     * visible, so modes that hide it keep their badge state.
     */
    public void updateNoticeBadges(boolean arrivedNotice, boolean hasWorkplaceNotice, boolean hasCheckoutNotice, boolean hasScheduleNotice, boolean hasOtwNotice, boolean hasLeaveNotice, boolean hasLeaveReminder, boolean hasDirectScheduleNotice, boolean hasDirectCheckoutNotice, boolean hasDirectWorkplaceNotice) {
        AppLogger.info("####", "arrivedNotice " + arrivedNotice);
        if (toolbarHelper != null && toolbarHelper.noticeButton != null && toolbarHelper.noticeBadge != null && toolbarHelper.noticeButton.getVisibility() == View.VISIBLE) {
            this.toolbarHelper.noticeBadge.setVisibility(arrivedNotice ? View.VISIBLE : View.GONE);
        }
    }

    public void onAddClicked() {
    }

    /**
     * Pops only while more than one entry exists, so the first fragment stays in place. Example:
     * with a count of 2 it pops to 1 and returns true; with a count of 1 it returns false and
     * onBackPressed falls through to the activity.
     */
    public boolean popFragmentIfPossible() {
        AppLogger.info("####", "backFragment[" + activityName + "] " + this.fragmentManager.getBackStackEntryCount());
        if (this.fragmentManager.getBackStackEntryCount() > 1) {
            this.fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Always allows a direct permission request. The action runs only once permissions, a location
     * provider and the Wi-Fi check all pass.
     */
    public void requestGps(Runnable action) {
        checkLocationReady(true, action);
    }

    /**
     * Wraps lifecycleSubject and the given event for compose. Every caller here passes DESTROY.
     */
    public final UntilEventTransformer bindUntilDestroy(ActivityEvent event) {
        return LifecycleBinder.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * Receives CREATE, START, RESUME, PAUSE, STOP and DESTROY from the lifecycle overrides. A
     * BehaviorSubject hands new subscribers the latest event.
     */
    public final BehaviorSubject lifecycleSubject = BehaviorSubject.create();

    /**
     * Action waiting for location readiness. The retry dialogs and the 1090 settings return
     * re-enter with it, and it is cleared after a successful run.
     */
    public Runnable pendingGpsAction = null;
    /**
     * Consecutive location attempts. Each checkLocationReady adds one, a successful run resets it
     * to 0, and a settings return or a full grant takes one back. Past 10, the provider and Wi-Fi
     * paths show the unavailable message instead of another dialog.
     */
    public int requestCount = 0;

    // Checks location permissions, location providers and Wi-Fi before running the pending action.
    public void checkLocationReady(boolean askPermission, Runnable pendingAction) {
        AppLogger.info("####", this.activityName + " requestGPSPrepare ");
        // Overwrites any earlier pending action, so only the latest caller's action can run.
        this.pendingGpsAction = pendingAction;
        // Counts retries from the dialogs too. Example: after ten retry taps the eleventh call
        // sees 11, which is above 10, and stops asking.
        requestCount++;
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Background location joins the request only with the stay check on Android Q or later, so
        // on older devices the check covers two permissions.
        if (FuncSet.useStayCheck() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        Iterator<String> it = permissions.iterator();
        while (it.hasNext()) {
            // The first missing permission ends the check, and the whole list is requested together
            // under code 2011.
            if (ContextCompat.checkSelfPermission(this, it.next()) != PackageManager.PERMISSION_GRANTED) {
                // With the background service feature on, an explanation dialog comes first and
                // askPermission is ignored. Confirming requests the whole list under 2011;
                // declining finishes the activity.
                if (FuncSet.useBackgroundService()) {
                    new PermissionDialog(this.context, getString(ResourceIds.location_permission_title), getString(ResourceIds.location_permission_message), () -> requestLocationPermissions(permissions)).setNegativeAction(() -> finishActivity()).show();
                    return;
                } else if (!askPermission) return;
                else
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 2011);
                return;
            }
        }
        // Location counts as off when the manager is missing or when neither the GPS nor the
        // network provider is enabled.
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            if (requestCount > 10) {
                GpsRetryHelper.showLocationUnavailable(this.context);
                return;
            }
            // The first runnable opens location settings under 1090, and onActivityResult turns
            // that return into another attempt. The second runnable retries at once and counts as
            // a new attempt.
            new ConfirmDialog(context, getString(ResourceIds.location_setting_message), "", getString(ResourceIds.go_to_settings), new Runnable() {
                public void run() {
                    Intent locationSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationSettingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(locationSettingIntent, 1090);
                }
            }, new Runnable() {
                public void run() {
                    requestGps(pendingGpsAction);
                }
            }).show();
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // needWifi is evaluated before the null check, so IOGPSWifi.needWifi receives null
            // when the Wi-Fi service is missing.
            boolean needWifi = IOGPSWifi.needWifi(wifiManager);
            // The action runs when there is no WifiManager, when Wi-Fi is on, or when needWifi
            // returned false. The Wi-Fi prompt appears only when Wi-Fi is off and that call
            // returned true.
            if (wifiManager == null || wifiManager.isWifiEnabled() || !needWifi) {
                if (this.pendingGpsAction != null) this.pendingGpsAction.run();
                // Cleared after running, so a later return with code 1090 rechecks with null
                // instead of running the action a second time; the attempts count from 0 again.
                this.pendingGpsAction = null;
                requestCount = 0;
            } else if (this.requestCount > 10) {
                // Same cutoff as the provider path: after more than 10 attempts the Wi-Fi prompt
                // stops and the unavailable message shows instead.
                GpsRetryHelper.showLocationUnavailable(this.context);
            } else {
                // Same pattern as the location dialog, but the first runnable opens Wi-Fi settings
                // under the shared code 1090.
                new ConfirmDialog(context, getString(ResourceIds.wifi_setting_message), "", getString(ResourceIds.go_to_settings), new Runnable() {
                    public void run() {
                        Intent wifiSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        wifiSettingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivityForResult(wifiSettingIntent, 1090);
                    }
                }, new Runnable() {
                    public void run() {
                        requestGps(pendingGpsAction);
                    }
                }).show();
            }
        }
    }

    /**
     * Local refresh that reads the stored push flag and the server's pending-notice check without
     * downloading the notification list.
     */
    public void checkNotice() {
        loadNotices(false);
    }

    public void onPermissionResult(boolean granted) {
    }

    /**
     * With loadApiData true, the list is fetched, its confirm state is stored through
     * handleNotificationList, and on completion reloadNotices runs the local path. Errors are
     * swallowed on both paths. Both switch to the io scheduler, so handleNotificationList and
     * checkPushBadge start off the main thread.
     */
    public void loadNotices(boolean loadApiData) {
        AppLogger.info(this.tag, this.activityName + "] checkNotice " + loadApiData);
        if (loadApiData) {
            IORestClient.getInstance().rxNotiListV2().compose(bindUntilDestroy(ActivityEvent.DESTROY)).observeOn(Schedulers.io()).subscribe(response -> handleNotificationList(response), error -> {
            }, () -> reloadNotices());
        } else {
            // Single.just(0) only moves checkPushBadge onto an io thread under the DESTROY
            // binding; the 0 is not used.
            Single.just(0).compose(bindUntilDestroy(ActivityEvent.DESTROY)).observeOn(Schedulers.io()).subscribe(dbLevel -> checkPushBadge(dbLevel), error -> {
            });
        }
    }

    /**
     * Sets up action bar using ToolbarLayout wrapper.
     */
    public void setUpActionBar() {
        // Without R.id.toolbar in the layout, toolbarHelper stays null and the toolbar-dependent
        // methods must not be called.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            AppLogger.info(this.activityName, "setActionBar no toolbar");
        } else {
            AppLogger.info(this.activityName, "setActionBar has toolbar");
            setSupportActionBar(toolbar);
            // Zero insets let the custom view span the full toolbar width.
            toolbar.setContentInsetsAbsolute(0, 0);

            // setSupportActionBar has just installed the toolbar, so getSupportActionBar is
            // expected to be non-null here.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // toolbarType is read only here, so a setToolbarMode call after setContentView no
            // longer changes the toolbar style.
            this.toolbarHelper = new ToolbarLayout(this, toolbar, this.toolbarType);
            actionBar.setCustomView(this.toolbarHelper.getView(), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            updateToolbarLayout();
        }
    }

    /**
     * Null until setUpActionBar has found a toolbar.
     */
    public ToolbarLayout getToolbarHelper() {
        return this.toolbarHelper;
    }

    /**
     * Called from setContentView after setUpActionBar and setUpListeners, so the toolbar already
     * exists when it runs.
     */
    public abstract void setUpViews();

    /**
     * Returns the toolbar's right button, which the search bars use as their toggle, or null
     * before setUpActionBar.
     */
    public ImageButton getHomeButton() {
        if (this.toolbarHelper != null) {
            return this.toolbarHelper.rightButton;
        }
        return null;
    }

    /**
     * Called from setContentView after the toolbar is built and before setUpViews.
     */
    public abstract void setUpListeners();

    /**
     * isDestroyed may be absent on older platforms; in that case only isFinishing decides.
     */
    public boolean isActivityDestroyed() {
        try {
            return isFinishing() || isDestroyed();
        } catch (NoSuchMethodError e) {
            return isFinishing();
        }
    }

    /**
     * Does nothing when the toolbar has no right icon view, but toolbarHelper itself must be set.
     */
    public void setRightIconVisible(boolean isVisible) {
        if (this.toolbarHelper.rightIcon != null) {
            if (isVisible) {
                this.toolbarHelper.rightIcon.setVisibility(View.VISIBLE);
            } else {
                this.toolbarHelper.rightIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any notification whose IS_CONFIRM is a false value marks an unread push. Example: three
     * notifications with one unconfirmed store true; an empty list stores false. A failed response
     * or a null list leaves the stored flag unchanged.
     */
    public final void handleNotificationList(RESPONSE_NOTIFICATION_LIST response) {
        if (IORestClient.isSuccess(response)) {
            ArrayList<NOTIFICATION> notifications = response.body.LIST;
            if (notifications != null) {
                boolean allConfirmed = true;
                for (NOTIFICATION notification : notifications) {
                    if (CacheFileUtils.isFalseValue(notification.IS_CONFIRM)) {
                        allConfirmed = false;
                    }
                }
                PushBaseManager.SetNewPush(this.context, !allConfirmed);
            }
        }
    }

    /**
     * Run at the end of the plain search bar's animation: the close icon while expanded, the
     * search icon while collapsed.
     */
    public void updateExpandIconCollapsed() {
        ExpandableLinearLayout expandLayout = findViewById(R.id.expandable_layout);
        if (expandLayout != null) {
            ImageView iconView = getHomeButton();
            if (iconView != null) {
                iconView.setImageResource(expandLayout.isExpanded() ? R.drawable.ic_close : R.drawable.ic_search);
            }
        }
    }

    /**
     * Completion step of the list fetch; it refreshes the badge from the flag that
     * handleNotificationList has just stored.
     */
    public final void reloadNotices() {
        checkNotice();
    }

    /**
     * Typed-search counterpart of updateExpandIconCollapsed, using the search-type icons.
     */
    public void updateExpandIconExpanded() {
        ExpandableLinearLayout expandLayout = findViewById(R.id.expandable_layout);
        if (expandLayout != null) {
            ImageView iconView = getHomeButton();
            if (iconView != null) {
                iconView.setImageResource(expandLayout.isExpanded() ? R.drawable.ic_close_search_type : R.drawable.ic_search_type);
            }
        }
    }

    /**
     * newPush comes from the stored flag, not from this response. The nine pending flags are
     * converted but updateNoticeBadges uses only newPush. A failed response goes to handleError
     * and leaves the badge as it is.
     */
    public final void handleNoticeExist(final boolean newPush, RESPONSE_NOTIFICATION_LIST response) {
        if (IORestClient.isSuccess(response)) {
            updateNoticeBadges(newPush, CacheFileUtils.isTrueValue(response.body.EXIST_WAIT_WORKPLACE), CacheFileUtils.isTrueValue(response.body.EXIST_WAIT_CHECKOUT), CacheFileUtils.isTrueValue(response.body.EXIST_WAIT_SCHEDULE), CacheFileUtils.isTrueValue(response.body.EXIST_WAIT_OTW), CacheFileUtils.isTrueValue(response.body.EXIST_WAIT_LEAVE), CacheFileUtils.isTrueValue(response.body.EXIST_WAIT_LEAVE_REMINDER), CacheFileUtils.isTrueValue(response.body.EXIST_DIRECT_GROUP_WAIT_SCHEDULE), CacheFileUtils.isTrueValue(response.body.EXIST_DIRECT_GROUP_WAIT_CHECKOUT), CacheFileUtils.isTrueValue(response.body.EXIST_DIRECT_GROUP_WAIT_WORKPLACE));
        } else {
            IORestClient.handleError(response, null);
        }
    }

    /**
     * Needs expandable_layout, search_edit_text and search_button in the layout, and a toolbar,
     * since none of them is null-checked.
     */
    public final void setUpSearchBar() {
        ExpandableLinearLayout expandLayout = findViewById(R.id.expandable_layout);
        final EditText searchEdit = findViewById(R.id.search_edit_text);
        ImageButton searchButton = findViewById(R.id.search_button);
        toolbarHelper.rightButton.setVisibility(View.VISIBLE);
        toolbarHelper.rightButton.setImageResource(R.drawable.ic_search);
        toolbarHelper.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured before toggle so the delayed hook reports the state the click moved
                // toward.
                final boolean expand = !expandLayout.isExpanded();
                expandLayout.toggle();
                if (expandLayout.isExpanded()) {
                    // After toggle, the keyboard follows the new state: shown on expand, hidden on
                    // collapse.
                    CacheFileUtils.showKeyboard(context, searchEdit);
                    expandLayout.expand();
                } else {
                    CacheFileUtils.hideKeyboard(context, searchEdit);
                    expandLayout.collapse();
                }
                // The 300 ms delay lets the expand or collapse start before subclasses react.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSearchToggled(expand);
                    }
                }, 300);
            }
        });
        this.toolbarHelper.toolbarBackground.setBackgroundColor(this.statusBarColor);
        this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_back);
        this.toolbarHelper.leftButton.setOnClickListener(view -> onSearchBackClick(view));

        // The layout is initialized for use outside a RecyclerView before its listener is
        // attached.
        expandLayout.initLayout();
        expandLayout.setInRecyclerView(false);
        expandLayout.setListener(new ExpandListener() {
            @Override
            public void onPreClose() {
                // Reporting an empty search before closing lets the subclass drop its filter;
                // nothing is reported when the box was already empty.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    IODaggerBaseActivity.this.onSearchTextChanged("");
                }
            }

            @Override
            public void onClosed() {
                // The text is cleared only after closing, and focus moves to the search button,
                // away from the hidden edit box.
                searchEdit.setText(null);
                searchButton.requestFocus();
            }

            @Override
            public void onAnimationEnd() {
                IODaggerBaseActivity.this.updateExpandIconCollapsed();
            }
        });

        // The keyboard's search action submits the current text like the search button does.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(searchEdit, v, actionId, event));

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchTextChanged(searchEdit.getText().toString());
            }
        });
    }

    /**
     * Shows or hides the notice badge from a single flag; the other pending flags are passed as
     * false.
     */
    public final void postNoticeArrived(boolean arrival) {
        updateNoticeBadges(arrival, false, false, false, false, false, false, false, false, false);
    }

    /**
     * Hook for plain search submits; an empty string means the search bar closed with text in it.
     */
    public void onSearchTextChanged(String searchText) {
    }

    /**
     * The search type lives in typeIcon's tag as an Integer, 1 or 2, and starts at 1 here. The
     * submit paths cast it back with (int), so the tag must always hold an Integer.
     */
    public final void setUpSearchBarWithType() {
        ExpandableLinearLayout expandLayout = findViewById(R.id.expandable_layout);
        LinearLayout typeLayout = findViewById(R.id.search_type_layout);
        ImageView typeIcon = findViewById(R.id.search_type_icon);
        final EditText searchEdit = findViewById(R.id.search_edit_text);
        final ImageButton searchButton = findViewById(R.id.search_button);
        typeLayout.setVisibility(View.VISIBLE);
        typeIcon.setImageResource(R.drawable.ic_search_type_primary);
        searchEdit.setHint(ResourceIds.search_hint_primary);
        typeIcon.setTag(1);

        this.toolbarHelper.rightButton.setVisibility(View.VISIBLE);
        this.toolbarHelper.rightButton.setImageResource(R.drawable.ic_search_type);
        this.toolbarHelper.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean expand = !expandLayout.isExpanded();
                expandLayout.toggle();
                if (expandLayout.isExpanded()) {
                    CacheFileUtils.showKeyboard(context, searchEdit);
                    expandLayout.expand();
                } else {
                    CacheFileUtils.hideKeyboard(context, searchEdit);
                    expandLayout.collapse();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSearchToggled(expand);
                    }
                }, 300);
            }
        });
        this.toolbarHelper.toolbarBackground.setBackgroundColor(this.statusBarColor);
        this.toolbarHelper.leftButton.setImageResource(R.drawable.ic_back);
        this.toolbarHelper.leftButton.setOnClickListener(view -> onSearchTypeBackClick(view));

        expandLayout.initLayout();
        expandLayout.setInRecyclerView(false);
        expandLayout.setListener(new ExpandListener() {
            @Override
            public void onPreClose() {
                // When text was present, closing resets the type to 1 and submits an empty search
                // of that type, so the next open starts from the first type.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    typeIcon.setImageResource(R.drawable.ic_search_type_primary);
                    searchEdit.setHint(ResourceIds.search_hint_primary);
                    typeIcon.setTag(1);
                    onSearchSubmitted(1, "");
                }
            }

            @Override
            public void onClosed() {
                searchEdit.setText(null);
                searchButton.requestFocus();
            }

            @Override
            public void onAnimationEnd() {
                IODaggerBaseActivity.this.updateExpandIconExpanded();
            }
        });

        searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchEditorActionWithType(typeIcon, searchEdit, v, actionId, event));

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits with the type chosen in the selector together with the current text.
                onSearchSubmitted((int) typeIcon.getTag(), searchEdit.getText().toString());
            }
        });
        // Tapping the type area opens the selector that updates the icon, the hint and the tag.
        typeLayout.setOnClickListener(v -> showTypeSelector(typeIcon, searchEdit, v));
    }

    /**
     * Reads the stored push flag, where 1 means true and anything else false. A signed-out or
     * unauthorized account only posts that flag to the main thread. Otherwise the server check
     * result is delivered on the main thread to handleNoticeExist. dbLevel is not used.
     */
    public final void checkPushBadge(Integer dbLevel) {
        int newPush = KeyValueStore.getInstance().getInt("DB_KEY_NEW_PUSH");
        boolean dbPush = newPush == 1;
        if (!Account.isLoggedIn() || !Account.isAuthorized()) {
            mainHandler.post(() -> postNoticeArrived(dbPush));
            return;
        }

        IORestClient.getInstance().rxNotiExist().compose(bindUntilDestroy(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> handleNoticeExist(dbPush, response), error -> IORestClient.handleThrowable("checkNotice ", error, null), () -> {
        });
    }

    /**
     * Styles the status bar from statusBarColor in one of five ways: listed light colors with dark
     * icons, two transparent sentinels drawn under by content, a dimmed sentinel, or any other
     * color with light icons. It reads only the window, so it can run before super.onCreate.
     */
    public void applyStatusBarStyle() {

        AppLogger.info("####", this.activityName + "]statusbar : " + Build.VERSION.SDK_INT + " w : " + (this.statusBarColor == IOApp.COLOR_WHITE));

        // clear FLAG_TRANSLUCENT_STATUS flag:
        Window window = getWindow();
        // Drawing the bar background and clearing the translucent and no-limits flags lets
        // setStatusBarColor take effect, and resets a no-limits flag left by an earlier
        // transparent style.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        View view = getWindow().getDecorView();
        // Light backgrounds get dark status icons so the icons stay visible.
        if (this.statusBarColor == IOApp.COLOR_WHITE
                || this.statusBarColor == IOApp.COLOR_BACKGROUND
                || this.statusBarColor == IOApp.COLOR_SURFACE
                || this.statusBarColor == IOApp.COLOR_LIGHT_GRAY
                || this.statusBarColor == IOApp.COLOR_PALE_GRAY
                || this.statusBarColor == IOApp.COLOR_OFF_WHITE
                || this.statusBarColor == IOApp.COLOR_CARD
                || this.statusBarColor == IOApp.COLOR_LIGHT_BACKGROUND) {
            window.setStatusBarColor(this.statusBarColor);
            //status icon color to dark
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (this.statusBarColor == IOApp.STATUS_TRANSPARENT_LIGHT_ICONS) {
            int flags = view.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // status icon color to white
            // Stable plus fullscreen layout lets content draw under the status bar; the toolbar's
            // status-bar top margin keeps its controls clear.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            view.setSystemUiVisibility(flags);

            // Set again after being cleared above, so it is on only in the transparent branches.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // On Android R and later, the decor is also told not to fit system windows so content
            // can extend under the bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
            }
            // From Android Q, the system contrast scrim is switched off so the transparent bars
            // stay transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setStatusBarContrastEnforced(false);
                window.setNavigationBarContrastEnforced(false);
            }

            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (this.statusBarColor == IOApp.STATUS_TRANSPARENT_DARK_ICONS) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // status icon color to dark
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            view.setSystemUiVisibility(flags);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setStatusBarContrastEnforced(false);
                window.setNavigationBarContrastEnforced(false);
            }

            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (this.statusBarColor == IOApp.STATUS_DIMMED) {
            // Content still lays out under the bar with light icons, but unlike the transparent
            // branches no-limits stays cleared.
            int flags = view.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // status icon color to white
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            view.setSystemUiVisibility(flags);

            // A fixed color parsed from a hex string, not statusBarColor, is painted here.
            window.setStatusBarColor(Color.parseColor("#59000000"));
        } else {
            // Clearing the layout flags puts content back below the bar after an earlier
            // transparent or dimmed style.
            window.setStatusBarColor(this.statusBarColor);
            // status icon color to white
            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        AppLogger.log("view.getSystemUiVisibility() : " + view.getSystemUiVisibility());
    }

    public final void onNoticeClick(View view) {
        showNotice();
    }

    /**
     * Only stores the value; applyStatusBarStyle must run again for the window to change.
     */
    public void setStatusBarColorValue(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public final void onFieldReportClick(View view) {
        showFieldReportMenu();
    }

    /**
     * Stores the mode and picks the status bar color, and for most modes also the toolbar style.
     * Modes 9502977 and 9502984 and the default keep the current toolbarType. Call it before
     * setContentView for the style to apply; the color is applied only by applyStatusBarStyle.
     */
    public void setToolbarMode(int toolbarMode) {
        this.toolbarMode = toolbarMode;

        switch (toolbarMode) {
            case 9502976:
                this.toolbarType = R.style.toolbar_main;
                this.statusBarColor = IOApp.STATUS_TRANSPARENT_DARK_ICONS;
                break;
            case 9502977:
                this.statusBarColor = IOApp.STATUS_TRANSPARENT_DARK_ICONS;
                break;
            case 9502980:
                this.toolbarType = R.style.toolbar_sub;
                this.statusBarColor = IOApp.COLOR_PRIMARY;
                break;
            case 9502983:
            case 9502992:
            case 9502993:
                this.toolbarType = R.style.toolbar_white;
                this.statusBarColor = IOApp.COLOR_WHITE;
                break;
            case 9502984:
                this.statusBarColor = IOApp.STATUS_TRANSPARENT_LIGHT_ICONS;
                break;
            case 9502997:
            case 9502998:
                this.toolbarType = R.style.toolbar_search;
                this.statusBarColor = IOApp.COLOR_WHITE;
                break;
            case 9503000:
                this.toolbarType = R.style.toolbar_detail;
                this.statusBarColor = IOApp.COLOR_BACKGROUND;
                break;
            case 9503001:
                this.toolbarType = R.style.toolbar_detail;
                this.statusBarColor = IOApp.COLOR_DETAIL;
                break;
            case 9503008:
                this.toolbarType = R.style.toolbar_detail;
                this.statusBarColor = IOApp.COLOR_PRIMARY;
                break;
            case 9503009:
                this.toolbarType = R.style.toolbar_search_type;
                this.statusBarColor = IOApp.COLOR_BACKGROUND;
                break;
            default:
                this.statusBarColor = IOApp.COLOR_WHITE;
                break;
        }
    }

    public final void onHelpClick(View view) {
        onHelpClicked();
    }

    /**
     * Does nothing before setUpActionBar. It also shows the title in modes that hid it and gives
     * the title view selection and focus.
     */
    public void setToolbarTitle(String title) {
        AppLogger.info("####", this.activityName + " TollbarTitle set " + title + " / " + (this.toolbarHelper != null));
        if (this.toolbarHelper != null) {
            this.toolbarHelper.titleView.setVisibility(View.VISIBLE);
            this.toolbarHelper.titleView.setText(title);
            this.toolbarHelper.titleView.setSelected(true);
            this.toolbarHelper.titleView.requestFocus();
        }
    }

    /**
     * Left-button adapter for the home mode; subclasses override onAddClicked, since this method
     * is final.
     */
    public final void onAddButtonClick(View view) {
        onAddClicked();
    }

    public final void onNoticeButtonClick(View view) {
        showNotice();
    }

    public final void onFieldReportButtonClick(View view) {
        showFieldReportMenu();
    }

    public final void onHelpButtonClick(View view) {
        onHelpClicked();
    }

    /**
     * Intentionally empty and final, so the left logo in its mode cannot react to clicks.
     */
    public final void onEmptyButtonClick(View view) {
    }

    public final void onNoticeIconClick(View view) {
        showNotice();
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        super.applyOverrideConfiguration(configuration);
    }

    /**
     * Wraps the base context with the app language before the activity attaches. Applying the
     * wrapped configuration as an override keeps that locale in the activity's resources. A
     * NullPointerException is only logged, and the activity continues with the wrapped context.
     */
    @Override
    public void attachBaseContext(Context base) {
        Context wrappedContext = LocaleHelper.wrap(base, IOApp.getLanguage());
        super.attachBaseContext(wrappedContext);
        try {
            applyOverrideConfiguration(wrappedContext.getResources().getConfiguration());
        } catch (NullPointerException e) {
            AppLogger.log(e.toString());
        }
    }

    @Override
    public void setFragmentCallback(Fragment fragment) {
        this.fragmentCallback = fragment;
    }

    public final void onHelpIconClick(View view) {
        onHelpClicked();
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler handler) {
        this.activityResultListener = handler;
    }

    public final void onBackIconClick(View view) {
        onBackClicked();
    }

    public final void onBackTextClick(View view) {
        onBackClicked();
    }

    /**
     * Removes any pending timeout first so it cannot fire later against a dialog shown again, then
     * dismisses without checking isShowing.
     */
    @Override
    public void hideProgress() {
        AppLogger.log("Progress Stopped");
        if (progressDialog != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(progressTimeoutAction);
            }
            progressDialog.dismiss();
        }
    }

    public final void onFilterClick(View view) {
        onFilterClicked();
    }

    public final void onBackButtonClick(View view) {
        onBackClicked();
    }

    @Override
    public void showProgressCancelable(boolean noAutoDismiss, boolean cancelable) {
        // Empty message; noAutoDismiss and cancelable pass through unchanged.
        showProgress(noAutoDismiss, "", cancelable);
    }

    public final void onFilterButtonClick(View view) {
        onFilterClicked();
    }

    @Override
    public void showProgressWithDim(boolean noAutoDismiss, boolean hasDimWindow, String title, boolean cancelable) {
        if (progressDialog == null || isFinishing()) {
            return;
        }
        progressDialog.showMessageWithDim(title, cancelable, hasDimWindow);
        if (noAutoDismiss) mainHandler.removeCallbacks(progressTimeoutAction);
        else mainHandler.postDelayed(progressTimeoutAction, 40000L);
    }

    public final void onSubBackClick(View view) {
        onBackClicked();
    }

    public final void onDetailBackClick(View view) {
        onBackClicked();
    }

    @Override
    public void showProgressSimple(boolean noAutoDismiss) {
        showProgress(noAutoDismiss, "", false);
    }

    public final void onSearchTitleBackClick(View view) {
        onBackClicked();
    }

    @Override
    public void finishWithResult(int resultCode, Intent data) {
        hideProgress();
        setResult(resultCode, data);
        finish();
    }

    public final void onEmptyIconClick(View view) {
    }

    /**
     * Looks up whatever now fills the container. When the container is empty, currentFragment
     * becomes null while currentBackHandler keeps the previous handler. A shown fragment must
     * implement FragmentBackHandler for the cast.
     */
    public final void restoreFragmentState() {
        currentFragment = this.fragmentManager.findFragmentById(R.id.fragment_container);
        if (currentFragment != null) {
            this.currentBackHandler = (FragmentBackHandler) currentFragment;
        }
    }

    @Override
    public void showProgressWithMessage(boolean noAutoDismiss, String title) {
        showProgress(noAutoDismiss, title, false);
    }

    /**
     * Target of the progress timeout. It skips the dismiss once the activity is finishing or
     * destroyed.
     */
    public final void dismissProgressIfShowing() {
        if (progressDialog != null && progressDialog.isShowing() && !isActivityDestroyed()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showDefaultProgress() {
        showProgress(false, "", false);
    }

    /**
     * Opens this package's app details screen in a new task and finishes the activity.
     */
    public final void openAppSettingsAndFinish() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
        finish();
    }

    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Every result goes, in order, to activityResultListener, currentFragment and
     * fragmentCallback, then to the 1090 check, then to super. No receiver filters by request
     * code, and a fragment stored in both fields gets the same result twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info("####", this.activityName + "]onActivityResult " + requestCode + " / " + resultCode + " / " + (data != null) + " / f " + (this.currentFragment != null));
        if (this.activityResultListener != null) {
            this.activityResultListener.onActivityResultReceived(requestCode, resultCode, data);
        }
        if (this.currentFragment != null) {
            this.currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (this.fragmentCallback != null) {
            this.fragmentCallback.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 1090:
                // The decrement cancels the increment that the following requestGps adds, so a
                // return from settings does not count as a new attempt. Example: with requestCount
                // at 3, it drops to 2 and checkLocationReady raises it back to 3.
                requestCount--;
                requestGps(this.pendingGpsAction);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The current fragment gets the first chance. If it declines, one back stack entry is popped,
     * and only at the last entry does the activity's default back run.
     */
    @Override
    public void onBackPressed() {
        if (this.currentBackHandler == null) {
            super.onBackPressed();
        } else if (!this.currentBackHandler.onBackPressed()) {
            if (!popFragmentIfPossible()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The tag, window animations, secure flag and status bar style are set before super.onCreate.
     * Injection runs after CREATE is emitted, and context, mainHandler and progressDialog exist
     * only after this method returns, so earlier hooks must not use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String className = getClass().getSimpleName();
        this.tag = className;
        this.activityName = className;
        Window window = getWindow();
        window.setWindowAnimations(0);

        // FLAG_SECURE blocks screenshots and screen recording; it is cleared explicitly when the
        // feature is off.
        if (FuncSet.useSecureScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        applyStatusBarStyle();

        AppLogger.log("Locale : " + getBaseContext().getResources().getConfiguration().locale.toString());
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        ActivityInitHelper.inject(this);
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentManager.addOnBackStackChangedListener(this.backStackListener);

        mainHandler = new Handler(Looper.getMainLooper());
        context = this;
        progressDialog = new LoadingDialog(this.context);
        AppLogger.info("####", this.activityName + "]onCreate ");
    }

    /**
     * Dialogs are dismissed and the receiver unregistered first. DESTROY is then emitted before
     * super.onDestroy so streams bound to it stop while the activity still exists.
     */
    @Override
    public void onDestroy() {
        if (this.infoDialog != null) {
            this.infoDialog.dismiss();
        }
        hideProgress();
        AppLogger.info("####", this.activityName + " onDestroy " + (this.pushReceiver != null));
        PushBaseManager.unregisterReceiver(this, this.pushReceiver);
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // PAUSE and STOP are emitted before the super call, while START and RESUME follow it.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty permissions array, as in a cancelled request, does nothing. The loop marks
            // each denial but stops at the first one that is background location, which shows a
            // dialog that opens settings and finishes either way, or one that may no longer be
            // asked for, which shows a dialog that opens settings and keeps the activity.
            case 2011:
                if (permissions.length > 0) {
                    boolean allGranted = true;
                    boolean settingsDialogShown = false;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;

                            if (permissions[i].contains("ACCESS_BACKGROUND_LOCATION")) {
                                settingsDialogShown = true;
                                new PermissionDialog(context, getString(ResourceIds.permission_denied_title), getString(ResourceIds.permission_denied_message), () -> openAppSettingsAndFinish()).setNegativeAction(this::finish).show();
                                break;
                            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                new PermissionDialog(context, getString(ResourceIds.permission_denied_title), getString(ResourceIds.permission_denied_message), () -> openAppSettings()).show();
                                settingsDialogShown = true;
                                break;
                            }
                        }
                    }

                    // With everything granted, the attempt counted by checkLocationReady is taken
                    // back and both fragment receivers get 2011 with RESULT_OK.
                    // pendingGpsAction is not run from here.
                    if (allGranted) {
                        requestCount--;
                        AppLogger.error(this.tag, "permission allow");
                        if (this.currentFragment != null) {
                            this.currentFragment.onActivityResult(2011, RESULT_OK, null);
                        }
                        if (this.fragmentCallback != null) {
                            this.fragmentCallback.onActivityResult(2011, RESULT_OK, null);
                        }
                        onPermissionResult(true);
                        return;
                    }
                    // Example: fine location granted and coarse denied but still askable gives no
                    // dialog and onPermissionResult(false). When a dialog is shown, that callback
                    // is skipped.
                    if (!settingsDialogShown) {
                        onPermissionResult(false);
                    }
                    AppLogger.error(this.tag, "permission deny");
                    return;
                }
                return;
            // Camera result: if it is granted, fragmentCallback receives RESULT_OK. If it is
            // denied and can no longer be asked for, a settings dialog appears. A denial that can
            // still be asked for does nothing.
            case 2012:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        //Never Ask again
                        new PermissionDialog(this, getString(ResourceIds.permission_denied_message), () -> openSettingsForCamera()).show();
                        return;
                    }
                } else if (this.fragmentCallback != null) {
                    this.fragmentCallback.onActivityResult(2012, RESULT_OK, null);
                    return;
                }
                return;
            case 2013:
                // Reports to onPermissionResult whether every returned grant succeeded; an empty
                // grant array therefore counts as granted.
                if (permissions.length > 0) {
                    boolean allGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                        }
                    }
                    onPermissionResult(allGranted);
                    return;
                }
                return;
            case 9991:
                // From Android Tiramisu, both media permissions are checked and a settings dialog
                // appears if either can no longer be asked for. Older devices check external
                // storage read instead. No path reports success.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                        //Never Ask again
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_VIDEO)) {
                            new PermissionDialog(this, getString(ResourceIds.permission_denied_message), () -> openSettingsForMedia()).show();
                            return;
                        }
                        return;
                    }
                    return;
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //Never Ask again
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        new PermissionDialog(this, getString(ResourceIds.permission_denied_message), () -> openSettingsForStorage()).show();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 9990:
                // Camera check without a success callback; only a permission that can no longer be
                // asked for brings up the settings dialog.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //Never Ask again
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        new PermissionDialog(this, getString(ResourceIds.permission_denied_message), () -> openSettingsForCameraCheck()).show();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Clearing runs after super has written the bundle, so a recreated activity gets no saved
        // state, fragments included.
        super.onSaveInstanceState(savedInstanceState);
        // Drop the saved state when saving is disabled
        if (savedInstanceState != null && this.saveStateDisabled) {
            savedInstanceState.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
        AppLogger.info("####", this.activityName + " onStart " + (this.pushReceiver != null));
        // Registers pushReceiver through PushBaseManager even when createPushReceiver has not run
        // and it is still null.
        PushBaseManager.registerReceiver(this, this.pushReceiver);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    /**
     * Opens this package's app details screen in a new task, as the other settings openers do,
     * without finishing.
     */
    public final void openSettingsForMedia() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public final void openSettingsForStorage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public final void openSettingsForCameraCheck() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public final void openSettingsForCamera() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Only the layout-id overload runs this chain. The order is inflate, then build the toolbar,
     * then attach listeners, then set up views, so subclasses can rely on toolbarHelper in both
     * hooks when a toolbar exists.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUpActionBar();
        setUpListeners();
        setUpViews();
    }

    public final void requestLocationPermissions(ArrayList<String> permissions) {
        // Uses the same code 2011 as the direct request, so both paths meet in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 2011);
    }

    public final void finishActivity() {
        finish();
    }

    /**
     * Must run before onStart for the receiver to be registered. Only the new-push action triggers
     * checkNotice, the local badge refresh.
     */
    public void createPushReceiver() {
        this.pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("me.obteno.io.notice.NEW_PUSH")) {
                    AppLogger.info(IODaggerBaseActivity.this.tag, IODaggerBaseActivity.this.activityName + "]onReceive Notice.");
                    IODaggerBaseActivity.this.checkNotice();
                }
            }
        };
    }

    public final void onSearchBackClick(View view) {
        onBackClicked();
    }

    /**
     * More than one group opens group selection. Exactly one opens that group's board directly. At
     * least one group is expected, which the toolbar guarantees by showing this button only for a
     * non-empty list.
     */
    public void showFieldReportMenu() {
        AnalysisLegacy.logEvent("MenuShortcutFieldReport");
        ArrayList<FieldReportGroupData> list = Account.getFieldReportGroups();
        if (list.size() > 1) {
            ActivityStarter.startGroupSelect(this, CommunicationGroupSelectType.BOARD, false);
        } else {
            ActivityStarter.startBoard(this, list.get(0).FRG_ID, list.get(0).FRG_NAME, G.BOARD.FRAGMENT_TYPE.HOME);
        }
    }

    /**
     * Returning false leaves the editor action unconsumed, so the keyboard's default handling
     * still runs.
     */
    public final boolean onSearchEditorAction(EditText searchEdit, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSearchTextChanged(searchEdit.getText().toString());
        }
        return false;
    }

    /**
     * Logs the menu event, then opens the notice screen through GpsRetryHelper with this
     * activity's context.
     */
    public void showNotice() {
        AnalysisLegacy.logEvent("MenuNotice");
        GpsRetryHelper.openNotice(this.context);
    }

    public final void onSearchTypeBackClick(View view) {
        onBackClicked();
    }

    /**
     * Hook for typed search submits: type is the tag value, 1 or 2, and text is the current input,
     * empty when the bar closed with text in it.
     */
    public void onSearchSubmitted(int type, String searchText) {
    }

    public final boolean onSearchEditorActionWithType(ImageView typeIcon, EditText searchEdit, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Same submit as the search button, reading the type from the icon's tag.
            onSearchSubmitted((int) typeIcon.getTag(), searchEdit.getText().toString());
        }
        return false;
    }

    /**
     * Selecting item 1 or 2 swaps the icon and hint and stores the id in the icon's tag. Any other
     * id would only change the tag. Choosing a type does not run a search.
     */
    public final void showTypeSelector(final ImageView typeIcon, final EditText searchEdit, View anchor) {
        List<SelectPopup.Item> menuList = new ArrayList<>();
        menuList.add(new SelectPopup.Item(1, getString(ResourceIds.search_type_primary)));
        menuList.add(new SelectPopup.Item(2, getString(ResourceIds.search_type_secondary)));
        SelectPopup popupMenu = new SelectPopup(this.context, item -> {
            if (1 == item.getId()) {
                typeIcon.setImageResource(R.drawable.ic_search_type_primary);
                searchEdit.setHint(ResourceIds.search_hint_primary);
            } else if (2 == item.getId()) {
                typeIcon.setImageResource(R.drawable.ic_search_type_secondary);
                searchEdit.setHint(ResourceIds.search_hint_secondary);
            }
            typeIcon.setTag(item.getId());
        });
        popupMenu.setItems(menuList);
        popupMenu.show();
    }
}
