/*
 * A shared base activity for screens: onCreate sets up the window, secure-screen flag, status bar,
 * injection, fragment manager, main-thread handler and loading dialog, and setContentView(int)
 * then builds the toolbar and calls the subclass hooks initViews and initData in that order.
 * toolbarMode, statusBarColor and toolbarStyle are written by setToolbarMode and read by
 * setStatusBarStyle, initToolbar and updateToolbarForMode, so a mode must be chosen before
 * onCreate and setContentView run or reapplied with applyToolbarMode. currentFragment, kept by
 * addFragmentWithStack and the back stack listener, drives back navigation and receives forwarded
 * results. showGpsPrepare chains permission, location-provider and Wi-Fi checks, re-entered from
 * permission and settings results, and runs a pending task once all pass.
 */
package me.obteno.io.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import fragments.BaseFragment;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import common.CacheFileUtils;

import expandable.ExpandListener;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;

import dialogs.ConfirmDialog;

import injection.ActivityInitHelper;

import me.obteno.io.R;
import me.obteno.io.IOApp;
import me.obteno.io.custom.dialog.InfoDialog;
import me.obteno.io.custom.view.ToolbarLayout;
import me.obteno.io.data.IOGPSWifi;
import me.obteno.io.data.GpsRetryHelper;
import me.obteno.io.push.PushBaseManager;
import me.obteno.io.scheduleV2.dialog.PermissionDialog;
import me.obteno.io.ui.base.ActivityResultHandler;
import me.obteno.io.ui.base.ActivityLoadingView;
import me.obteno.io.ui.base.LoadingDialog;
import me.obteno.io.ui.base.LocaleHelper;
import me.obteno.io.util.FuncSet;

import logging.AppLogger;

/**
 * Subclasses supply initViews and initData, which only setContentView(int) calls; the other public
 * no-op methods are hooks to override.
 */
public abstract class IOBaseActivity extends RxAppCompatActivity implements ActivityLoadingView {

  /**
   * Stays null when the content layout has no R.id.toolbar; updateToolbarForMode and the search
   * setup use it without a null check, so they need a toolbar to be present.
   */
  public ToolbarLayout toolbarLayout;

  /**
   * Replaced in onCreate with the runtime subclass's simple name, so logs name the concrete
   * screen.
   */
  public String tag = IOBaseActivity.class.getSimpleName();
  public FragmentManager fragmentManager = null;
  /**
   * Set as soon as a fragment transaction is committed and re-read from fragment_container after
   * every back stack change; back presses and activity results go to it first.
   */
  public BaseFragment currentFragment = null;
  /**
   * Receives PERMISSION_GPS and PERMISSION_CAMERA grants as onActivityResult calls with RESULT_OK
   * and null data.
   */
  public Fragment permissionFragment = null;
  public String className = tag;
  /**
   * The default is a case in both switches, but the statusBarColor default differs from what
   * setToolbarMode(9503000) assigns; call it to get that mode's values.
   */
  public int toolbarMode = 9503000;
  /**
   * Built in onCreate; the show methods return without doing anything while it is null or the
   * activity is finishing.
   */
  public LoadingDialog loadingDialog = null;
  /**
   * Gets every onActivityResult before currentFragment does.
   */
  public ActivityResultHandler resultHandler;

  /**
   * Bound to the main looper; it carries the delayed auto-dismiss of the loading dialog.
   */
  public Handler handler;
  public Context context;

  /**
   * Used as the status bar colour and, in several toolbar modes, as the toolbar background, so
   * both stay the same colour.
   */
  public int statusBarColor = IOApp.colorMain;
  /**
   * Read only when setContentView builds the ToolbarLayout; changing it later does not restyle an
   * existing toolbar.
   */
  public int toolbarStyle = R.style.toolbar_detail;
  /**
   * Passed to PushBaseManager in onStart and onDestroy; a subclass that wants push events assigns
   * it before onStart.
   */
  public BroadcastReceiver pushReceiver = null;

  public InfoDialog infoDialog = null;

  /**
   * Keeps currentFragment in step with the container after pops, so back handling reaches the
   * fragment now shown.
   */
  public FragmentManager.OnBackStackChangedListener backStackListener = this::restoreFragment;

  /**
   * Posted 40 000 ms (40 * 1000) after a non-cancelable loading dialog is shown, and removed when
   * the dialog is dismissed or a cancelable one is shown.
   */
  public Runnable dismissDialogTask = this::dismissDialog;

