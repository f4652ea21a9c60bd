// Stand-in for WheelPicker (com.aigestudio.wheelpicker): not served by Maven Central; the members the app calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Year, month and day wheels side by side; the day wheel follows the month's length. */
public class WheelDatePicker extends LinearLayout {
    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelYearPicker year;
    private final WheelMonthPicker month;
    private final WheelPicker day;
    private OnDateSelectedListener listener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        year = new WheelYearPicker(context);
        month = new WheelMonthPicker(context);
        day = new WheelPicker(context);
        for (WheelPicker p : new WheelPicker[]{year, month, day}) {
            addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            p.setOnItemSelectedListener((picker, data, position) -> {
                if (picker != day) fillDays();
                if (listener != null) listener.onDateSelected(this, getCurrentDate());
            });
        }
        fillDays();
        setSelectedDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getSelectedYear(), month.getSelectedMonth() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = day.getSelectedItemPosition() + 1;
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) days.add(d);
        day.setData(days);
        setSelectedDay(Math.min(current, max));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public Date getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getSelectedYear(), month.getSelectedMonth() - 1, day.getSelectedItemPosition() + 1);
        return c.getTime();
    }

    public void setSelectedYear(int y) {
        year.setSelectedYear(y);
        fillDays();
    }

    public void setSelectedMonth(int m) {
        month.setSelectedMonth(m);
        fillDays();
    }

    public void setYearAndMonth(int y, int m) {
        year.setSelectedYear(y);
        setSelectedMonth(m);
    }

    public void setSelectedDay(int d) {
        day.setSelectedItemPosition(d - 1);
    }

    public int getVisibleItemCount() {
        return year.getVisibleItemCount();
    }

    public void setVisibleItemCount(int count) {
        for (WheelPicker p : new WheelPicker[]{year, month, day}) p.setVisibleItemCount(count);
    }

    public void setCyclic(boolean cyclic) {
        for (WheelPicker p : new WheelPicker[]{year, month, day}) p.setCyclic(cyclic);
    }

    public void setCurved(boolean curved) {
        for (WheelPicker p : new WheelPicker[]{year, month, day}) p.setCurved(curved);
    }

    public void setItemTextColor(int color) {
        for (WheelPicker p : new WheelPicker[]{year, month, day}) p.setItemTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        for (WheelPicker p : new WheelPicker[]{year, month, day}) p.setSelectedItemTextColor(color);
    }

    public void setItemTextSize(int size) {
        for (WheelPicker p : new WheelPicker[]{year, month, day}) p.setItemTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        for (WheelPicker p : new WheelPicker[]{year, month, day}) p.setTypeface(typeface);
    }
}
