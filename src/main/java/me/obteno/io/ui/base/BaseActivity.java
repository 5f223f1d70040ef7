package me.obteno.io.ui.base;

import me.obteno.io.base.IOBaseActivity;

/**
 * Base of the app's Compose screens (the Hilt_* activities): IOBaseActivity's window, loading,
 * permission, location and result handling. Their content comes from setContent, which runs no
 * layout hooks, so initViews and initData have nothing to build.
 */
public abstract class BaseActivity extends IOBaseActivity {
    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    public void showLoading() {
        showDefaultLoading();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }
}
