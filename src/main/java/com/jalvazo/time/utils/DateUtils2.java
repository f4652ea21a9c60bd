package com.jalvazo.time.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.jalvazo.db.data.RepeatRule;
import com.jalvazo.db.entity.MemoTodo;
import com.jalvazo.db.entity.MemoTodoRecord;
import com.jalvazo.time.R;
import com.jalvazo.time.db.DataRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the lint warning for SimpleDateFormat built without an explicit Locale, so every
 * formatter here follows the device's default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils2 {

    /**
     * Year, month and day with unit characters; this is the stored day-string form that
     * DATE_FORMAT parses and formats throughout the class.
     */
    public static final String DATE_PATTERN = "yyyy年MM月dd日";
    /**
     * One shared instance used by most methods below; parsing yields midnight of that day in the
     * default time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Indexed Monday-first, 0 for Monday through 6 for Sunday, by weekCheckList values in
     * buildRepeatText.
     */
    public static final String[] SHORT_WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Uses the same Monday-first indexing as SHORT_WEEK_NAMES, unlike getWeekdayName, which counts
     * from Sunday.
     */
    public static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * @功能描述 格式化日期
     */
    public static String formatDateTime(Date date) {
        // A new formatter per call; its pattern is the one parseDateTime reads, so the two
        // round-trip to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    public static String formatDate(Date date, String datePattern) {
        // The pattern goes straight to SimpleDateFormat, which throws IllegalArgumentException for
        // an invalid pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * Parses a DATE_PATTERN string to local midnight of that day; unparseable text yields the
     * current instant instead.
     */
    public static Date parseDate(String date) {
        try {

            return DATE_FORMAT.parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }


    /**
     * Reparses a DATE_PATTERN string and renders one piece of it selected by mode 0 to 6: weekday
     * name, month/day with slash, month with unit, two-digit day, month then year, month and day
     * with units, or year and month with units. An unknown mode or an unparseable string returns
     * an empty string.
     */
    public static String formatDateByMode(String dateTime, int mode) {
        StringBuilder time = new StringBuilder();
        try {
            Date date = DATE_FORMAT.parse(dateTime);
            if (date == null) {
                return "";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            switch (mode) {
                case 0:
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting 1 matches
                    // getWeekdayName's Sunday-first 0 to 6 scale.
                    time.append(getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
                    break;
                case 1:
                    SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd");
                    time.append(sdf3.format(date));
                    break;
                case 2:
                    SimpleDateFormat sdf4 = new SimpleDateFormat("MM月");
                    time.append(sdf4.format(date));
                    break;
                case 3:
                    SimpleDateFormat sdf5 = new SimpleDateFormat("dd");
                    time.append(sdf5.format(date));
                    break;
                case 4:
                    SimpleDateFormat sdf6 = new SimpleDateFormat("MM月yyyy");
                    time.append(sdf6.format(date));
                    break;
                case 5:
                    SimpleDateFormat sdf7 = new SimpleDateFormat("MM月dd日");
                    time.append(sdf7.format(date));
                    break;
                case 6:
                    SimpleDateFormat sdf8 = new SimpleDateFormat("yyyy年MM月");
                    time.append(sdf8.format(date));
                    break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time.toString();
    }

    public static String formatDay(Date date) {
        // 格式化为 "yyyy年MM月dd日"
        return DATE_FORMAT.format(date);
    }

    /**
     * Sunday-first: 0 is Sunday and 6 is Saturday. Any other value gives the unknown label.
     */
    public static String getWeekdayName(int dayOfWeek) {

        switch (dayOfWeek) {
            case 0:
                return "周日";
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            default:
                return "未知";
        }
    }


    /**
     * 计算两个日期之间相差的天数
     *
     * @param smdate 日期
     * @param bdate  比较的日期
     * @return smdate 减去 bdate 的天数
     */
    public static int daysBetween(String smdate, String bdate) {
        // Parses both strings to local midnight, divides the millisecond gap by one day and
        // rounds, so a 23- or 25-hour day across a daylight-saving change still counts as 1. The
        // result is positive when smdate is later than bdate, for example 86,400,000 ms /
        // 86,400,000 = 1 for consecutive days. An empty argument or any parse failure gives 0.
        long between_days = 0;
        try {
            if (!TextUtils.isEmpty(smdate) && !TextUtils.isEmpty(bdate)) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(DATE_FORMAT.parse(smdate));
                long time1 = cal.getTimeInMillis();
                cal.setTime(DATE_FORMAT.parse(bdate));
                long time2 = cal.getTimeInMillis();
                between_days = Math.round((time1 - time2) / (1000.0 * 3600 * 24));
            }
        } catch (Exception e) {

        }

        // Converts the long to int through its decimal text; Integer.parseInt throws
        // NumberFormatException if the value leaves int range.
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * Integer division truncates toward zero, so a 90-second gap gives 1 and a -90-second gap
     * gives -1. Any exception, such as a null date, yields 0.
     */
    public static int minutesBetween(Date smdate, Date bdate) {
        long between_days = 0;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(smdate);
            long time1 = cal.getTimeInMillis();
            cal.setTime(bdate);
            long time2 = cal.getTimeInMillis();
            between_days = (time1 - time2) / (1000 * 60);
        } catch (Exception e) {

        }

        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * Counts calendar-month boundaries and ignores the day of month: the last day of one month
     * against the first day of the next gives (0 * 12) + 1 = 1. Any parse failure gives 0.
     */
    public static int monthsBetween(String smdate, String bdate) {
        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(DATE_FORMAT.parse(smdate));
            cal2.setTime(DATE_FORMAT.parse(bdate));
            return (cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR)) * 12 + cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getSubjectColor(Context context) {
        // Resolves the colour resource through ContextCompat, which applies the context's theme.
        return ContextCompat.getColor(context, R.color.subject_color);
    }


    /**
     * Builds a full sentence: start date, the interval and unit, the chosen weekdays or days of
     * month, the word for repeating, and an optional end clause. Fixed phrases are also collected
     * into keywords so highlightKeywords can colour them. The rule must be non-null, unlike in
     * buildRepeatSummary.
     */
    public static SpannableString buildRepeatDescription(RepeatRule repeatRule, Context context) {
        List<String> keywords = new ArrayList<>();
        // 构建相应字符串
        StringBuilder repeatString = new StringBuilder();
        // 从
        repeatString.append("从");
        keywords.add("从");
        // 开始时间
        repeatString.append(repeatRule.startDate);
        repeatString.append("开始，每");
        keywords.add("开始，");

        // 每num天
        int num = repeatRule.num;
        // num holds the interval minus one. num 0 means every single unit and prints no number;
        // num 2 prints 3.
        if (num != 0) {
            repeatString.append(num + 1);
        }
        // type 0 is days, 1 weeks and 2 months; any other type appends no unit.
        if (repeatRule.type == 0) {
            // 天
            repeatString.append("天");
        } else if (repeatRule.type == 1) {
            // 周
            repeatString.append("周于");
            keywords.add("于");
            if (repeatRule.weekCheckList != null) {
                for (int i = 0; i < repeatRule.weekCheckList.size(); i++) {
                    int week = repeatRule.weekCheckList.get(i);
                    // Entries are Monday-first indexes 0 to 6 into WEEK_NAMES; an entry outside
                    // that range throws ArrayIndexOutOfBoundsException.
                    repeatString.append(WEEK_NAMES[week]);
                    if (i < repeatRule.weekCheckList.size() - 1) {
                        repeatString.append("、");
                    }
                }
            }
        } else if (repeatRule.type == 2) {
            // 月
            if (repeatRule.monthType == 1) {

                repeatString.append("月于");
                keywords.add("于");
                // Entries are zero-based days of month, 0 meaning the 1st, and 31 stands for the
                // month's last day. For example, [0, 14] prints the 1st and 15th joined by the
                // separator and followed by the day unit.
                if (repeatRule.monthCheckList != null) {
                    for (int i = 0; i < repeatRule.monthCheckList.size(); i++) {
                        int month = repeatRule.monthCheckList.get(i);
                        // 如果等于31天 则显示最后一天
                        if (month != 31) {
                            repeatString.append("第");
                            // Adds 1 so a stored 0 reads as day 1.
                            repeatString.append(repeatRule.monthCheckList.get(i) + 1);
                            if (i < repeatRule.monthCheckList.size() - 1) {
                                repeatString.append("、");
                            } else {
                                repeatString.append("天");
                            }
                        } else {
                            repeatString.append("最后一天");

                        }
                    }
                }
            } else {
                repeatString.append("月");
            }
        }
        repeatString.append("重复");
        keywords.add("重复");
        // endDateType 1 ends on endDate; 2 ends after a count that, like num, is stored minus one,
        // so the count clause prints repeatTimes + 1.
        if (repeatRule.endDateType == 1) {

            repeatString.append(" 直至");
            keywords.add("直至");

            repeatString.append(repeatRule.endDate);
        } else if (repeatRule.endDateType == 2) {
            repeatString.append(" 直至");
            keywords.add("直至");
            repeatString.append("重复");
            repeatString.append(repeatRule.repeatTimes + 1);
            repeatString.append("次");
        }

        // Every keyword added above was appended to the text, so each one is found by indexOf.
        return highlightKeywords(keywords, repeatString.toString(), context);
    }


    /**
     * Same schedule text as buildRepeatDescription without the start and end clauses. A null rule
     * gives an empty span instead of throwing.
     */
    public static SpannableString buildRepeatSummary(RepeatRule repeatRule, Context context) {
        if(repeatRule == null){
            return new SpannableString("");
        }

        List<String> keywords = new ArrayList<>();
        // 构建相应字符串
        StringBuilder repeatString = new StringBuilder();
        repeatString.append("每");

        // 每num天
        int num = repeatRule.num;
        if (num != 0) {
            repeatString.append(num + 1);
        }


        if (repeatRule.type == 0) {
            // 天
            repeatString.append("天");
        } else if (repeatRule.type == 1) {
            // 周
            repeatString.append("周于");
            keywords.add("于");
            if (repeatRule.weekCheckList != null) {
                for (int i = 0; i < repeatRule.weekCheckList.size(); i++) {
                    int week = repeatRule.weekCheckList.get(i);
                    repeatString.append(WEEK_NAMES[week]);
                    if (i < repeatRule.weekCheckList.size() - 1) {
                        repeatString.append("、");
                    }
                }
            }
        } else if (repeatRule.type == 2) {
            // 月
            if (repeatRule.monthType != 1) {
                repeatString.append("月");
            } else {
                repeatString.append("月于");
                keywords.add("于");
                if (repeatRule.monthCheckList != null) {
                    for (int i = 0; i < repeatRule.monthCheckList.size(); i++) {
                        int month = repeatRule.monthCheckList.get(i);
                        // 如果等于31天 则显示最后一天
                        if (month != 31) {
                            repeatString.append("第");
                            repeatString.append(repeatRule.monthCheckList.get(i) + 1);
                            if (i < repeatRule.monthCheckList.size() - 1) {
                                repeatString.append("、");
                            } else {
                                repeatString.append("天");
                            }
                        } else {
                            repeatString.append("最后一天");

                        }
                    }
                }

            }
        }
        repeatString.append("重复");
        keywords.add("重复");
        return highlightKeywords(keywords, repeatString.toString(), context);
    }


    /**
     * A compact plain form that needs no Context: short weekday names, bare day numbers and a
     * short last-day word. The SpannableString carries no spans. A null rule gives an empty one.
     */
    public static SpannableString buildRepeatText(RepeatRule repeatRule) {
        if(repeatRule == null){
            return new SpannableString("");
        }
        // 构建相应字符串
        StringBuilder repeatString = new StringBuilder();
        repeatString.append("每");
        // 每num天
        int num = repeatRule.num;
        if (num != 0) {
            repeatString.append(num + 1);
        }
        if (repeatRule.type == 0) {
            // 天
            repeatString.append("天");
        } else if (repeatRule.type == 1) {
            // 周
            repeatString.append("周");
            if (repeatRule.weekCheckList != null) {
                for (int i = 0; i < repeatRule.weekCheckList.size(); i++) {
                    int week = repeatRule.weekCheckList.get(i);
                    repeatString.append(SHORT_WEEK_NAMES[week]);
                    if (i < repeatRule.weekCheckList.size() - 1) {
                        repeatString.append("、");
                    }
                }
            }

        } else if (repeatRule.type == 2) {
            // 月
            if (repeatRule.monthType == 1) {

                repeatString.append("月");
                if (repeatRule.monthCheckList != null) {
                    for (int i = 0; i < repeatRule.monthCheckList.size(); i++) {
                        int month = repeatRule.monthCheckList.get(i);
                        // 如果等于31天 则显示最后一天
                        if (month != 31) {
                            repeatString.append(repeatRule.monthCheckList.get(i) + 1);
                            if (i < repeatRule.monthCheckList.size() - 1) {
                                repeatString.append("、");
                            }
                        } else {
                            repeatString.append("最后");

                        }
                    }
                }

            } else {
                repeatString.append("月");
            }
        }

        return new SpannableString(repeatString.toString());
    }

    /**
     * Colours only the first occurrence of each keyword with common_text_color. A keyword listed
     * twice, such as the one added in both week and month branches, recolours the same range. With
     * a count end clause the repeat word appears twice, and only the first occurrence, the one
     * right after the schedule, is coloured.
     */
    private static SpannableString highlightKeywords(List<String> keywords, String text, Context context) {
        SpannableString spannableString = new SpannableString(text);
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(keyword)) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text_color));
                spannableString.setSpan(colorSpan, text.indexOf(keyword), text.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    /**
     * 计算两个日期之间相差的周数（以周一为一周的第一天）
     *
     * @param smdate 日期
     * @param bdate  比较的日期
     * @return smdate 减去 bdate 的周数
     */
    public static int weeksBetween(String smdate, String bdate) {
        // Makes both calendars Monday-first and sets the same DAY_OF_WEEK value on each, which
        // moves them to the same slot in their weeks. The millisecond gap is then whole weeks, and
        // rounding absorbs daylight-saving shifts. The result is positive when smdate is later. An
        // empty argument or a parse failure gives 0.
        long between_days = 0;
        try {
            if (!TextUtils.isEmpty(smdate) && !TextUtils.isEmpty(bdate)) {
                Calendar time1 = Calendar.getInstance();
                Calendar time2 = Calendar.getInstance();
                time1.setTime(DATE_FORMAT.parse(smdate));
                time2.setTime(DATE_FORMAT.parse(bdate));
                time1.setFirstDayOfWeek(Calendar.MONDAY);
                time2.setFirstDayOfWeek(Calendar.MONDAY);
                time1.set(Calendar.DAY_OF_WEEK, 0);
                time2.set(Calendar.DAY_OF_WEEK, 0);
                between_days = Math.round((time1.getTimeInMillis() - time2.getTimeInMillis()) / (1000.0 * 3600 * 24 * 7));
            }
        } catch (Exception e) {

        }

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Returns whether the given day matches the rule. It first checks the start and end bounds and
     * the count limit, then the interval and the chosen days for the rule type. It changes the
     * caller's Calendar to a Monday-first week. An empty or unparseable startDate leaves the start
     * at the current time.
     */
    public static boolean isRepeatDay(Calendar currentCalendar, RepeatRule repeatRule) {
        if (repeatRule == null) {
            return false;
        }
        // 初始化开始日期
        Calendar startCalendar = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(repeatRule.startDate)) {
                startCalendar.setTime(DATE_FORMAT.parse(repeatRule.startDate));
            }
        } catch (Exception e) {

        }
        // 设置一周第一天为周一
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        // 设置一周第一天为周一
        startCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        int currentWeak = currentCalendar.get(Calendar.DAY_OF_WEEK);
        // Zero-based day of month, matching monthCheckList entries.
        int currentMonth = currentCalendar.get(Calendar.DAY_OF_MONTH) - 1;
        int startWeak = startCalendar.get(Calendar.DAY_OF_WEEK);
        int startMonth = startCalendar.get(Calendar.DAY_OF_MONTH) - 1;

        // 调整值：周一为0，周日为6
        currentWeak = currentWeak - 1 == 0 ? currentWeak + 5 : currentWeak - 2;
        startWeak = startWeak - 1 == 0 ? startWeak + 5 : startWeak - 2;

        String currentDate = DATE_FORMAT.format(currentCalendar.getTime());
        // 如果当前日期小于开始日期，则为false
        if (daysBetween(repeatRule.startDate, currentDate) > 0) {
            return false;
        }
        // 如果结束日期存在且当前时间大于结束日期
        if (repeatRule.endDateType == 1 && daysBetween(repeatRule.endDate, currentDate) < 0) {
            return false;
        }

        // 天数间隔
        int repeatNum = repeatRule.num + 1;

        switch (repeatRule.type) {
            case 0:
                // 天
                // 判断间隔天数是否为重复间隔的整数倍，按重复次数结束时还需未达到重复次数
                return daysBetween(currentDate, repeatRule.startDate) % repeatNum == 0 && (repeatRule.endDateType != 2 || (daysBetween(currentDate, repeatRule.startDate) / (repeatRule.num + 1)) < repeatRule.repeatTimes + 1);

            case 1:
                // 周
                // 如果是按重复次数的话，首先判断是否达到重复次数
                if (repeatRule.endDateType == 2) {
                    int dayNum = 0;
                    // Worked example: repeatNum 1, chosen days Monday and Wednesday [0, 2], a
                    // Monday start, and a current Wednesday two weeks later. weeks = 2 and
                    // repeatWeekTime = 2, which divides evenly. The start week gives 2, plus 2 *
                    // (2 - 1) = 2, plus Monday earlier in the current week gives 1, for dayNum 5.
                    // If repeatTimes + 1 is at most 5, the day is rejected.
                    int repeatWeekTime = weeksBetween(currentDate, repeatRule.startDate) / repeatNum;
                    if (repeatWeekTime <= 0) {
                        // 如果是与开始日期相同周的事件
                        if (weeksBetween(currentDate, repeatRule.startDate) == 0) {
                            for (int i : repeatRule.weekCheckList) {
                                if (i < currentWeak && i >= startWeak) {
                                    dayNum++;
                                }
                            }
                        } else {
                            for (int i : repeatRule.weekCheckList) {
                                if (i < startWeak) {
                                    continue;
                                }
                                dayNum++;
                            }
                        }
                    } else {
                        if (weeksBetween(currentDate, repeatRule.startDate) % repeatNum == 0) {
                            for (int i : repeatRule.weekCheckList) {
                                if (i < startWeak) {
                                    continue;
                                }
                                dayNum++;
                            }
                            dayNum = dayNum + repeatRule.weekCheckList.size() * (repeatWeekTime - 1);
                            for (int i : repeatRule.weekCheckList) {
                                if (i >= currentWeak) {
                                    continue;
                                }
                                dayNum++;
                            }
                        } else {
                            for (int i : repeatRule.weekCheckList) {
                                if (i < startWeak) {
                                    continue;
                                }
                                dayNum++;
                            }
                            dayNum = dayNum + repeatRule.weekCheckList.size() * (repeatWeekTime);
                        }
                    }
                    if (dayNum >= repeatRule.repeatTimes + 1) {
                        return false;
                    }
                }
                //首先判断相隔的周数与重复范围是否相等  //且当天是否和重复日期有交集
                return weeksBetween(currentDate, repeatRule.startDate) % repeatNum == 0 && repeatRule.weekCheckList != null && repeatRule.weekCheckList.contains(currentWeak);

            case 2:
                // 月
                // 如果是按重复次数的话，首先判断是否达到重复次数

                if (repeatRule.endDateType == 2) {
                    int dayNum = 0;
                    // Same counting scheme as the weekly case, using calendar-month gaps and
                    // zero-based days of month. monthCheckList must be non-null on this path.
                    int repeatMonthTime = monthsBetween(currentDate, repeatRule.startDate) / repeatNum;
                    if (repeatMonthTime <= 0) {
                        // 如果是与开始日期相同月的事件
                        if (monthsBetween(currentDate, repeatRule.startDate) == 0) {
                            for (int i : repeatRule.monthCheckList) {
                                // 不早于开始日期且早于当前日期时
                                if (i < currentMonth && i >= startMonth) {
                                    dayNum++;
                                }
                            }
                        } else {
                            for (int i : repeatRule.monthCheckList) {
                                // 早于开始日期的无需统计
                                if (i < startMonth) {
                                    continue;
                                }
                                dayNum++;
                            }
                        }
                    } else {
                        if (monthsBetween(currentDate, repeatRule.startDate) % repeatNum == 0) {
                            for (int i : repeatRule.monthCheckList) {
                                if (i < startMonth) {
                                    continue;
                                }
                                dayNum++;
                            }
                            dayNum = dayNum + repeatRule.monthCheckList.size() * (repeatMonthTime - 1);
                            for (int i : repeatRule.monthCheckList) {
                                if (i >= currentMonth) {
                                    continue;
                                }
                                dayNum++;
                            }
                        } else {
                            for (int i : repeatRule.monthCheckList) {
                                if (i < startMonth) {
                                    continue;
                                }
                                dayNum++;
                            }
                            dayNum = dayNum + repeatRule.monthCheckList.size() * (repeatMonthTime);
                        }
                    }
                    if (dayNum >= repeatRule.repeatTimes + 1) {
                        return false;
                    }
                }


                // 是否在事件范围内

                // 先看是否在间隔月里面
                if (monthsBetween(currentDate, repeatRule.startDate) % repeatNum == 0) {
                    // 是否按指定日期执行
                    if (repeatRule.monthType == 1) {
                        if (repeatRule.monthCheckList != null) {
                            // 是否在重复日期中
                            if (repeatRule.monthCheckList.contains(currentMonth)) {
                                return true;
                            } else if (repeatRule.monthCheckList.contains(31) && currentCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                                // 当成最后一天时
                                return true;
                            }
                        }
                    } else {
                        // Repeats on the start's day of month, so a month lacking that day, such
                        // as a 30-day month for a start on the 31st, never matches.
                        if (currentMonth == startMonth) {
                            return true;
                        }
                    }
                }
                break;
            default:
                return false;
        }
        return false;


    }


    public static boolean isTodoDueOnDate(Context context, Calendar day, MemoTodo memoTodo, boolean needWithoutComplete) {
        boolean result = false;
        if (memoTodo.repeatType == 0) {
            // 当天
            String startDay = DateUtils2.DATE_FORMAT.format(DateUtils2.parseDateTime(memoTodo.startDate));

            String today = DateUtils2.DATE_FORMAT.format(day.getTime());
            String realToday = DateUtils2.DATE_FORMAT.format(new Date());
            // 如果是当天
            if (daysBetween(today, realToday) == 0) {
                // 早于开始日期则不显示
                if (daysBetween(today, startDay) < 0) {
                    return false;

                }
                List<MemoTodoRecord> todoRecords = DataRepository.getInstance().getTodoRecordsByTodo(memoTodo.id);
                boolean hasRecord = false;
                boolean doneToday = false;
                if (todoRecords != null && todoRecords.size() > 0) {
                    hasRecord = true;
                    for (MemoTodoRecord memoTodoRecord : todoRecords) {
                        if (daysBetween(memoTodoRecord.excuteDate, DateUtils2.DATE_FORMAT.format(day.getTime())) == 0) {
                            doneToday = true;
                            break;
                        }
                    }
                }

                // 没有完成记录
                if (!hasRecord) {
                    memoTodo.status = 0;

                    if (daysBetween(DateUtils2.DATE_FORMAT.format(day.getTime()), startDay) < 0) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    memoTodo.status = 1;

                    // 仅在不过滤已完成项且当天有完成记录时返回true
                    return !needWithoutComplete && doneToday;
                }

            } else {
                // 不是今天：当天为开始日期且开始日期在今天之后
                if (daysBetween(DateUtils2.DATE_FORMAT.format(day.getTime()), startDay) == 0 && daysBetween(DateUtils2.DATE_FORMAT.format(new Date()), startDay) < 0) {
                    List<MemoTodoRecord> todoRecords = DataRepository.getInstance().getTodoRecordsByTodo(memoTodo.id);
                    boolean hasRecord = false;
                    boolean doneToday = false;
                    if (todoRecords != null && todoRecords.size() > 0) {
                        hasRecord = true;
                        for (MemoTodoRecord memoTodoRecord : todoRecords) {
                            if (daysBetween(memoTodoRecord.excuteDate, DateUtils2.DATE_FORMAT.format(day.getTime())) == 0) {
                                doneToday = true;
                                break;
                            }
                        }
                    }

                    // 没有完成记录
                    if (!hasRecord) {
                        memoTodo.status = 0;

                        if (daysBetween(DateUtils2.DATE_FORMAT.format(day.getTime()), startDay) == 0 && daysBetween(DateUtils2.DATE_FORMAT.format(new Date()), startDay) < 0) {
                            //返回未完成
                            return true;
                        }
                    } else {
                        memoTodo.status = 1;

                        // 仅在不过滤已完成项且当天有完成记录时返回true
                        return !needWithoutComplete && doneToday;
                    }

                }
            }

        }
        if (memoTodo.repeatType == 1) {
            RepeatRule repeatRule = JSON.parseObject(memoTodo.repeatRule, RepeatRule.class);
            // 根据规则判断是否是当天
            result = DateUtils2.isRepeatDay(day, repeatRule);
            if (result) {
                List<MemoTodoRecord> todoRecords = DataRepository.getInstance().getTodoRecordsByDate(memoTodo.id, DateUtils2.DATE_FORMAT.format(day.getTime()));
                if (todoRecords != null && todoRecords.size() > 0) {
                    memoTodo.status = 1;
                    if (needWithoutComplete) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    memoTodo.status = 0;
                    return true;
                }
            }

        }
        return result;
    }

    /**
     * Reads the full date-time pattern written by formatDateTime. Empty or unparseable text gives
     * the current instant.
     */
    public static Date parseDateTime(String tasksStartTime) {
        if (TextUtils.isEmpty(tasksStartTime)) {
            return new Date();
        }
        String pattern = "yyyy-MM-dd HH:mm:ss";
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(tasksStartTime);
        } catch (Exception e) {

        }
        return date;

    }
}