  private static final int PERMISSION_GPS = 2011;
  private static final int PERMISSION_CAMERA = 2012;
  private static final int PERMISSION_CAMERA_CHECK = 9990;
  private static final int PERMISSION_MEDIA = 9991;
  private static final int SETTINGS_REQUEST_CODE = 1090;
  /**
   * showGpsPrepare gives up and shows the unavailable notice once permissionRetryCount is above
   * this while location or Wi-Fi is still off.
   */
  private static final int MAX_PERMISSION_RETRY = 10;

  /**
   * Kept across permission prompts, confirm dialogs and settings screens, so re-entry with
   * showGpsPrepare(pendingGpsTask) resumes the same job.
   */
  public Runnable pendingGpsTask = null;
  /**
   * Each showGpsPrepare call adds one; a return from settings and a full location grant each take
   * one away, so only the dialogs' second action, which re-calls without a decrement, counts
   * toward the limit.
   */
  public int permissionRetryCount = 0;

  @Override
  public void attachBaseContext(Context newBase) {
    // Wraps the base context so resources resolve in the app's chosen locale before the activity
    // uses them.
    Context wrappedContext = LocaleHelper.wrap(
        newBase, IOApp.getLocale());
    super.attachBaseContext(wrappedContext);

    // The wrapped configuration is also applied as an override; a NullPointerException here is
    // only logged so that activity creation continues.
    try {
      applyOverrideConfiguration(wrappedContext.getResources().getConfiguration());
    } catch (NullPointerException e) {
      AppLogger.debug(e.toString());
    }
  }

  @Override
  public void applyOverrideConfiguration(Configuration overrideConfiguration) {
    super.applyOverrideConfiguration(overrideConfiguration);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Runs before anything logs, so every later log line carries the subclass name.
    className = tag = getClass().getSimpleName();

    Window window = getWindow();
    // Window animations and the pending transition are set to zero so the screen opens without an
    // animation.
    window.setWindowAnimations(0);

    if (FuncSet.useSecureScreen())
      window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    else
      window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

    overridePendingTransition(0, 0);

    // Called before super.onCreate and before a layout exists, so it uses whatever statusBarColor
    // is set at this point; a subclass calls setToolbarMode before super.onCreate for its colour
    // to appear.
    setStatusBarStyle();
    super.onCreate(savedInstanceState);
    // Injection runs after super.onCreate and before the fragment manager and handler exist.
    ActivityInitHelper.inject(this);

    fragmentManager = getSupportFragmentManager();
    // Registered once here; fragment pops after this point update currentFragment through
    // restoreFragment.
    fragmentManager.addOnBackStackChangedListener(backStackListener);

    handler = new Handler(Looper.getMainLooper());

    context = this;
    // Uses the activity itself as context, so the dialog belongs to this window.
    loadingDialog = new LoadingDialog(context);
    AppLogger.info("####", className + "]onCreate ");
  }

  /**
   * Called from setContentView(int) after the toolbar has been built, so toolbarLayout is ready
   * unless the layout lacks a toolbar.
   */
  public abstract void initViews();

  @Override
  public void setPermissionFragment(Fragment fragment) {
    permissionFragment = fragment;
  }

  @Override
  public void setResultHandler(ActivityResultHandler handler) {
    resultHandler = handler;
  }

