package me.obteno.io.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with a title and an OK button that closes it.
 */
public class InfoDialog extends AlertDialog {
    public InfoDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
