/*
 * Static helpers that convert between strings and java.util.Date with SimpleDateFormat in the
 * default time zone. They also produce Chinese labels for weekdays, months and year digits.
 * "Today" is computed as local midnight by formatting the current time as yyyy-MM-dd and parsing
 * it back. getNextOccurrence and diffFromToday build on that midnight value. formatChineseDate
 * relies on parseFlexibleDate, which tries datePatterns in order.
 */
package com.jalvazo.time.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("SimpleDateFormat")
public class DateHelper {

    /**
     * The order matters, because SimpleDateFormat.parse(String) accepts a match on a leading part
     * of the text and ignores the rest. A date-only string fails the first four patterns and is
     * taken by the last one.
     */
    private static final String[] datePatterns = new String[]{
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS",
            "yyyy-MM-dd",
    };
    private final static SimpleDateFormat timeFormat12 = new SimpleDateFormat("yyyy/MM/dd hh:mm");
    private final static SimpleDateFormat timeFormat24 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String[] monthAbbreviations = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};

    /**
     * On a parse failure it returns the current date and time instead of throwing, so callers
     * cannot tell a bad string from "now".
     */
    public static Date parseDate(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(str);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Same fallback to the current time as parseDate, but with the caller's pattern.
     */
    public static Date parseDateWithPattern(String str, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(str);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Moves date to the next occurrence on or after today. Type 1 is monthly on the same day of
     * month, type 2 is yearly on the same month and day, and any other type returns the date
     * itself. Every result is truncated to midnight.
     */
    public static Date getNextOccurrence(Date date, int type) {
        Calendar monthDayCalendar = Calendar.getInstance();
        monthDayCalendar.setTime(date);
        monthDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        monthDayCalendar.set(Calendar.MINUTE, 0);
        monthDayCalendar.set(Calendar.SECOND, 0);
        monthDayCalendar.set(Calendar.MILLISECOND, 0);

        Calendar todayCalendar = Calendar.getInstance();
        // Today's midnight, obtained by formatting year, month and day and parsing them back, so
        // the comparisons below ignore the time of day.
        todayCalendar.setTime(parseDate(formatYmd(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH) + 1, todayCalendar.get(Calendar.DATE))));

        switch (type) {
            case 1:
                int day = monthDayCalendar.get(Calendar.DAY_OF_MONTH);
                // Setting the day to 1 before changing year and month stops the lenient Calendar
                // from overflowing. Without it, a 31st moved into a 30-day month would roll over
                // to the 1st of the following month.
                monthDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
                monthDayCalendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
                monthDayCalendar.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
                // Clamps to the target month's length. For example, day 31 in a 30-day month
                // becomes the 30th.
                monthDayCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, monthDayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // A day already passed this month moves to next month, clamped again to that
                // month's length.
                if (monthDayCalendar.getTimeInMillis() < todayCalendar.getTimeInMillis()) {
                    monthDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    monthDayCalendar.add(Calendar.MONTH, 1);
                    monthDayCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, monthDayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    return monthDayCalendar.getTime();
                } else {
                    return monthDayCalendar.getTime();
                }
            case 2:
                monthDayCalendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
                // A month and day already passed this year move to next year.
                if (monthDayCalendar.getTimeInMillis() < todayCalendar.getTimeInMillis()) {
                    monthDayCalendar.add(Calendar.YEAR, 1);
                    return monthDayCalendar.getTime();
                } else {
                    return monthDayCalendar.getTime();
                }
            case 0:
            default:
                return monthDayCalendar.getTime();
        }
    }

    /**
     * 毫秒转天
     *
     * @return 天
     */
    public static int millisToDays(long time) {
        // Rounded to whole days, so a span one hour short across a clock change still counts fully.
        return (int) Math.round(time / (1000.0 * 60 * 60 * 24));
    }

    /**
     * Covers only 0 to 12, enough for single digits and month numbers. Any other value yields "".
     */
    public static String toChineseNumber(int integer) {
        String res = "";
        switch (integer) {
            case 0:
                res = "零";
                break;
            case 1:
                res = "一";
                break;
            case 2:
                res = "二";
                break;
            case 3:
                res = "三";
                break;
            case 4:
                res = "四";
                break;
            case 5:
                res = "五";
                break;
            case 6:
                res = "六";
                break;
            case 7:
                res = "七";
                break;
            case 8:
                res = "八";
                break;
            case 9:
                res = "九";
                break;
            case 10:
                res = "十";
                break;
            case 11:
                res = "十一";
                break;
            case 12:
                res = "十二";
                break;
        }
        return res;
    }

    /**
     * Parses date with parseFlexibleDate and renders it according to timeFormat, from 0 to 9. An
     * unparsable date or an unknown format gives "".
     */
    public static String formatChineseDate(String date, int timeFormat) {
        StringBuilder dateString = new StringBuilder();
        Date d = parseFlexibleDate(date);

        if (d != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the 0 =
            // Sunday numbering that getChineseWeekday expects.
            int dayNumber = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            switch (timeFormat) {
                case 0://星期
                    dateString.append(getChineseWeekday(dayNumber));
                    break;
                case 1://天
                    DateFormat df = new SimpleDateFormat("dd");
                    dateString.append(df.format(d));
                    break;
                case 2://月
                    dateString.append(toChineseNumber(calendar.get(Calendar.MONTH) + 1)).append("月");//jan为0
                    break;
                case 3://时分
                    DateFormat df12 = new SimpleDateFormat("HH:mm");
                    dateString.append(df12.format(d));
                    break;
                case 4://公元年份
                    DateFormat df6 = new SimpleDateFormat("yyyy");
                    // Each year digit is rendered separately as a Chinese numeral followed by a
                    // space, instead of reading the year as one number.
                    char[] ds = df6.format(d).toCharArray();
                    for (int i = 0; i < ds.length; i++) {
                        dateString.append(toChineseNumber(Integer.parseInt(String.valueOf(ds[i])))).append(" ");
                    }
                    break;
                case 5://年月
                    DateFormat df2 = new SimpleDateFormat("yyyy-MM");
                    dateString.append(df2.format(d));
                    break;
                case 6://年月 公历
                    DateFormat df7 = new SimpleDateFormat("yyyy");
                    char[] ds2 = df7.format(d).toCharArray();
                    for (int i = 0; i < ds2.length; i++) {
                        // Same digit-by-digit year as case 4, but with no spaces between digits,
                        // then one space and the Chinese month.
                        dateString.append(toChineseNumber(Integer.parseInt(String.valueOf(ds2[i]))));
                    }
                    dateString.append(" ");

                    dateString.append(toChineseNumber(calendar.get(Calendar.MONTH) + 1)).append("月");//jan为0
                    break;
                case 7://完整年月日
                    dateString.append(new SimpleDateFormat("yyyy年MM月dd日").format(d));
                    break;
                case 8://完整年月日
                    DateFormat df5 = new SimpleDateFormat("yyyy-MM-dd");
                    dateString.append(df5.format(d));
                    break;
                case 9://月.年
                    DateFormat df4 = new SimpleDateFormat(".yyyy");
                    dateString.append(toChineseNumber(calendar.get(Calendar.MONTH) + 1)).append("月").append(df4.format(d));
                    break;

            }

        }
        return dateString.toString();
    }


    /**
     * Expects 0 for Sunday through 6 for Saturday. Other values yield "".
     */
    public static String getChineseWeekday(int dayNumber) {
        String res = "";
        switch (dayNumber) {
            case 0:
                res = "周日";
                break;
            case 1:
                res = "周一";
                break;
            case 2:
                res = "周二";
                break;
            case 3:
                res = "周三";
                break;
            case 4:
                res = "周四";
                break;
            case 5:
                res = "周五";
                break;
            case 6:
                res = "周六";
                break;
        }
        return res;
    }

    /**
     * duration is in seconds. For example, 3725 gives "01:02:05", while 65 (under an hour) drops
     * the hour part and gives "01:05".
     */
    public static String formatDuration(long duration) {
        long hours = (duration / 3600);
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;
        String durationString = "";
        String s = ("00" + seconds);
        s = s.substring(s.length() - 2);

        String m = ("00" + minutes);
        m = m.substring(m.length() - 2);
        String h = ("00" + hours);
        // Pads hours to at least two digits without cutting longer ones: 1 gives "001" and then
        // "01", while 123 gives "00123" and then "123".
        h = h.substring(Math.min(2, h.length() - 2));
        if (hours > 0) {
            durationString = h + ":" + m + ":" + s;
        } else {
            durationString = m + ":" + s;
        }
        return durationString;
    }

    /**
     * Produces a relative phrase from PrettyTime. If PrettyTime throws a RuntimeException, it
     * falls back to the absolute 24-hour format.
     */
    public static String formatDateTime(Context paramContext, long paramLong) {
        Date date = new Date(paramLong);
        try {
            PrettyTime pt = new PrettyTime();
            return pt.format(date);
        } catch (RuntimeException e) {
            return timeFormat24.format(date);
        }
    }

    public static String formatShortDateTime(Context paramContext, long paramLong) {
        Date date = new Date(paramLong);
        return timeFormat12.format(date);
    }

    /**
     * 生成 yyyy-MM-dd 格式的日期*
     */
    public static String formatYmd(int year, int month, int day) {
        // Only month and day are zero-padded. For example, (y, 3, 7) yields y followed by
        // "-03-07".
        String res = "" + year + "-";
        if (month < 10) {
            res += "0" + month + "-";
        } else {
            res += month + "-";
        }

        if (day < 10) {
            res += "0" + day;
        } else {
            res += day;
        }

        return res;
    }

    /**
     * 计算指定日期与今日的差值*
     */
    public static long diffFromToday(Date targetDate) {
        // Positive means targetDate is after today's midnight. A null target, or a null from
        // getToday, is caught and reported as 0.
        try {
            return targetDate.getTime() - getToday().getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The result is start minus end, so it is positive when start is later. A null argument yields
     * 0.
     */
    public static long diffMillis(Date start, Date end) {
        try {
            return start.getTime() - end.getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 获取今日*
     */
    public static Date getToday() {
        // The format-then-parse round trip drops the time of day, leaving local midnight.
        try {
            return parseDate(formatDate(new Date()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 依次尝试 datePatterns 中的日期格式（yyyy-MM-dd HH:mm:ss、yyyy-MM-dd'T'HH:mm:ss、yyyy-MM-dd'T'HH:mm:ss.SSS、yyyy-MM-dd'T'HH:mm:ss.SSSSSSS 和 yyyy-MM-dd）
     *
     * @param inputDate 要解析的日期字符串
     * @return 解析后的日期
     */
    private static Date parseFlexibleDate(String inputDate) {
        if (inputDate == null) return null;
        String normalized = inputDate.trim();
        if (normalized.length() == 0) return null;

        // Returns the first pattern that parses. Null or blank input, or input that no pattern
        // accepts, returns null.
        for (String pattern : datePatterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                return sdf.parse(normalized);
            } catch (ParseException e) {
                // continue
            }
        }
        return null;
    }
}
