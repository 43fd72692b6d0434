/*
 * Fades the layout's alpha from 1 to 0.3 and back, 700 ms each way, repeating without end after
 * start(). stop() cancels the animator and sets alpha back to 1, because cancelling leaves the
 * last animated value in place.
 */
package com.solbevio.driver.customviews;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that pulses (fades in and out) between start() and stop().
 */
public final class PulsatorLayout extends FrameLayout {
    private final ObjectAnimator pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);

    public PulsatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pulse.setDuration(700);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void start() {
        pulse.start();
    }

    public void stop() {
        pulse.cancel();
        setAlpha(1f);
    }
}
