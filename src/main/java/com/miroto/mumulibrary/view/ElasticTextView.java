/*
 * Scales the view to 90% with a 100 ms animation when pressed, and back to full size on release or
 * cancel. Every event then goes on to FontTextView's own handling, so clicks and pressed states
 * work as usual.
 */
package com.miroto.mumulibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Font text view that shrinks a little while pressed and springs back on release.
 */
public class ElasticTextView extends FontTextView {
    /**
     * Fraction of full size while pressed, e.g. a 100 px wide view shows at 90 px, scaled about
     * its pivot.
     */
    private static final float PRESSED_SCALE = 0.9f;

    public ElasticTextView(Context context) {
        super(context);
    }

    public ElasticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action ignores pointer indices, so a second finger's down or up does not
        // retrigger the animation.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
        }
        // Whether the event is consumed is left to TextView.
        return super.onTouchEvent(event);
    }
}
