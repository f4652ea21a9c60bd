// Stand-in for CalendarView (com.haibin.calendarview): not served by Maven Central; the lunar text the app shows, from the lunar library.
package com.haibin.calendarview;

import android.content.Context;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.List;

public final class LunarCalendar {
    private LunarCalendar() {
    }

    /** Nothing to load: the lunar library holds its own tables. */
    public static void init(Context context) {
    }

    /**
     * The text under a day (month 1-12): a lunar festival, a solar festival or a solar term if the
     * day has one, else the lunar month's name on its first day and the lunar day's name otherwise.
     */
    public static String getLunarText(int year, int month, int day) {
        Solar solar = Solar.fromYmd(year, month, day);
        Lunar lunar = solar.getLunar();
        List<String> festivals = lunar.getFestivals();
        if (festivals.isEmpty()) {
            festivals = solar.getFestivals();
        }
        if (!festivals.isEmpty()) {
            return festivals.get(0);
        }
        if (!lunar.getJieQi().isEmpty()) {
            return lunar.getJieQi();
        }
        return lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese();
    }
}
