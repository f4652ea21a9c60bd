/*
 * A WheelPicker that refuses to draw until its height inside the padding reaches the visible item
 * count. It also catches ArithmeticExceptions whose message is null or contains "zero" during the
 * library's drawing, and rethrows all others unchanged.
 */
package com.miroto.mumulibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

public class SafeWheelPicker extends WheelPicker {
    public SafeWheelPicker(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A blank frame is drawn here instead of running the library's layout arithmetic on too
        // little space.
        if (!hasEnoughHeight()) {
            return;
        }
        try {
            super.onDraw(canvas);
        } catch (ArithmeticException error) {
            if (!isIgnorableArithmeticError(error)) {
                throw error;
            }
        }
    }

    private boolean hasEnoughHeight() {
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Math.max keeps the requirement at 1 or more even if the visible count is 0. For example,
        // height 30 with padding 15 and 15 leaves 0 and skips.
        int requiredHeight = Math.max(1, getVisibleItemCount());
        return availableHeight >= requiredHeight;
    }

    private boolean isIgnorableArithmeticError(ArithmeticException error) {
        String message = error.getMessage();
        // A null message is also treated as ignorable.
        return message == null || message.contains("zero");
    }

    public SafeWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
