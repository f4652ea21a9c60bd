/*
 * Static helpers that show or hide views with animation, using ViewCompat property animators for
 * alpha fades and ViewAnimationUtils for a circular reveal. The short overloads pass through to
 * fadeInWithListener or fadeOutWithListener, using SHORT_DURATION and no callback when none is
 * given. An AnimationCallback can take over the default work at each stage. If onAnimationStart or
 * onAnimationEnd returns true, the helper skips its own step: toggling the drawing cache and, for
 * a fade out, setting the view to GONE.
 */
package com.miroto.utillibrary.searchview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

@SuppressWarnings("ALL")
public class AnimationHelper {

    /**
     * Durations in milliseconds, passed to setDuration; SHORT_DURATION is used by every overload
     * that takes no duration.
     */
    public static int SHORT_DURATION = 150;
    public static int MEDIUM_DURATION = 400;
    public static int LONG_DURATION = 800;

    public static void crossFade(final View viewIn, final View viewOut) {
        crossFadeWithDuration(viewIn, viewOut, SHORT_DURATION);
    }

    /**
     * Both fades start together with the same duration, so one view fades in while the other fades
     * out.
     */
    public static void crossFadeWithDuration(final View viewIn, final View viewOut, final int duration) {
        fadeInWithDuration(viewIn, duration);
        fadeOutWithDuration(viewOut, duration);
    }

    public static void fadeIn(final View view) {
        fadeInWithDuration(view, SHORT_DURATION);
    }

    public static void fadeInWithDuration(final View view, final int duration) {
        fadeInWithListener(view, duration, null);
    }

    public static void fadeInWithListener(final View view, final int duration, final AnimationCallback callback) {
        // The view is made visible and fully transparent first, so the fade always runs from alpha
        // 0 even if the view was already showing.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);

        // With no callback no listener is set, so a plain fade in leaves the drawing cache alone;
        // the default steps run only when a callback returns false.
        ViewPropertyAnimatorListener listener = callback != null ? new ViewPropertyAnimatorListener() {

            @Override
            public void onAnimationStart(final View view) {
                if (!callback.onAnimationStart(view)) {
                    view.setDrawingCacheEnabled(true);
                }
            }

            @Override
            public void onAnimationEnd(final View view) {
                if (!callback.onAnimationEnd(view)) {
                    view.setDrawingCacheEnabled(false);
                }
            }

            @Override
            public void onAnimationCancel(final View view) {
                // Do nothing
            }
        } : null;

        ViewCompat.animate(view)
                .alpha(1f)
                .setDuration(duration)
                .setListener(listener);
    }

    public static void fadeOut(final View view) {
        fadeOutWithDuration(view, SHORT_DURATION);
    }

    public static void fadeOutWithDuration(final View view, final int duration) {
        fadeOutWithListener(view, duration, null);
    }

    public static void fadeOutWithListener(final View view, final int duration, final AnimationCallback callback) {
        // A listener is always attached here, because hiding the view at the end is the default
        // step even with no callback.
        ViewCompat.animate(view)
                .alpha(0f)
                .setDuration(duration)
                .setListener(new ViewPropertyAnimatorListener() {

                    @Override
                    public void onAnimationStart(final View view) {
                        if (callback == null || !callback.onAnimationStart(view)) {
                            view.setDrawingCacheEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationEnd(final View view) {
                        if (callback == null || !callback.onAnimationEnd(view)) {
                            // At alpha 0 the view is also set to GONE, so it stops taking layout
                            // space; a callback returning true from onAnimationEnd keeps it in
                            // place.
                            view.setVisibility(View.GONE);
                            view.setDrawingCacheEnabled(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(final View view) {
                        // Do nothing
                    }
                });
    }

    /**
     * A return value of true means the callback handled that stage and the helper's default step
     * is skipped; circularReveal ignores the return values.
     */
    public interface AnimationCallback {
        boolean onAnimationStart(View view);
        boolean onAnimationEnd(View view);
        boolean onAnimationCancel(View view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void circularReveal(final View view, final AnimationCallback callback) {
        // 24dp in pixels. For example, at a density of 3 this is 72px, so on a 1080x168 view the
        // reveal centres at (1008, 84).
        int endValue = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24,
                view.getResources().getDisplayMetrics());
        // The larger side is the final radius. For the 1080x168 example that is 1080px, which is
        // enough to cover the view from that centre.
        int endRadius = Math.max(view.getWidth(), view.getHeight());

        Animator animator = ViewAnimationUtils.createCircularReveal(view,
                view.getWidth() - endValue, view.getHeight() / 2, 0, endRadius);

        // The view must be visible for the reveal to be seen, so it is shown before the animator
        // starts. The callback is called without a null check, so it must not be null.
        view.setVisibility(View.VISIBLE);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(final Animator animator) {
                callback.onAnimationStart(view);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                callback.onAnimationEnd(view);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                callback.onAnimationCancel(view);
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
                // Do nothing
            }
        });
        animator.start();
    }
}
