package me.obteno.io.architecture.main;

import android.os.Bundle;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import me.obteno.io.R;
import me.obteno.io.architecture.account.dialog.TryDemoDialogFragment;
import me.obteno.io.architecture.base.IODaggerBaseActivity;
import me.obteno.io.architecture.staff.StaffFragment;
import me.obteno.io.data.Account;
import me.obteno.io.data.ActivityStarter;

/**
 * The app's start (MAIN/LAUNCHER): the home toolbar (logo, notice, field report, chat) over the
 * fragment container, with the notice badge following the server's notifications and the pushes.
 * It holds the activity's Hilt component, which the Hilt fragments it hosts hang from. The
 * container gets the staff home for a signed-in user (showStaffHome) and the try-demo sign-in
 * dialog for anyone else (showSignIn); those screens join there from their own parts.
 */
public class MainActivity extends IODaggerBaseActivity implements GeneratedComponentManagerHolder {
    private final ActivityComponentManager componentManager = new ActivityComponentManager(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setToolbarMode(9502984);
        super.onCreate(savedInstanceState);
        createPushReceiver();
        setContentView(R.layout.activity_base);
    }

    @Override
    public void setUpListeners() {
    }

    @Override
    public void setUpViews() {
        // Re-created with its state (rotation): the restored screen, or dialog, stays.
        if (!getSupportFragmentManager().getFragments().isEmpty()) restoreFragmentState();
        else if (Account.isLoggedIn()) showStaffHome();
        else showSignIn();
    }

    /** The staff home goes into the fragment container here. */
    public void showStaffHome() {
        addFragment(new StaffFragment());
    }

    /** The try-demo sign-in dialog is shown here. */
    public void showSignIn() {
        new TryDemoDialogFragment().show(getSupportFragmentManager(), TryDemoDialogFragment.class.getSimpleName());
    }

    /** A signed-in user's notices are fetched anew; otherwise the badge follows the pushes alone. */
    @Override
    public void onResume() {
        super.onResume();
        loadNotices(Account.isLoggedIn());
    }

    @Override
    public void onHelpClicked() {
        ActivityStarter.startChat(this);
    }

    @Override
    public ActivityComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public Object generatedComponent() {
        return componentManager.generatedComponent();
    }
}
