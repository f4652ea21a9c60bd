/*
 * A WheelMonthPicker whose drawing is skipped when its inner height is too small. Any
 * ArithmeticException from the library's onDraw whose message is null or mentions "zero" is
 * dropped, while other arithmetic errors still propagate.
 */
package com.miroto.mumulibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;

public class SafeWheelMonthPicker extends WheelMonthPicker {
    public SafeWheelMonthPicker(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An early return draws nothing this frame but changes no state.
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
        // The visible count is compared directly with pixels, with a floor of 1. For example,
        // height 100 minus padding 10 and 10 gives 80, which is enough for 7 items.
        int requiredHeight = Math.max(1, getVisibleItemCount());
        return availableHeight >= requiredHeight;
    }

    private boolean isIgnorableArithmeticError(ArithmeticException error) {
        String message = error.getMessage();
        // Any other message means a different arithmetic failure, so the caller rethrows it.
        return message == null || message.contains("zero");
    }

    public SafeWheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
