/*
 * Creates a daily repeating reminder event in the device calendar for the scripts and notifies
 * them when it succeeds. init stores the activity. addCalendarEventJS records its arguments in
 * static fields and returns early when PermissionCheck.checkCalendar is false. Otherwise it
 * deletes events with the same title before inserting, so a repeated call replaces the old event.
 * addCalendarEventAgain replays the arguments stored by the last call. An insert needs a calendar
 * id, then an event row, then a reminder row linked to the event id. A failure at any step returns
 * silently, and only full success emits CALENDAR_INSERT_SUCCESS on the GL thread.
 */
package com.dortetix;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CalendarReminderUtils {

    /**
     * Content provider URIs for the calendars, events and reminders tables, parsed again at each
     * use.
     */
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Values used only when this code creates its own calendar; the account name and type also tag
     * the sync-adapter insert URI.
     */
    private static String CALENDARS_NAME = "baobaodiaoyu_user";
    private static String CALENDARS_ACCOUNT_NAME = "reminder_user@mail.example";
    private static String CALENDARS_ACCOUNT_TYPE = "com.dortetix.fishing";
    private static String CALENDARS_DISPLAY_NAME = "baobaodiaoyu";

    /**
     * Null until init runs; addCalendarEvent calls runOnGLThread on this field even when a
     * different context is passed.
     */
    private static AppActivity _activity;

    /**
     * Arguments from the last addCalendarEventJS call, kept for addCalendarEventAgain; they stay
     * null or zero until the first call.
     */
    private static String _title;
    private static String _description;
    private static int _hour;
    private static int _min;
    private static int _previousMin;

    /**
     * 检查是否存在日历账户，不存在则添加，返回账户id，失败返回-1
     */
    private static int checkAndAddCalendarAccount(Context context) {
        // An existing calendar id is reused, so the account is only added when the provider
        // returns no calendar rows.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                // The table is queried again instead of returning addId, so the result is the
                // first calendar row's id, not necessarily the new one.
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在日历账户，存在则返回账户id，否则返回-1
     */
    private static int checkCalendarAccount(Context context) {
        // Query with no selection returns every calendar on the device, so any existing calendar
        // counts as present.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                null, null, null);
        try {
            if (cursor == null) {
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                // Reads the _ID column of the first row.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加日历
     */
    private static long addCalendarAccount(Context context) {
        // The new calendar's time zone is the device default zone id.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, CALENDARS_NAME);
        value.put(Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = Uri.parse(CALENDER_URL);
        // The sync-adapter flag plus account name and type are the query parameters the calendar
        // provider requires before it accepts inserts into the calendars table.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the numeric last path segment of the returned URI; a null result becomes
        // -1.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 给JS 调用的初始化接口
     * @param act
     */
    public static void init(final AppActivity act) {
        // Must run before the JS entry points, since they all use this activity.
        _activity = act;
    }

    /**
     * 给JS 调用的添加日历事件接口
     * @param title
     * @param description
     * @param hour
     * @param min
     */
    public static void addCalendarEventJS(final String title, final String description, final int hour, final int min, final int previousMin) {

        Log.i("fishing_app", "addCalendarEventJS");

        // Stored before the permission check so that a call refused here can be replayed by
        // addCalendarEventAgain.
        _title = title;
        _description = description;
        _hour = hour;
        _min = min;
        _previousMin = previousMin;

        if (!PermissionCheck.checkCalendar(_activity)) {
            return;
        }

        deleteEventByTitle(title);
        addCalendarEvent(_activity, title, description, hour, min, previousMin);
    }

    /**
     * 根据标题删除日历事件
     * @param title
     */
    private static void deleteEventByTitle(String title) {
        if (_activity == null) {
            return;
        }

        // Scans every event in every calendar, with no filter in the query.
        Cursor eventCursor = _activity.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null,
                null, null, null);
        try {
            if (eventCursor == null) {
                return;
            }
            if (eventCursor.getCount() > 0) {

                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String targetTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // Exact, case-sensitive match; an empty or null title deletes nothing.
                    if (!TextUtils.isEmpty(title) && title.equals(targetTitle)) {
                        int eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId);
                        int rows = _activity.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {
                            return;
                        }
                    }
                    // Advances whether or not the row was deleted, so every matching event is
                    // visited.
                    eventCursor.moveToNext();

                }
            }
        } finally {
            if (eventCursor!= null) {
                eventCursor.close();
            }
        }
    }

    /**
     * 用上次保存的参数再次尝试添加日历事件
     */
    public static void addCalendarEventAgain() {
        Log.i("fishing_app", "addCalendarEventAgain");
        addCalendarEventJS(_title, _description, _hour, _min, _previousMin);
    }

    /**
     * 添加日历事件
     * @param context
     * @param title
     * @param description
     * @param hour  提醒时间 小时
     *@param min   提醒时间 分钟
     * @param previousMin   提前时间 分钟

     */
    public static void addCalendarEvent(Context context, String title, String description, final int hour, final int min, final int previousMin) {
        Log.i("fishing_app", "addCalendarEvent");
        // A null context ends the call before any provider access.
        if (context == null) {
            return;
        }

        // If no calendar can be found or created, the event is not added and no success event is
        // emitted.
        int calId = checkAndAddCalendarAccount(context); //获取日历账户id
        if (calId < 0) { //获取账户id失败直接返回，添加日历事件失败
            return;
        }
        //添加日历事件
        //1. 准备当前时间
        Calendar calendar = Calendar.getInstance();
        //declare the time of the event occurs 设置事件发生时间
        calendar.set(Calendar.HOUR_OF_DAY, hour);//小时
        // Only hour and minute are replaced, so the date stays today and seconds and milliseconds
        // keep their current values. For example, called at 09:15:42 with 20 and 30, the start is
        // today at 20:30:42, even if that time has already passed.
        calendar.set(Calendar.MINUTE, min);//分钟

        long alarmTime = calendar.getTime().getTime();//得到提醒时间的毫秒表示
        // 10 * 60 * 1000 = 600000 ms, so the example's end is 20:40:42.
        calendar.setTimeInMillis(calendar.getTime().getTime() + 10 * 60 * 1000);
        long end = calendar.getTime().getTime();


        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        //插入账户 插入哪个日历账户的电子表
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        //设置事件发生时间
        event.put(CalendarContract.Events.DTSTART, alarmTime);
        // Each occurrence lasts ten minutes, from the start to the end computed above.
        event.put(CalendarContract.Events.DTEND, end); //滚动一次持续10分钟
        //设置拥有闹钟
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        //重复规则
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=7");
        // The event zone is fixed and independent of the device default zone used to compute
        // DTSTART. The recurrence rule gives seven daily occurrences starting at DTSTART.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event); //添加事件
        if (newEvent == null) { //添加日历事件失败直接返回
            return;
        }

        //事件提醒的设定
        ContentValues values = new ContentValues();
        // The reminder is linked to the event through the id parsed from the inserted event's URI.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提前previousMin 分钟有提醒
        values.put(CalendarContract.Reminders.MINUTES, previousMin);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri =  context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
        if (uri == null) { //事件提醒设置失败直接返回
            return;
        }

        // Reached only after the calendar, event and reminder inserts all returned non-null.
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('CALENDAR_INSERT_SUCCESS')");
            }
        });
    }

}
