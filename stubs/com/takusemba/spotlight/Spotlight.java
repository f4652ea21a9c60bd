// Stand-in for Spotlight (com.takusemba.spotlight): not served by Maven Central; the members the app calls.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A coach mark over the activity: a dark layer with a hole round each target in turn and the
 * target's overlay view on top. start() shows the first target, next() moves on, and after the last
 * one the layer goes away.
 */
public class Spotlight {
    private final ViewGroup container;
    private final Target[] targets;
    private final SpotlightView view;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final OnSpotlightListener listener;
    private int current = -1;

    private Spotlight(Builder builder) {
        container = (ViewGroup) builder.activity.getWindow().getDecorView();
        targets = builder.targets;
        duration = builder.duration;
        interpolator = builder.interpolator;
        listener = builder.listener;
        view = new SpotlightView(builder.activity, builder.backgroundColor);
    }

    public void start() {
        if (current >= 0 || targets.length == 0) {
            return;
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onStarted();
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
        show(0);
    }

    public void next() {
        if (current < 0) {
            return;
        }
        // The ended target's overlay is removed at once and the next hole opens from nothing;
        // Spotlight first animates the current hole closed.
        Target ended = targets[current];
        view.removeAllViews();
        if (ended.listener != null) {
            ended.listener.onEnded();
        }
        if (current + 1 < targets.length) {
            show(current + 1);
        } else {
            finish();
        }
    }

    /**
     * The layer is removed at once; Spotlight fades it out first and only then removes it and
     * calls onEnded.
     */
    public void finish() {
        if (current < 0) {
            return;
        }
        current = -1;
        container.removeView(view);
        if (listener != null) {
            listener.onEnded();
        }
    }

    private void show(int index) {
        current = index;
        Target target = targets[index];
        if (target.overlay != null) {
            view.addView(target.overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The hole uses the Spotlight's duration and interpolator; in Spotlight each Shape carries
        // its own.
        view.light(target, duration, interpolator);
        if (target.listener != null) {
            target.listener.onStarted();
        }
    }

    public static class Builder {
        private final Activity activity;
        private Target[] targets = new Target[0];
        private int backgroundColor = 0x6F000000;
        private long duration = 1000L;
        private TimeInterpolator interpolator = new DecelerateInterpolator(2f);
        private OnSpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(Target... targets) {
            this.targets = targets;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setOnSpotlightListener(OnSpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(this);
        }
    }

    /** The dark layer: the hole is cleared from it as the target's shape grows. */
    private static class SpotlightView extends FrameLayout {
        private final int backgroundColor;
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Target target;
        private float value;

        SpotlightView(Context context, int backgroundColor) {
            super(context);
            this.backgroundColor = backgroundColor;
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_HARDWARE, null);
            setClickable(true);
        }

        void light(Target target, long duration, TimeInterpolator interpolator) {
            this.target = target;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(a -> {
                value = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(backgroundColor);
            if (target != null && target.anchor != null) {
                target.shape.draw(canvas, target.center(this), value, holePaint);
            }
        }
    }
}
