/*
 * Image view that drops to 60% opacity while pressed and returns to full opacity when released.
 * The base pressed handling still runs first.
 */
package com.miroto.utillibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that dims while it is pressed.
 */
public class MyHighLightImageView extends AppCompatImageView {
    public MyHighLightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // This overwrites any alpha set elsewhere, so on release the view always returns to 1.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
