// Stand-in for CalendarView (com.haibin.calendarview): not served by Maven Central; the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

/**
 * A month grid drawn cell by cell: for a day with a scheme, the selection (when selected) and then
 * the scheme; for a selected day without one, the selection; then the text of every day.
 */
public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        for (int i = 0; i < items.size(); i++) {
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            onLoopStart(x, y);
            Calendar calendar = items.get(i);
            boolean hasScheme = !TextUtils.isEmpty(calendar.getScheme());
            boolean isSelected = calendar.equals(selected);
            if (hasScheme) {
                boolean drawn = isSelected && onDrawSelected(canvas, calendar, x, y, true);
                if (drawn || !isSelected) {
                    if (calendar.getSchemeColor() != 0) {
                        mSchemePaint.setColor(calendar.getSchemeColor());
                    }
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }
}
