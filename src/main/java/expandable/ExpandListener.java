package expandable;

/**
 * Events of the search bar's ExpandableLinearLayout: before it closes, once it has closed, and after
 * each open or close.
 */
public interface ExpandListener {
    void onPreClose();

    void onClosed();

    void onAnimationEnd();
}
