package com.miroto.utillibrary.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * The Chinese lunar calendar's view of a solar date.
 */
public final class ArchiveSummary {
    private ArchiveSummary() {
    }

    /**
     * The lunar month, day, hour branch index (0 for the date's midnight) and leap-month flag (1 for
     * a leap month) of a solar date, in that order.
     */
    public static int[] getLunarFields(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return new int[]{Math.abs(lunar.getMonth()), lunar.getDay(), lunar.getTimeZhiIndex(), lunar.getMonth() < 0 ? 1 : 0};
    }

    /** The lunar date written out in Chinese, such as 二〇二四年正月初一. */
    public static String formatDate(int year, int month, int day) {
        return Solar.fromYmd(year, month, day).getLunar().toString();
    }
}
