// Stand-in for CalendarView (com.haibin.calendarview): not served by Maven Central; the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A week bar over the grid of the month that holds the selected day (weeks start on Sunday). A tap
 * selects a day; a horizontal fling pages to the next or previous month, selecting today in today's
 * month and the 1st in any other. Days in the scheme map are marked. The layout attributes
 * month_view and week_view name the grid's class, and calendar_show_mode 1 shows only the selected
 * day's week.
 */
public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        /**
         * This stub has no selectable range, so nothing here ever calls onCalendarOutOfRange; the
         * library calls it when a day outside its set range is tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String DEFAULT_SCHEME_TEXT = "记";
    private final BaseView dayView;
    private final boolean weekMode;
    private final Calendar today;
    private Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * Only month_view, week_view and calendar_show_mode are read from the layout, by attribute
     * name; every other attribute the library's view reads, such as its colours and sizes, is
     * ignored here.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String monthViewClass = null;
        String weekViewClass = null;
        boolean onlyWeek = false;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("month_view".equals(name)) {
                monthViewClass = attrs.getAttributeValue(i);
            } else if ("week_view".equals(name)) {
                weekViewClass = attrs.getAttributeValue(i);
            } else if ("calendar_show_mode".equals(name)) {
                onlyWeek = attrs.getAttributeIntValue(i, 0) == 1;
            }
        }
        weekMode = onlyWeek;
        LinearLayout weekBar = new LinearLayout(context);
        for (String dayName : new String[] {"日", "一", "二", "三", "四", "五", "六"}) {
            TextView label = new TextView(context);
            label.setText(dayName);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF999999);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar);
        dayView = weekMode ? newDayView(context, weekViewClass, false) : newDayView(context, monthViewClass, true);
        dayView.calendarView = this;
        addView(dayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DATE));
        selected = today;
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Marks the days in the map, keyed by each day's string form. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : schemeDates;
        refresh();
    }

    /**
     * The third argument is ignored because this stub draws no lunar text, while the library's
     * view applies it to the selected day's lunar text.
     */
    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        dayView.mSelectedPaint.setColor(selectedThemeColor);
        dayView.mSelectTextPaint.setColor(selectedTextColor);
        dayView.invalidate();
    }

    /** Selects the day (month 1-12) and shows its month. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        select(day(year, month, day), false);
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    void select(Calendar calendar, boolean isClick) {
        Calendar day = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        boolean monthChanged = day.getYear() != selected.getYear() || day.getMonth() != selected.getMonth();
        selected = day;
        refresh();
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(day.getYear(), day.getMonth());
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(cell(day), isClick);
        }
    }

    void page(int step) {
        java.util.Calendar target = new GregorianCalendar(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        if (weekMode) {
            target.add(java.util.Calendar.DATE, 7 * step);
        } else {
            target.set(java.util.Calendar.DATE, 1);
            target.add(java.util.Calendar.MONTH, step);
            if (target.get(java.util.Calendar.YEAR) == today.getYear()
                    && target.get(java.util.Calendar.MONTH) + 1 == today.getMonth()) {
                target.set(java.util.Calendar.DATE, today.getDay());
            }
        }
        select(day(target.get(java.util.Calendar.YEAR), target.get(java.util.Calendar.MONTH) + 1,
                target.get(java.util.Calendar.DATE)), false);
    }

    private void refresh() {
        java.util.Calendar start = new GregorianCalendar(selected.getYear(), selected.getMonth() - 1, weekMode ? selected.getDay() : 1);
        int offset = start.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int count = 7;
        if (!weekMode) {
            int cells = offset + start.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            count = (cells + 6) / 7 * 7;
        }
        start.add(java.util.Calendar.DATE, -offset);
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(cell(day(start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH) + 1,
                    start.get(java.util.Calendar.DATE))));
            start.add(java.util.Calendar.DATE, 1);
        }
        dayView.items = items;
        dayView.selected = selected;
        dayView.requestLayout();
        dayView.invalidate();
    }

    /** The day as the grid shows it: its month and today flags and its scheme mark. */
    private Calendar cell(Calendar day) {
        day.setCurrentMonth(day.getYear() == selected.getYear() && day.getMonth() == selected.getMonth());
        day.setCurrentDay(day.equals(today));
        Calendar scheme = schemes.get(day.toString());
        if (scheme != null) {
            String text = scheme.getScheme();
            day.setScheme(text == null || text.isEmpty() ? DEFAULT_SCHEME_TEXT : text);
            day.setSchemeColor(scheme.getSchemeColor());
        }
        return day;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private static BaseView newDayView(Context context, String className, boolean month) {
        if (className != null) {
            try {
                return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("calendar view class " + className, e);
            }
        }
        return month ? new DefaultMonthView(context) : new DefaultWeekView(context);
    }

    /** Plain cells: a ring round the selected day, a filled circle behind a marked one. */
    private static class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius(), mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius() * 0.85f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            drawDay(canvas, calendar, this, x, y, hasScheme, isSelected);
        }

        private float radius() {
            return Math.min(mItemWidth, mItemHeight) * 0.4f;
        }
    }

    private static class DefaultWeekView extends WeekView {
        DefaultWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.34f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            drawDay(canvas, calendar, this, x, 0, hasScheme, isSelected);
        }
    }

    private static void drawDay(Canvas canvas, Calendar calendar, BaseView view, int x, int y, boolean hasScheme, boolean isSelected) {
        android.graphics.Paint paint = hasScheme ? view.mSchemeTextPaint
                : isSelected ? view.mSelectTextPaint
                : calendar.isCurrentMonth() ? view.mCurMonthTextPaint : view.mOtherMonthTextPaint;
        float baseline = y + view.mItemHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(String.valueOf(calendar.getDay()), x + view.mItemWidth / 2f, baseline, paint);
    }
}
