package me.obteno.io.scheduleV2.dialog;

import android.app.AlertDialog;
import android.content.Context;

import app.resources.ResourceIds;

/**
 * Tells why a permission is needed: its settings button runs onConfirm, cancel runs the negative
 * action when one is set.
 */
public class PermissionDialog extends AlertDialog {
    private Runnable negativeAction;

    public PermissionDialog(Context context, String title, String message, Runnable onConfirm) {
        this(context, message, onConfirm);
        setTitle(title);
    }

    public PermissionDialog(Context context, String message, Runnable onConfirm) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(ResourceIds.go_to_settings), (dialog, which) -> onConfirm.run());
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {
            if (negativeAction != null) negativeAction.run();
        });
    }

    public PermissionDialog setNegativeAction(Runnable action) {
        negativeAction = action;
        return this;
    }
}
