// Stand-in for the page-indicator library's base animation (not served here): duration, animator and update listener.
package e3;

import android.animation.Animator;

public abstract class a_2 {
    // duration in ms
    public long a;
    public Animator c;
    public b3.b_2.a_2 b_5;

    public a_2(b3.b_2.a_2 listener) {
        b_5 = listener;
    }

    public a_2 b(long duration) {
        a = duration;
        return this;
    }

    public abstract Animator a();

    // Seeks the animation to a progress from 0 to 1.
    public abstract a_2 d(float progress);
}
