// Replacement for com.github.aakira:expandable-layout's ExpandableLinearLayout, which no registry
// here serves: only the members the app calls. It opens and closes at once, without animation.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import expandable.ExpandListener;

public class ExpandableLinearLayout extends LinearLayout {
    private boolean expanded;
    private ExpandListener listener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /** Starts closed. */
    public void initLayout() {
        expanded = false;
        setVisibility(GONE);
    }

    /** Without animation there is no measuring to redo inside a RecyclerView. */
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) collapse();
        else expand();
    }

    public void expand() {
        if (expanded) return;
        expanded = true;
        setVisibility(VISIBLE);
        if (listener != null) listener.onAnimationEnd();
    }

    public void collapse() {
        if (!expanded) return;
        if (listener != null) listener.onPreClose();
        expanded = false;
        setVisibility(GONE);
        if (listener != null) {
            listener.onClosed();
            listener.onAnimationEnd();
        }
    }
}
