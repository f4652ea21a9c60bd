/*
 * Writes the app's reminders into the Android system calendar through the calendar ContentProvider
 * and removes them again. addEvent needs a calendar to write into. It gets one from
 * getOrCreateCalendarId, which looks up the calendar row owned by this app's account and creates
 * it with createCalendar when none exists. Each inserted event is stamped with eventLocation, and
 * deleteAppEvents later finds the app's events by that stamp. toRecurrenceRule turns the app's
 * JSON repeat settings into the RRULE text that addEvent stores. computeReminderTime works out the
 * start millis that callers pass in as triggerAt.
 */
package com.jalvazo.time.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvazo.db.data.RepeatRule;
import com.jalvazo.db.entity.MemoTodo;
import com.jalvazo.db.entity.Reminder;
import com.jalvazo.time.R;
import com.miroto.mumulibrary.extentions.ResourceKt;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarSync {
    private static final String eventsUri = "content://com.android.calendar/events";
    private static final String calendarsUri = "content://com.android.calendar/calendars";
    private static final String calendarName = "memo";
    private static final String remindersUri = "content://com.android.calendar/reminders";
    /**
     * Account name and type together identify the app's own calendar. queryCalendarId filters on
     * both and createCalendar registers both, so changing either makes the existing calendar
     * invisible and a new one gets created.
     */
    private static final String accountEmail = "account@app.example";
    private static final String accountType = "com.example.memo";
    /**
     * Resolved once, when the class is first initialized, and reused as the calendar display name
     * and inside eventLocation.
     */
    private static final String appName = ResourceKt.getString(R.string.app_name);
    /**
     * Marker written into every event's EVENT_LOCATION by addEvent. deleteAppEvents matches it by
     * exact string equality, so events written with a different text are no longer recognised as
     * the app's.
     */
    private static final String eventLocation = "来自" + appName + "的提醒";
    /**
     * Public and mutable. buildEventDescription reads it on every call, so a change affects only
     * events added afterwards.
     */
    public static String openUrl = "http://www.app.example/open.html";

    /**
     * Inserts a new owner-level, visible, synced calendar for the app account in the device's
     * default time zone. It returns the new row id, or -1 when the provider returns no URI.
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, calendarName);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        contentValues.put(
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, appName);
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountEmail);
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        // CalendarContract accepts inserts into the Calendars table only from a sync adapter. The
        // URI therefore carries CALLER_IS_SYNCADAPTER plus the matching account name and type as
        // query parameters.
        Uri uri = context.getContentResolver().insert(Uri.parse(calendarsUri).buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build(), contentValues);
        if (uri == null) {
            return -1;
        } else {
            return ContentUris.parseId(uri);
        }
    }

    /**
     * Inserts one event lasting one hour that starts at triggerAt (epoch millis). It attaches an
     * alert reminder `day` whole days before the start, and uses rule as the RRULE when it is
     * non-empty.
     */
    public static void addEvent(Context context, String todoTitle, String todoContent, long triggerAt, int day, String rule) {
        if (context == null) return;

        try {
            //获取日历
            int mCalendarId = getOrCreateCalendarId(context);
            // A negative id means no calendar could be found or created, so the event is dropped
            // without any signal to the caller.
            if (mCalendarId < 0) return;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(triggerAt);
            long beginCalendar = calendar.getTime().getTime();

            // The end is fixed at start plus 3,600,000 ms. For example, triggerAt 1,000,000 gives
            // DTEND 4,600,000.
            calendar.setTimeInMillis(beginCalendar + 60 * 60 * 1000);
            long endCalendar = calendar.getTime().getTime();
            //新建事件
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, todoTitle);
            values.put(CalendarContract.Events.DESCRIPTION, buildEventDescription(todoContent));
            values.put(CalendarContract.Events.CALENDAR_ID, mCalendarId);
            values.put(CalendarContract.Events.DTSTART, beginCalendar);
            values.put(CalendarContract.Events.DTEND, endCalendar);
            values.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
            values.put(CalendarContract.Events.EVENT_LOCATION, eventLocation);


            // The calendar provider requires EVENT_TIMEZONE on inserted events. The device's
            // default zone is used, which is the same zone createCalendar gives the calendar.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // An empty rule, which toRecurrenceRule returns for non-repeating settings, leaves
            // RRULE unset, so the provider stores a single event.
            if (!TextUtils.isEmpty(rule)) {
                values.put(CalendarContract.Events.RRULE, rule);
            }
            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), values);
            if (newEvent != null) {
                //事件提醒的设定
                long id = ContentUris.parseId(newEvent);
                ContentValues valuesReminder = new ContentValues();
                valuesReminder.put(CalendarContract.Reminders.EVENT_ID, id);
                // MINUTES is the lead time before DTSTART. For example, day = 1 gives 1440 minutes
                // (one day early), and day = 0 alerts at the start itself.
                valuesReminder.put(CalendarContract.Reminders.MINUTES, 24 * 60 * day);//设定提前时间
                valuesReminder.put(CalendarContract.Reminders.METHOD,
                        CalendarContract.Reminders.METHOD_ALERT);
                context.getContentResolver().insert(
                        Uri.parse(remindersUri),
                        valuesReminder);
            }
        } catch (Exception es) {
            // Any failure, including a SecurityException when calendar permissions are missing,
            // ends the call silently. A partly written event may remain when the reminder insert
            // is the step that fails.
            return;
        }
    }

    /**
     * After a successful create, the id is read back with another account query instead of using
     * createCalendar's long result. Both paths therefore return the provider's _ID as an int, or
     * -1.
     */
    private static int getOrCreateCalendarId(Context context) {
        int id = queryCalendarId(context);
        if (id >= 0) return id;
        long calendarId = createCalendar(context);
        if (calendarId >= 0) {
            return queryCalendarId(context);
        }
        return -1;
    }

    @SuppressLint("Range")
    private static int queryCalendarId(Context context) {
        // Selects the calendars whose account name and type are both this app's.
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri), null,
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{accountEmail, accountType}, null);
        if (userCursor == null) return -1;
        try {
            // When several rows match, only the first row's _ID is used.
            if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                int index = userCursor.getColumnIndex(CalendarContract.Calendars._ID);
                return userCursor.getInt(index);
            }
            userCursor.close();
        } finally {
            userCursor.close();
        }
        return -1;
    }

    /**
     * 删除本应用添加的日历事件（按事件地点识别）
     **/
    @SuppressLint("Range")
    public static void deleteAppEvents(Context context) {
        if (context == null) return;
        // A null selection returns events from every calendar on the device, not only the app's.
        // The EVENT_LOCATION marker is what narrows the deletion.
        final Cursor userCursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        if (userCursor == null) return;
        try {
            if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                while (!userCursor.isAfterLast()) {
                    int columnIndex = userCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION);
                    String eventLoc = userCursor.getString(columnIndex);
                    // TextUtils.equals handles a null location, which never equals the marker, so
                    // such rows are skipped.
                    if (TextUtils.equals(eventLoc, eventLocation)) {
                        int idIndex = userCursor.getColumnIndex(CalendarContract.Events._ID);
                        int result = context.getContentResolver().delete(ContentUris.withAppendedId(Uri.parse(eventsUri), userCursor.getInt(idIndex)), null, null);
                        // A result of -1 ends the whole scan and leaves later rows unchecked. The
                        // finally block still closes the cursor.
                        if (result == -1) return;
                    }
                    userCursor.moveToNext();
                }
            }
            userCursor.close();
        } finally {
            userCursor.close();
        }
    }

    /**
     * 删除标题等于 name 的日历事件
     **/
    @SuppressLint("Range")
    public static void deleteEventsByTitle(Context context, String name) {
        if (context == null) return;
        // Scans events from every calendar, so any event whose title matches exactly is removed,
        // whichever app or user created it.
        final Cursor userCursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        if (userCursor == null) return;
        try {

            if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                while (!userCursor.isAfterLast()) {
                    int columnIndex = userCursor.getColumnIndex(CalendarContract.Events.TITLE);
                    String eventTitle = userCursor.getString(columnIndex);
                    // A null or empty name matches nothing. Otherwise the comparison is exact and
                    // case-sensitive.
                    if (!TextUtils.isEmpty(name) && name.equals(eventTitle)) {
                        int idIndex = userCursor.getColumnIndex(CalendarContract.Events._ID);
                        int result = context.getContentResolver().delete(ContentUris.withAppendedId(Uri.parse(eventsUri), userCursor.getInt(idIndex)), null, null);
                        if (result == -1) return;
                    }
                    userCursor.moveToNext();
                }
            }
            userCursor.close();
        } finally {
            userCursor.close();
        }
    }

    /**
     * Indexed by the values in RepeatRule.weekCheckList: 0 is Monday through 6 is Sunday, so each
     * entry must lie in 0..6.
     */
    public static final String[] weekDays = new String[]{"MO", "TU", "WE", "TH", "FR", "SA", "SU"};

    /**
     * Builds the rule from INTERVAL, FREQ and the frequency-specific parts, then an optional end
     * part, each followed by ";". It returns "" for empty text, JSON that parses to null, or
     * ruleType 0.
     */
    public static String toRecurrenceRule(String repeatRuleText) {
        if (TextUtils.isEmpty(repeatRuleText)) {
            return "";
        }
        RepeatRule rule = JSON.parseObject(repeatRuleText, RepeatRule.class);
        if (rule == null) return "";
        if (rule.ruleType == 0) return "";

        StringBuilder recurrenceRule = new StringBuilder();
        // num counts extra steps from zero: num 0 becomes INTERVAL=1 (every period) and num 1
        // becomes INTERVAL=2 (every other period).
        recurrenceRule.append("INTERVAL=").append(rule.num + 1).append(";");
        recurrenceRule.append("FREQ=");

        // 设置重复频率
        switch (rule.type) {
            case 1:
                // 每周
                recurrenceRule.append("WEEKLY;");
                // 每周的第一天
                recurrenceRule.append("WKST=MO").append(";");
                // 每周的时间
                recurrenceRule.append("BYDAY=");
                // For example, type 1, num 1 and weekCheckList [0, 2] produce
                // "INTERVAL=2;FREQ=WEEKLY;WKST=MO;BYDAY=MO,WE;". A null list leaves "BYDAY=;".
                if (rule.weekCheckList != null) {
                    for (int i = 0; i < rule.weekCheckList.size(); i++) {
                        recurrenceRule.append(weekDays[rule.weekCheckList.get(i)]);
                        if (i < rule.weekCheckList.size() - 1) {
                            recurrenceRule.append(",");
                        }
                    }
                }
                recurrenceRule.append(";");
                break;
            case 2:
                // 每月
                if (rule.monthType == 1) {
                    recurrenceRule.append("MONTHLY;");
                    // 每月的时间
                    if (rule.monthCheckList != null) {
                        recurrenceRule.append("BYMONTHDAY=");
                        for (int i = 0; i < rule.monthCheckList.size(); i++) {
                            // Month days are stored zero-based, with 31 reserved for "last day of
                            // the month", which RRULE writes as -1. For example, [0, 14, 31] gives
                            // "BYMONTHDAY=1,15,-1;".
                            if (rule.monthCheckList.get(i) != 31) {
                                recurrenceRule.append(rule.monthCheckList.get(i) + 1);
                                if (i < rule.monthCheckList.size() - 1) {
                                    recurrenceRule.append(",");
                                }
                            } else {
                                recurrenceRule.append("-1");
                                if (i < rule.monthCheckList.size() - 1) {
                                    recurrenceRule.append(",");
                                }
                            }
                        }
                        recurrenceRule.append(";");
                    }

                } else {
                    // Without explicit month days, MONTHLY repeats on the day of month of the
                    // event's DTSTART.
                    recurrenceRule.append("MONTHLY;");
                }
                break;
            case 0:
                // 每天
                recurrenceRule.append("DAILY;");
                break;
        }

        // 设置重复截至日期
        switch (rule.endDateType) {
            // The end date is written as the last second of that day with a Z suffix, which RRULE
            // reads as UTC.
            case 1:
                // 指定日期 ,如20111231
                recurrenceRule.append("UNTIL=").append(DateUtils2.formatDate(DateUtils2.parseDate(rule.endDate), "yyyyMMdd"))
                        .append("T235959Z;");
                break;
            case 2:
                // 指定次数
                recurrenceRule.append("COUNT=").append(rule.repeatTimes + 1).append(";");
                break;
        }

        // An endDateType other than 1 or 2 adds neither UNTIL nor COUNT, so the recurrence has no
        // end.
        return recurrenceRule.toString();
    }


    public static long computeReminderTime(MemoTodo todo, Reminder reminder) {
        String date = "";
        if (todo.repeatType == 0) {
            // Reformatted as yyyy年MM月dd日 so both branches hand a string to DateUtils2.parseDate.
            date = DateUtils2.formatDate(DateUtils2.parseDateTime(todo.startDate), DateUtils2.DATE_PATTERN);
        } else {
            RepeatRule rule = JSON.parseObject(todo.repeatRule, RepeatRule.class);
            date = rule.startDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils2.parseDate(date));
        calendar.set(Calendar.HOUR_OF_DAY, reminder.hour);
        calendar.set(Calendar.MINUTE, reminder.minite);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String buildEventDescription(String content) {
        return "点击>>" + openUrl + "<<进入" + ResourceKt.getString(R.string.app_name) + "\n" + content;
    }
}
