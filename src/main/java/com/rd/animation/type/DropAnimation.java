/*
 * Drives a drop-style indicator animation by tweening width, height and radius as ints and writing
 * each update into one shared value holder that is passed to the listener. m(...) rebuilds the
 * AnimatorSet only when one of its five inputs differs from the stored ones. Width runs for the
 * full inherited duration a. Height and radius run forward for half of it, then reverse for the
 * other half. d(progress) scrubs the built set by hand, mapping progress to a play time for each
 * child. i(duration) must come before m, because m reads a when it sizes the children.
 */
package com.rd.animation.type;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import d3.b_2;

import e3.a_2;

public class DropAnimation extends a_2 {

    // start and end width
    public int d;
    public int e;

    // start and end height
    public int f;
    public int g;

    // radius
    public int h;

    // values passed to the listener on each update
    public b_2 i;

    /**
     * The holder i is created once and reused, so the listener receives the same object on every
     * update.
     */
    public DropAnimation(b3.b_2.a_2 listener) {
        super(listener);
        i = new b_2();
    }

    @Override
    public AnimatorSet a() {
        // m calls this to replace c with a fresh set, so the children of an earlier build are
        // dropped.
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }

    /**
     * Returns this so that it can be chained before m.
     */
    public DropAnimation i(long duration) {
        super.b(duration);
        return this;
    }

    /**
     * The captured type tells k which field of i this animator's values go to.
     */
    public final ValueAnimator h(int startValue, int endValue, long duration, final AnimationType type) {
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                k(animator, type);
            }
        });

        return animator;
    }

    /**
     * Returns true as soon as any of the five values differs from the stored fields. Because int
     * fields start at 0, a first call with all five inputs at 0 returns false, and m builds
     * nothing.
     */
    public final boolean j(int startWidth, int endWidth, int startHeight, int endHeight, int radius) {
        if (this.d != startWidth) {
            return true;
        }

        if (this.e != endWidth) {
            return true;
        }

        if (this.f != startHeight) {
            return true;
        }

        if (this.g != endHeight) {
            return true;
        }

        if (this.h != radius) {
            return true;
        }

        return false;
    }

    public DropAnimation m(
            int startWidth,
            int endWidth,
            int startHeight,
            int endHeight,
            int radius) {

        if (j(startWidth, endWidth, startHeight, endHeight, radius)) {
            c = a();

            this.d = startWidth;
            this.e = endWidth;
            this.f = startHeight;
            this.g = endHeight;
            this.h = radius;
            // The radius shrinks to two thirds and is truncated by the int cast; radius 12 gives
            // 8, and radius 10 gives 6 (6.67 cut down).
            int median = (int) (radius / 1.5);

            // With a = 600, width runs for 600 while each height and radius leg runs for 300, so
            // the forward and reverse legs together span the width animation.
            long widthAnimDuration = a;
            long heightAnimDuration = widthAnimDuration / 2;
            long radiusAnimDuration = widthAnimDuration / 2;

            // Height-forward, radius-forward and width start together, and both reverse legs start
            // after that group. d relies on this order.
            ValueAnimator widthAnimation =
                    h(startWidth, endWidth, widthAnimDuration, AnimationType.Width);

            ValueAnimator heightForwardAnimation =
                    h(startHeight, endHeight, heightAnimDuration, AnimationType.Height);

            ValueAnimator radiusForwardAnimation =
                    h(radius, median, radiusAnimDuration, AnimationType.Radius);

            ValueAnimator heightReverseAnimation =
                    h(endHeight, startHeight, heightAnimDuration, AnimationType.Height);

            ValueAnimator radiusReverseAnimation =
                    h(median, radius, radiusAnimDuration, AnimationType.Radius);

            ((AnimatorSet) c)
                    .play(heightForwardAnimation)
                    .with(radiusForwardAnimation)
                    .with(widthAnimation)
                    .before(heightReverseAnimation)
                    .before(radiusReverseAnimation);
        }

        return this;
    }

    public final void k(ValueAnimator animator, AnimationType type) {
        // ValueAnimator.ofInt yields Integer values, so this cast unboxes the current frame.
        int value = (int) animator.getAnimatedValue();
        switch (type) {
            case Width:
                i.f(value);
                break;

            case Height:
                i.d(value);
                break;

            case Radius:
                i.e(value);
                break;
        }

        // With no listener set, i is still updated but nothing is notified.
        if (b_5 != null) {
            b_5.a(i);
        }
    }

    @Override
    public DropAnimation d(float progress) {
        if (c != null) {
            // With progress 0.75 and a = 600, playTime is 450.
            long playTime = (long) (progress * a);
            boolean isForward = false;

            // The children come back in build order: height-forward, radius-forward, width,
            // height-reverse, radius-reverse. At a = 600 and playTime 450, the forward legs clamp
            // at 300 and width sits at 450. The flag then flips, so each reverse leg gets 450 -
            // 300 = 150.
            for (Animator animator : ((AnimatorSet) c).getChildAnimations()) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                long duration = valueAnimator.getDuration();
                long time = playTime;

                // Only children after the full-length width animator are shifted back by their own
                // duration. At playTime 150 this gives -150, so the reverse legs are skipped.
                if (isForward) {
                    time -= duration;
                }

                if (time < 0) {
                    continue;
                }

                if (time >= duration) {
                    time = duration;
                }

                // Animators with no values set are not positioned.
                if (valueAnimator.getValues() != null && valueAnimator.getValues().length > 0) {
                    valueAnimator.setCurrentPlayTime(time);
                }

                // The first child as long as a (the width animator) marks the point after which
                // children count as second-half legs.
                if (!isForward && duration >= a) {
                    isForward = true;
                }
            }
        }

        return this;
    }

    /**
     * Selects which field of the shared holder k writes.
     */
    public enum AnimationType {
        Width,
        Height,
        Radius
    }
}
