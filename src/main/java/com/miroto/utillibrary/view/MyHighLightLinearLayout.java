/*
 * LinearLayout that drops to 60% opacity while pressed and returns to full opacity when released.
 * The base pressed handling still runs first, so children see the pressed state as usual.
 */
package com.miroto.utillibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row that dims while it is pressed.
 */
public class MyHighLightLinearLayout extends LinearLayout {
    public MyHighLightLinearLayout(Context context) {
        super(context);
    }

    public MyHighLightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // This overwrites any alpha set elsewhere; releasing the row always restores it to 1.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
