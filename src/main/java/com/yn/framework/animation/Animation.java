/*
 * These are static helpers that start ObjectAnimators on a view's translationY and alpha
 * properties.
 */
package com.yn.framework.animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class Animation {

    public static void translationY(View view, float from, float to, long duration, AnimationObjectListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to).setDuration(duration);
        // The listener is optional. With null, the animation still runs, just without callbacks.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** Fades the view out. */
    public static void alpha(View view, long duration) {
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(duration).start();
    }

    public static class AnimationObjectListener extends AnimatorListenerAdapter {
    }
}
