/*
 * Lets fragments and helpers drive their host activity's loading dialog and results without
 * knowing its class. Every default method only forwards to its pair's partner with the same
 * arguments in the same order, so a pair does nothing by itself. The activity does the work by
 * overriding one name of each pair, and finishWithResult has no default at all.
 */
package me.obteno.io.ui.base;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * What fragments and helpers ask of their base activity: result receivers, the loading (progress)
 * dialog and finishing with a result. IOBaseActivity answers under the first names of each pair,
 * IODaggerBaseActivity under the second; each name of a pair leads to the other.
 */
public interface ActivityLoadingView {
    /**
     * An implementer must override one of these two; with neither overridden, a call bounces
     * between them until StackOverflowError.
     */
    default void setPermissionFragment(Fragment fragment) {
        setFragmentCallback(fragment);
    }

    default void setFragmentCallback(Fragment fragment) {
        setPermissionFragment(fragment);
    }

    default void setResultHandler(ActivityResultHandler handler) {
        setActivityResultHandler(handler);
    }

    default void setActivityResultHandler(ActivityResultHandler handler) {
        setResultHandler(handler);
    }

    /**
     * Arguments pass on by position, not by name: showLoading's cancelable arrives as
     * showProgressCancelable's noAutoDismiss, and indicator arrives as cancelable.
     */
    default void showLoading(boolean cancelable, boolean indicator) {
        showProgressCancelable(cancelable, indicator);
    }

    default void showProgressCancelable(boolean noAutoDismiss, boolean cancelable) {
        showLoading(noAutoDismiss, cancelable);
    }

    default void showLoadingFlag(boolean cancelable) {
        showProgressSimple(cancelable);
    }

    default void showProgressSimple(boolean noAutoDismiss) {
        showLoadingFlag(noAutoDismiss);
    }

    default void showDefaultLoading() {
        showDefaultProgress();
    }

    default void showDefaultProgress() {
        showDefaultLoading();
    }

    default void showLoadingMessage(boolean cancelable, String message) {
        showProgressWithMessage(cancelable, message);
    }

    default void showProgressWithMessage(boolean noAutoDismiss, String title) {
        showLoadingMessage(noAutoDismiss, title);
    }

    /**
     * Likewise here: indicator arrives as hasDimWindow and absolute arrives as cancelable.
     */
    default void showLoadingWithMessage(boolean cancelable, boolean indicator, String message, boolean absolute) {
        showProgressWithDim(cancelable, indicator, message, absolute);
    }

    default void showProgressWithDim(boolean noAutoDismiss, boolean hasDimWindow, String title, boolean cancelable) {
        showLoadingWithMessage(noAutoDismiss, hasDimWindow, title, cancelable);
    }

    default void dismissLoadingDialog() {
        hideProgress();
    }

    default void hideProgress() {
        dismissLoadingDialog();
    }

    void finishWithResult(int resultCode, Intent data);
}
