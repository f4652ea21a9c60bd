package com.jalvazo.time.utils;

import com.jalvazo.db.entity.DecDay;

/** Countdown-day helpers; targetDate is yyyy-MM-dd, repeatType 1 repeats monthly and 2 yearly. */
public class DecDayUtils {
    /** Whole days from today to the card's next occurrence; negative once a one-off date has passed. */
    public static int getDaysLeft(DecDay day) {
        return DateHelper.millisToDays(DateHelper.diffFromToday(
                DateHelper.getNextOccurrence(DateHelper.parseDate(day.targetDate), day.repeatType)));
    }

    public static String getTimeText(DecDay day) {
        return DateHelper.formatChineseDate(day.targetDate, 7) + " " + DateHelper.formatChineseDate(day.targetDate, 0);
    }

    public static String getRepeatText(DecDay day) {
        switch (day.repeatType) {
            case 1:
                return "每月重复";
            case 2:
                return "每年重复";
            default:
                return "";
        }
    }
}
