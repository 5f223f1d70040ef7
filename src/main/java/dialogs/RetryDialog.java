package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import me.obteno.io.R;

/**
 * Offers to reload the attendance of the day (date) once its abnormal reasons were answered: each
 * retry runs onRetry, and the dialog stays open until retries tries were made or it is closed.
 */
public class RetryDialog extends AlertDialog {
    private int triesLeft;

    public RetryDialog(Context context, String date, int retries, Runnable onRetry) {
        super(context);
        triesLeft = retries;
        setMessage(context.getString(R.string.retry_message, date));
        setButton(BUTTON_POSITIVE, context.getString(R.string.retry), (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.retry_close), (OnClickListener) null);
        setOnShowListener(dialog -> getButton(BUTTON_POSITIVE).setOnClickListener(view -> {
            onRetry.run();
            if (--triesLeft <= 0) dismiss();
        }));
    }
}
