package com.jalvazo.time.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Entry animations of the countdown-day cards. */
public class AnimationUtils2 {
    /** Grows the colour bar from zero to width pixels. */
    public static void animateColorBar(Context context, int width, final View bar) {
        ValueAnimator animator = ValueAnimator.ofInt(0, width);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            params.width = (int) animation.getAnimatedValue();
            bar.setLayoutParams(params);
        });
        animator.start();
    }

    /** Fades the title in from transparent. */
    public static void animateTitle(Context context, View title) {
        title.animate().alpha(1f).setDuration(600).start();
    }
}
