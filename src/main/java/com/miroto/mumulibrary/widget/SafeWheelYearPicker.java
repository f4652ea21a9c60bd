/*
 * A WheelYearPicker that guards onDraw in two ways. It returns without drawing while the inner
 * height is below the visible item count, and it ignores ArithmeticExceptions from the library's
 * drawing whose message is null or contains "zero". Every other ArithmeticException is thrown
 * again.
 */
package com.miroto.mumulibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.widgets.WheelYearPicker;

public class SafeWheelYearPicker extends WheelYearPicker {
    public SafeWheelYearPicker(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn this frame, and the check repeats on every later draw.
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
        // Padding is taken off first. For example, height 12 with padding 4 and 4 leaves 4, which
        // is under 5 visible items, so drawing is skipped.
        int requiredHeight = Math.max(1, getVisibleItemCount());
        return availableHeight >= requiredHeight;
    }

    private boolean isIgnorableArithmeticError(ArithmeticException error) {
        String message = error.getMessage();
        // This is a text match on the message, so a divide-by-zero whose message lacks "zero" is
        // still rethrown.
        return message == null || message.contains("zero");
    }

    public SafeWheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
