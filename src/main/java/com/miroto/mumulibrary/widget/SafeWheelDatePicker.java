/*
 * A WheelDatePicker with a guarded onDraw. It draws nothing while the inner height is below the
 * visible item count. It also swallows ArithmeticExceptions from the library's drawing when they
 * look like division by zero, and throws every other one again.
 */
package com.miroto.mumulibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;

public class SafeWheelDatePicker extends WheelDatePicker {
    public SafeWheelDatePicker(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping leaves this frame blank, and the same check runs again on the next draw.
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
        // At least 1 pixel is required, so a zero inner height always skips. For example, a height
        // of 40 with padding of 20 and 20 leaves 0.
        int requiredHeight = Math.max(1, getVisibleItemCount());
        return availableHeight >= requiredHeight;
    }

    private boolean isIgnorableArithmeticError(ArithmeticException error) {
        String message = error.getMessage();
        // A null message, or one containing "zero" such as the JVM's "/ by zero", counts as
        // ignorable.
        return message == null || message.contains("zero");
    }

    public SafeWheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
