// Stand-in for CalendarView (com.haibin.calendarview): not served by Maven Central; the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

/** One week row drawn cell by cell, in the same order as MonthView. */
public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        for (int i = 0; i < items.size(); i++) {
            int x = i * mItemWidth;
            onLoopStart(x, 0);
            Calendar calendar = items.get(i);
            boolean hasScheme = !TextUtils.isEmpty(calendar.getScheme());
            boolean isSelected = calendar.equals(selected);
            if (hasScheme) {
                boolean drawn = isSelected && onDrawSelected(canvas, calendar, x, true);
                if (drawn || !isSelected) {
                    // A scheme colour of 0 leaves the paint at whatever colour it last had,
                    // possibly a previous cell's, where the library's view falls back to its
                    // scheme theme colour.
                    if (calendar.getSchemeColor() != 0) {
                        mSchemePaint.setColor(calendar.getSchemeColor());
                    }
                    onDrawScheme(canvas, calendar, x);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }
}
