/*
 * Builds the bar in code: two buttons of width 0 and weight 1 share the row equally.
 * setOnClickListener is overridden to reach the submit button, so a click listener set on this
 * view lands on submit, not on the layout.
 */
package me.obteno.io.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import me.obteno.io.R;

/** A form's bottom bar: a back button, then the submit button, which its own click listener serves. */
public class SubmitButton extends LinearLayout {
    private final Button back;
    private final Button submit;

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new Button(context);
        back.setText(R.string.submit_button_back);
        submit = new Button(context);
        submit.setText(R.string.submit_button_submit);
        addView(back, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(submit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The back button has no listener until this is called.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        submit.setOnClickListener(listener);
    }
}
