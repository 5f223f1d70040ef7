package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * A question with two answers: the confirm button (its label given) runs onConfirm, cancel runs
 * onCancel. The title shows only when it is not empty.
 */
public class ConfirmDialog extends AlertDialog {
    public ConfirmDialog(Context context, String message, String title, String confirmLabel,
                         Runnable onConfirm, Runnable onCancel) {
        super(context);
        if (!TextUtils.isEmpty(title)) setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, confirmLabel, (dialog, which) -> onConfirm.run());
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> onCancel.run());
    }
}
