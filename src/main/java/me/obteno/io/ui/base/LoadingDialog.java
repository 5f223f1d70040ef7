/*
 * Builds its content in code, a spinner beside a text view, and is reused: each show call resets
 * the message, cancelability and dimming, and shows the dialog only if it is not already up.
 */
package me.obteno.io.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner with an optional message. It stays until dismissed unless it is
 * cancelable, and dims the screen behind it unless told not to.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // Padding values are pixels, so the spacing changes with screen density.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(32, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void showMessage(String message, boolean cancelable) {
        showMessageWithDim(message, cancelable, true);
    }

    public void showMessageWithDim(String message, boolean cancelable, boolean hasDimWindow) {
        messageView.setText(message);
        // An empty or null message hides the text and leaves the spinner alone.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setCancelable(cancelable);
        // The flag is set or cleared on every call, because a reused dialog keeps the window flags
        // of the last call.
        if (hasDimWindow) getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (!isShowing()) show();
    }
}