  @Override
  public void onStart() {
    super.onStart();
    AppLogger.info("####", className + " onStart " + (pushReceiver != null));

    // Registers on every start; the matching unregister happens only in onDestroy.
    PushBaseManager.registerReceiver(this, pushReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Dialogs are closed here, and dismissLoadingDialog also removes any pending auto-dismiss
    // callback, before the receiver is released and super.onDestroy runs.
    if (infoDialog != null)
      infoDialog.dismiss();

    dismissLoadingDialog();

    AppLogger.info("####", className + " onDestroy " + (pushReceiver != null));
    PushBaseManager.unregisterReceiver(this, pushReceiver);

    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * Runs right after initViews, so views are found before data is bound to them.
   */
  public abstract void initData();

  @Override
  public void onBackPressed() {
    // The fragment gets the first chance; if it does not consume the press, popBackFragment is
    // tried; if that pops nothing, the default handling runs (normally finishing). Example: a back
    // stack of one entry makes popBackFragment return false, so super.onBackPressed runs.
    if (currentFragment != null) {
      if (!currentFragment.onBackPressed()) {
        if (!popBackFragment()) {
          super.onBackPressed();
        }
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    initToolbar();
    initViews();
    initData();
  }

  /**
   * Every toolbar back or close listener ends here, so overriding onBackPressed covers all of
   * them.
   */
  public void onBackClick() {
    onBackPressed();
  }

  public void setStatusBarStyle() {
    AppLogger.info("####", className + "]statusbar : " + Build.VERSION.SDK_INT
        + " w : " + (statusBarColor == IOApp.colorWhite) + " / "
        + getResources().getBoolean(R.bool.lightStatusBar));

    Window window = getWindow();
    // Drawing system bar backgrounds and dropping the translucent flag are both needed for
    // setStatusBarColor to take effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setStatusBarColor(statusBarColor);

    View view = window.getDecorView();

    // light colors get dark status bar icons
    if (statusBarColor == IOApp.colorWhite || statusBarColor == IOApp.colorInputBackground
        || statusBarColor == IOApp.colorLightBackground)
      view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    else
      view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    AppLogger.debug("view.getSystemUiVisibility() : " + view.getSystemUiVisibility());
  }

  /**
   * Runs once per setContentView(int); without a toolbar it returns early and leaves toolbarLayout
   * null, so later null-checked toolbar calls do nothing.
   */
  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);

    if (toolbar == null) {
      AppLogger.info(className, "setActionBar no toolbar");
      return;
    }

    AppLogger.info(className, "setActionBar has toolbar");

    setSupportActionBar(toolbar);

    // Zero insets let the custom view reach both edges of the toolbar.
    toolbar.setContentInsetsAbsolute(0, 0);

    ActionBar actionBar = getSupportActionBar();

    // The home-as-up arrow and title are hidden so the custom ToolbarLayout view alone fills the
    // bar.
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);

    toolbarLayout = new ToolbarLayout(this, toolbar, toolbarStyle);

    actionBar.setCustomView(toolbarLayout.getView(),
        new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

    updateToolbarForMode();
  }

  /**
   * Each mode only touches the views it names; views it leaves out keep their state from the
   * layout or a previous mode. For example, case 9502997 leaves rightSubButton as it was. Unknown
   * values take the default branch.
   */
  public void updateToolbarForMode() {
    switch (toolbarMode) {
      case 9502980:
        toolbarLayout.rightSubButton.setVisibility(View.GONE);
        toolbarLayout.rightExtraButton.setVisibility(View.GONE);
        toolbarLayout.rightButton.setVisibility(View.VISIBLE);
        toolbarLayout.rightButton.setImageResource(R.drawable.ic_close_sub);
        toolbarLayout.rightButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onToolbarBack();
          }
        });
        toolbarLayout.subLayout.setVisibility(View.GONE);
        toolbarLayout.titleText.setTextColor(IOApp.colorWhite);
        toolbarLayout.toolbarContainer.setBackgroundColor(IOApp.colorMain);
        toolbarLayout.leftButton.setImageResource(R.drawable.ic_back_sub);
        toolbarLayout.leftButton.setOnClickListener(v -> onCloseClick(v));
        break;

      case 9502983:
        toolbarLayout.titleText.setVisibility(View.GONE);
        toolbarLayout.rightSubButton.setVisibility(View.GONE);
        toolbarLayout.rightButton.setVisibility(View.VISIBLE);
        toolbarLayout.rightButton.setImageResource(R.drawable.ic_close);
        toolbarLayout.rightButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onToolbarBack();
          }
        });

        toolbarLayout.subLayout.setVisibility(View.GONE);
        toolbarLayout.titleText.setTextColor(IOApp.colorDarkText);
        toolbarLayout.toolbarContainer.setBackgroundColor(IOApp.colorWhite);
        toolbarLayout.leftButton.setVisibility(View.GONE);
        break;

      case 9502992:
        toolbarLayout.titleText.setVisibility(View.GONE);
        toolbarLayout.rightSubButton.setVisibility(View.GONE);
        toolbarLayout.rightButton.setVisibility(View.VISIBLE);
        toolbarLayout.rightButton.setImageResource(R.drawable.ic_close_detail);
        toolbarLayout.rightButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onToolbarBack();
          }
        });

        toolbarLayout.subLayout.setVisibility(View.GONE);
        // Uses the current statusBarColor, so the bar and the status bar match; the title colour
        // is left unchanged in this mode.
        toolbarLayout.toolbarContainer.setBackgroundColor(statusBarColor);
        toolbarLayout.leftButton.setImageResource(R.drawable.ic_back);
        toolbarLayout.leftButton.setOnClickListener(v -> onNavClickWithTitle(v));
        break;

      case 9502997:
        toolbarLayout.titleText.setVisibility(View.VISIBLE);
        // This mode needs the expandable search views in the layout; initSearchBar looks them up
        // without null checks.
        initSearchBar();
        break;

      case 9502998:
        toolbarLayout.titleText.setVisibility(View.VISIBLE);
        toolbarLayout.rightButton.setVisibility(View.VISIBLE);

        toolbarLayout.rightButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onToolbarBack();
          }
        });

        toolbarLayout.leftButton.setOnClickListener(v -> onBackNavClick(v));
        break;

      case 9503000:
        toolbarLayout.titleText.setVisibility(View.GONE);
        toolbarLayout.toolbarContainer.setBackgroundColor(statusBarColor);
        toolbarLayout.leftButton.setVisibility(View.VISIBLE);
        toolbarLayout.leftButton.setOnClickListener(v -> onDefaultBackClick(v));

        // The option button is hidden but wired, so a subclass that makes it visible gets
        // onSearchAction on tap.
        toolbarLayout.optionButton.setVisibility(View.GONE);
        toolbarLayout.optionButton.setOnClickListener(v -> onSearchIconClick(v));
        break;

      default:
        toolbarLayout.titleText.setVisibility(View.GONE);
        toolbarLayout.rightSubButton.setVisibility(View.GONE);
        // The default branch hides the right-hand buttons and sub layout and routes the left
        // button to back.
        toolbarLayout.rightButton.setVisibility(View.GONE);
        toolbarLayout.subLayout.setVisibility(View.GONE);

        toolbarLayout.toolbarContainer.setBackgroundColor(statusBarColor);
        toolbarLayout.leftButton.setOnClickListener(v -> onDefaultNavClick(v));

        toolbarLayout.titleText.setTextColor(IOApp.colorTitleText);
        toolbarLayout.leftButton.setImageResource(R.drawable.ic_back);
        break;
    }
  }

  /**
   * Hook used by the right-hand close buttons; by default it behaves like the back key.
   */
  public void onToolbarBack() {
    onBackPressed();
  }

  /**
   * Empty hook for the option button in mode 9503000.
   */
  public void onSearchAction() {
  }

  /**
   * Finds the three search views inside the content layout; the right toolbar button toggles the
   * panel, opening the keyboard when it ends up expanded and closing it otherwise.
   */
  private void initSearchBar() {
    final ExpandableLinearLayout expandLayout = findViewById(R.id.expandable_layout);
    final EditText searchEdit = findViewById(R.id.search_edit_text);
    final ImageButton searchButton = findViewById(R.id.search_button);

    toolbarLayout.rightButton.setVisibility(View.VISIBLE);

    toolbarLayout.rightButton.setImageResource(R.drawable.ic_search);

    toolbarLayout.rightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taken before toggle(), so it holds the state the tap is switching to: true when a closed
        // panel is being opened.
        final boolean opened = !expandLayout.isExpanded();
        expandLayout.toggle();
        if (expandLayout.isExpanded()) {
          CacheFileUtils.showKeyboard(context, searchEdit);
          expandLayout.expand();
        } else {
          CacheFileUtils.hideKeyboard(context, searchEdit);
          expandLayout.collapse();
        }

        // onSearchToggled fires 300 ms after the tap on a Handler bound to the calling (UI)
        // thread.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            onSearchToggled(opened);
          }
        }, 300);
      }
    });

    toolbarLayout.toolbarContainer.setBackgroundColor(statusBarColor);

    toolbarLayout.leftButton.setImageResource(R.drawable.ic_back);
    toolbarLayout.leftButton.setOnClickListener(v -> onSearchBackClick(v));

    expandLayout.initLayout();

    expandLayout.setInRecyclerView(false);
    expandLayout.setListener(new ExpandListener() {
      @Override
      public void onPreClose() {
        // reset the search result when a keyword was entered
        if (!TextUtils.isEmpty(searchEdit.getText()
            .toString())) {
          onSearch("");
        }
      }

      @Override
      public void onClosed() {
        // Text is cleared after the panel closes, and focus moves to the search button.
        searchEdit.setText(null);

        searchButton.requestFocus();
      }

      @Override
      public void onAnimationEnd() {
        // Swaps the right button icon between close and search once the animation settles.
        updateSearchIcon();
      }
    });

    // The IME search action and the search button both call onSearch with the current text.
    searchEdit.setOnEditorActionListener(
        (v, actionId, event) -> onEditorAction(searchEdit, v, actionId, event));

    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSearch(searchEdit.getText()
            .toString());
      }
    });
  }

  /**
   * These private adapters give each toolbar listener a method reference; all but
   * onSearchIconClick end in onBackClick.
   */
  private void onNavClickWithTitle(View view) {
    onBackClick();
  }

  private void onDefaultNavClick(View view) {
    onBackClick();
  }

  private void onDefaultBackClick(View view) {
    onBackClick();
  }

  private void onCloseClick(View view) {
    onBackClick();
  }

  private void onBackNavClick(View view) {
    onBackClick();
  }

  private void onSearchIconClick(View view) {
    onSearchAction();
  }

  private void onSearchBackClick(View view) {
    onBackClick();
  }

  /**
   * Hook receiving true when the search panel is being opened and false when it is being closed.
   */
  public void onSearchToggled(boolean isOpen) {
  }

  /**
   * Hook receiving the keyword from the button or IME action, or an empty string when a typed
   * search is closed.
   */
  public void onSearch(String keyword) {
  }

  /**
   * Returns false so the editor action is not marked as consumed and the IME's default handling
   * still runs.
   */
  private boolean onEditorAction(EditText editText, TextView textView, int actionId, KeyEvent keyEvent) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      onSearch(editText.getText()
          .toString());
    }

    return false;
  }

  /**
   * Does nothing when the layout has no expandable search panel or the toolbar was not built.
   */
  public void updateSearchIcon() {
    final ExpandableLinearLayout expandLayout = findViewById(R.id.expandable_layout);
    if (expandLayout != null) {
      ImageView button = getToolbarButton();
      if (button != null)
        button.setImageResource(expandLayout.isExpanded() ? R.drawable.ic_close
            : R.drawable.ic_search);
    }
  }

  /**
   * Returns null until a toolbar has been built by setContentView(int).
   */
  public ImageButton getToolbarButton() {
    if(toolbarLayout!=null)
      return toolbarLayout.rightButton;
    return null;
  }

  /**
   * Only stores the mode, colour and style; nothing is redrawn. The two search modes share the
   * white colour and search style, and any unlisted value gets toolbar_white with a white status
   * bar.
   */
  public void setToolbarMode(int type) {
    toolbarMode = type;
    switch (type) {
      case 9502980:
        statusBarColor = IOApp.colorMain;
        toolbarStyle = R.style.toolbar_sub;
        break;

      case 9502997:
      case 9502998:
        statusBarColor = IOApp.colorWhite;
        toolbarStyle = R.style.toolbar_search;
        break;

      case 9503000:
        statusBarColor = IOApp.colorInputBackground;
        toolbarStyle = R.style.toolbar_detail;
        break;

      default:
        toolbarStyle = R.style.toolbar_white;
        statusBarColor = IOApp.colorWhite;
        break;
    }
  }

  /**
   * Re-colours the status bar and re-runs the mode switch on the existing toolbar; the stored
   * toolbarStyle is not applied because the ToolbarLayout is not rebuilt. A toolbar must already
   * exist.
   */
  public void applyToolbarMode(int type) {
    setToolbarMode(type);
    setStatusBarStyle();
    updateToolbarForMode();
  }

  /**
   * Makes the title visible even in modes that hide it, and does nothing before the toolbar
   * exists.
   */
  public void setToolbarTitle(String title) {
    AppLogger.info("####", className + " TollbarTitle set " + title + " / " + (toolbarLayout != null));

    if (toolbarLayout != null) {
      toolbarLayout.titleText.setVisibility(View.VISIBLE);
      toolbarLayout.titleText.setText(title);
      toolbarLayout.titleText.setSelected(true); // set focus to TextView
      toolbarLayout.titleText.requestFocus(); // set focus to TextView
    }
  }

  @Override
  public void showLoading(boolean cancelable, boolean indicator) {
    // The three show variants all go through showLoadingDialog with an empty message; they differ
    // only in the cancelable and indicator flags.
    showLoadingDialog(cancelable, "", indicator);
  }

  @Override
  public void showLoadingFlag(boolean cancelable) {
    showLoadingDialog(cancelable, "", false);
  }

  @Override
  public void showDefaultLoading() {
    showLoadingDialog(false, "", false);
  }

  public void hideToolbarTitle() {
    if (toolbarLayout != null) {
      toolbarLayout.titleText.setVisibility(View.GONE);
    }
  }

  /**
   * getWidth is 0 until the container has been laid out, so a call before the first layout pass
   * sets a maximum width of 0.
   */
  public void adjustToolbarTitleWidth() {
    if (toolbarLayout != null) {
      toolbarLayout.titleText.setVisibility(View.VISIBLE);
      toolbarLayout.titleText.setMaxWidth(toolbarLayout.toolbarContainer.getWidth());
    }
  }

  @Override
  public void showLoadingMessage(boolean cancelable, String mesg) {
    showLoadingDialog(cancelable, mesg, false);
  }

  @Override
  public void showLoadingWithMessage(boolean cancelable, boolean indicator, String mesg, boolean absolute) {
    // Same gating and timer handling as showLoadingDialog, but shows the dimmed variant with the
    // absolute flag.
    if (loadingDialog == null || isFinishing())
      return;

    loadingDialog.showMessageWithDim(mesg, absolute, indicator);

    // A cancelable dialog drops any pending auto-dismiss; a non-cancelable one is closed by
    // dismissDialogTask 40 seconds later.
    if (cancelable)
      handler.removeCallbacks(dismissDialogTask);
    else
      handler.postDelayed(dismissDialogTask, 40 * 1000);
  }

  /**
   * Returns without showing anything when the dialog was never built or the activity is finishing,
   * so it can be called late in the lifecycle.
   */
  public void showLoadingDialog(boolean cancelable, String mesg, boolean indicator) {
    if (loadingDialog == null || isFinishing())
      return;

    loadingDialog.showMessage(mesg, indicator);

    if (cancelable)
      handler.removeCallbacks(dismissDialogTask);
    else
      handler.postDelayed(dismissDialogTask, 40 * 1000);
  }

  /**
   * Closes any loading dialog and any earlier info dialog first, so at most one info dialog is
   * tracked; a RuntimeException from creating or showing the dialog is logged instead of
   * propagating.
   */
  public void showInfoDialog(String msg) {
    if (context == null || isFinishingOrDestroyed())
      return;

    dismissLoadingDialog();

    try {
      if (infoDialog != null)
        infoDialog.dismiss();

      infoDialog = new InfoDialog(context, context.getString(ResourceIds.infoDialogTitle), msg);
      infoDialog.show();
    } catch (RuntimeException e) {
      AppLogger.exception(e);
    }
  }

  @Override
  public void dismissLoadingDialog() {
    if (loadingDialog != null) {
      // The handler is null before onCreate has run, hence the check.
      if (handler != null)
        handler.removeCallbacks(dismissDialogTask);
      loadingDialog.dismiss();
    }
  }

  /**
   * Runs from the delayed timer; it skips the dismiss when the dialog is already closed or the
   * window is going away.
   */
  private void dismissDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()
        && !isFinishingOrDestroyed())
      loadingDialog.dismiss();
  }

  /**
   * Replaces the container without a back stack entry, so back will not return to the fragment it
   * replaced.
   */
  public void addFragment(BaseFragment fragment) {
    addFragmentWithStack(fragment, false);
  }

  public void addFragmentWithStack(BaseFragment fragment, boolean addToStack) {
    AppLogger.info("####", "addFragment[" + className + "]" + fragment.getFragmentId() + " " + addToStack);

    String name = fragment.getFragmentIdStr();

    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    // Both animations are 0, so fragment switches happen without a transition.
    fragmentTransaction.setCustomAnimations(0, 0);

    fragmentTransaction.replace(R.id.fragment_container, fragment, name);

    if (addToStack)
      fragmentTransaction.addToBackStack(name);

    // commit() is asynchronous; currentFragment is updated at once, before the transaction runs,
    // and the back stack listener may overwrite it later.
    fragmentTransaction.commit();
    currentFragment = fragment;
  }

  /**
   * Pops only when more than one entry exists, so the last entry is never popped here and back
   * then falls through to the activity. Example: count 2 gives a pop and true, count 1 gives
   * false.
   */
  public boolean popBackFragment() {
    AppLogger.info("####", "backFragment[" + className + "] " + fragmentManager.getBackStackEntryCount());

    if (fragmentManager.getBackStackEntryCount() > 1) {
      fragmentManager.popBackStack();
      return true;
    }

    return false;
  }

  @SuppressWarnings("deprecation")
  public boolean isFinishingOrDestroyed() {
    try {
      // isDestroyed may be absent on older platforms; the NoSuchMethodError fallback uses
      // isFinishing alone.
      return isFinishing() || isDestroyed();
    } catch (NoSuchMethodError e) {
      return isFinishing();
    }
  }

  @Override
  public void finishWithResult(int resultCode, Intent data) {
    // The loading dialog is closed before finishing so it is not left over the finished window.
    dismissLoadingDialog();
    setResult(resultCode, data);
    finish();
  }

  private void restoreFragment() {
    // The container must hold a BaseFragment or nothing; when it is empty, currentFragment becomes
    // null.
    currentFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_container);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case PERMISSION_GPS:
        // An empty permissions array leaves this case without any callback or dialog.
        if (permissions.length > 0) {
          boolean allGranted = true;
          boolean isLocationSettingOpen = false;

          for (int i = 0; i < grantResults.length; ++i) {
            // A denied background-location permission always gets a settings dialog; another
            // denied permission gets one only when no rationale can be shown. A permission whose
            // rationale can still be shown is only marked denied.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

              if (permissions[i].contains("ACCESS_BACKGROUND_LOCATION")) {
                new PermissionDialog(context, getString(ResourceIds.permission_denied_title),
                    getString(ResourceIds.permission_denied_message),
                    () -> openBackgroundLocationSettingsAndFinish())
                    .setNegativeAction(() -> finish())
                    .show();
              } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                  allGranted = false;
                  continue;
                }
                new PermissionDialog(context, getString(ResourceIds.permission_denied_title),
                    getString(ResourceIds.permission_denied_message),
                    () -> openLocationSettingsAndFinish())
                    .setNegativeAction(() -> finish())
                    .show();
              }
              // Marks that a dialog is up, so the false result below is not reported; that
              // dialog's buttons lead to settings or finish.
              allGranted = false;
              isLocationSettingOpen = true;
            }
          }

          // Example: fine and coarse both denied with rationale still allowed gives no dialog, and
          // onLocationPermissionResult(false) is called.
          if (allGranted) {
            // Takes back the increment of the showGpsPrepare call that asked for permission;
            // pendingGpsTask is not run here, only the fragments and hook are told.
            permissionRetryCount--;
            AppLogger.error(tag, "permission allow");
            if (currentFragment != null)
              currentFragment.onActivityResult(PERMISSION_GPS, RESULT_OK, null);
            if (permissionFragment != null)
              permissionFragment.onActivityResult(PERMISSION_GPS, RESULT_OK, null);

            onLocationPermissionResult(true);
          } else {
            if (!isLocationSettingOpen)
              onLocationPermissionResult(false);
            AppLogger.error(tag, "permission deny");
          }
        }

        break;

      case PERMISSION_CAMERA:
        // Uses the current permission state rather than grantResults; the settings dialog appears
        // only when no rationale can be shown, and a grant goes only to permissionFragment.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {

          if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            new PermissionDialog(this, getString(ResourceIds.permission_denied_message),
                () -> openCameraSettingsAgain())
                .show();
          }
        } else {
          if (permissionFragment != null) {
            permissionFragment.onActivityResult(PERMISSION_CAMERA, RESULT_OK, null);
          }
        }
        break;

      case PERMISSION_CAMERA_CHECK:
        // Same test as above but with no success callback: a grant or a rationale-eligible denial
        // leaves silently.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
          if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            return;
          }

          new PermissionDialog(this, getString(ResourceIds.permission_denied_message),
              () -> openCameraSettings())
              .show();
        }
        break;

      case PERMISSION_MEDIA:
        // From Android 13 both image and video read permissions are checked; it returns silently
        // only when a rationale can be shown for both, otherwise it opens the settings dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
          if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
              != PackageManager.PERMISSION_GRANTED
              || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO)
              != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_VIDEO)) {
              return;
            }
            new PermissionDialog(this, getString(ResourceIds.permission_denied_message),
                () -> openMediaSettings())
                .show();
          }
        } else {
          // Before Android 13 the single external-storage read permission is checked instead.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
              return;
            }

            new PermissionDialog(this, getString(ResourceIds.permission_denied_message),
                () -> openStorageSettings())
                .show();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Hook called with true on a full location grant and with false on a denial that showed no
   * dialog.
   */
  public void onLocationPermissionResult(boolean granted) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    AppLogger.info("####",
        className + "]onActivityResult " + requestCode + " / " + resultCode
            + " / " + (data != null) + " / f "
            + (currentFragment != null));

    // Order: resultHandler, then currentFragment, then the settings re-check, then super.
    if (resultHandler != null)
      resultHandler.onActivityResultReceived(requestCode, resultCode, data);

    if (currentFragment != null)
      currentFragment.onActivityResult(requestCode, resultCode, data);

    if (requestCode == SETTINGS_REQUEST_CODE) {
      // Offsets the increment of the coming showGpsPrepare call, so returning from settings does
      // not count toward the limit. Example: count 3 becomes 2 and then 3 again.
      permissionRetryCount--;
      showGpsPrepare(pendingGpsTask);
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Three gates in order: missing permissions, disabled providers and disabled Wi-Fi when needed.
   * Each gate returns early and is passed again through a later re-entry; only when all pass does
   * the stored task run.
   */
  public void showGpsPrepare(Runnable runnable) {
    AppLogger.info("####", className + " requestGPSPrepare ");

    pendingGpsTask = runnable;

    permissionRetryCount++;

    List<String> permissions = new ArrayList<>();

    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

    // Background location is asked for only when FuncSet.useStayCheck is on and the device runs
    // Android 10 or newer.
    if(FuncSet.useStayCheck() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
      permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    for (int i = 0; i < permissions.size(); ++i) {
      if (ContextCompat.checkSelfPermission(this, permissions.get(i))
          != PackageManager.PERMISSION_GRANTED) {
        // The whole list is requested, including permissions already held; the result comes back
        // through onRequestPermissionsResult, which does not re-enter this method.
        ActivityCompat.requestPermissions(this, permissions.toArray(
            new String[permissions.size()]), PERMISSION_GPS);
        return;
      }
    }

    LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

    // A missing LocationManager counts as disabled; either the GPS or the network provider being
    // on is enough to pass.
    if(locationManager == null
        ||!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

      // The limit is checked after this call's increment. Example: the first call plus ten
      // re-tries from the dialog's second action brings the count to 11, and the unavailable
      // notice is shown instead.
      if (permissionRetryCount > MAX_PERMISSION_RETRY) {
        GpsRetryHelper.showLocationUnavailable(context);
        return;
      }

      new ConfirmDialog(context,
          getString(ResourceIds.location_setting_message), "",
          getString(ResourceIds.go_to_settings), new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          intent.addCategory(Intent.CATEGORY_DEFAULT);
          // Started for result with SETTINGS_REQUEST_CODE so onActivityResult re-runs these checks
          // when the user comes back.
          startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
      }, new Runnable() {
        @Override
        public void run() {
          showGpsPrepare(pendingGpsTask);
        }
      }).show();

      return;
    }

    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // IOGPSWifi decides whether Wi-Fi is needed; the Wi-Fi dialog appears only when it is needed
    // and Wi-Fi is off.
    boolean needWifi = IOGPSWifi.needWifi(wifiManager);

    if (wifiManager != null && !wifiManager.isWifiEnabled()
        && needWifi) {

      if (permissionRetryCount > MAX_PERMISSION_RETRY) {
        GpsRetryHelper.showLocationUnavailable(context);
        return;
      }

      new ConfirmDialog(context,
          getString(ResourceIds.wifi_setting_message), "",
          getString(ResourceIds.go_to_settings), new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
          intent.addCategory(Intent.CATEGORY_DEFAULT);
          startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
      }, new Runnable() {
        @Override
        public void run() {
          showGpsPrepare(pendingGpsTask);
        }
      }).show();
      return;
    }

    // The task runs at most once and is then cleared, so a later showGpsPrepare(pendingGpsTask)
    // passes null; the retries count from 0 again.
    if(pendingGpsTask != null)
      pendingGpsTask.run();

    pendingGpsTask = null;
    permissionRetryCount = 0;
    return;
  }

  /**
   * Opens this app's details page in system settings as a new task; the activity stays open, and
   * the storage, media and second camera variants do the same.
   */
  private void openCameraSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
  }

  private void openStorageSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
  }

  private void openMediaSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
  }

  private void openCameraSettingsAgain() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
  }

  /**
   * Opens the app's details page like the helpers above but also finishes the activity, since the
   * location flow cannot continue without the permission.
   */
  private void openLocationSettingsAndFinish() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
    finish();
  }

  private void openBackgroundLocationSettingsAndFinish() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
    finish();
  }
}
