// Stand-in for WheelPicker (com.aigestudio.wheelpicker): not served by Maven Central; the members the app calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A wheel of years from yearStart to yearEnd. */
public class WheelYearPicker extends WheelPicker {
    private int yearStart = 1000;
    private int yearEnd = 3000;

    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill();
        setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    private void fill() {
        List<Integer> years = new ArrayList<>();
        for (int y = yearStart; y <= yearEnd; y++) years.add(y);
        setData(years);
    }

    public void setYearStart(int start) {
        int current = getSelectedYear();
        yearStart = start;
        fill();
        setSelectedYear(current);
    }

    public int getYearStart() {
        return yearStart;
    }

    public void setYearEnd(int end) {
        int current = getSelectedYear();
        yearEnd = end;
        fill();
        setSelectedYear(current);
    }

    public int getYearEnd() {
        return yearEnd;
    }

    public void setSelectedYear(int year) {
        setSelectedItemPosition(Math.max(yearStart, Math.min(year, yearEnd)) - yearStart);
    }

    public int getSelectedYear() {
        return yearStart + getSelectedItemPosition();
    }
}
