package com.tencent.wework.enterprise.mail.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes events into the system calendar and reads them back. Events of an account go into a
 * local calendar named after the account, which setEmailAccount creates when it is missing;
 * events with no account go into the first writable calendar. Needs the calendar permissions.
 */
public class CanlenderHelper {

    private static final String TAG = "CanlenderHelper";

    private static final CanlenderHelper sInstance = new CanlenderHelper();

    public static CanlenderHelper getInstance() {
        return sInstance;
    }

    private ContentResolver getResolver() {
        return WwUtil.APPLICATION_CONTEXT.getContentResolver();
    }

    /**
     * Makes sure a local calendar of this account exists. True when it exists afterwards.
     */
    public boolean setEmailAccount(String account) {
        return getCalendarId(account, true) > 0;
    }

    /**
     * Saves a calendar event of a mail into the account's calendar. Times of the event are in
     * seconds, the reminder in minutes before the start.
     */
    public boolean insertEvent(String account, WwMail.Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        String rule = null;
        if (calendar.recurrence != null) {
            rule = getRecurrenceRule(calendar.recurrence.type, calendar.recurrence.interval, calendar.recurrence.occurrences,
                    calendar.recurrence.until);
        }
        return insertEvent(getCalendarId(account, true), calendar.allDayEvent, StringUtil.utf8String(calendar.subject),
                StringUtil.utf8String(calendar.body), StringUtil.utf8String(calendar.location), calendar.startTime * 1000L,
                calendar.endTime * 1000L, TimeZone.getDefault().getID(), (int) calendar.reminder, rule);
    }

    /**
     * Times in milliseconds, the reminder in minutes before the start.
     */
    public boolean insertEvent(String account, String title, String location, String description, long startTime, long endTime,
                               long reminderMinutes) {
        return insertEvent(getCalendarId(account, true), false, title, description, location, startTime, endTime,
                TimeZone.getDefault().getID(), (int) reminderMinutes, null);
    }

    /**
     * The event asked for by a web page: times and repeatUntil in seconds, timezone in hours east of
     * UTC (0 for the device's zone), alarm in minutes before the start (0 for none), repeatType as
     * the mail recurrence types (-1 no repeat, 0 daily, 1 weekly, 2 monthly, 5 yearly, 7 work days).
     */
    public boolean insertEvent(boolean allDayEvent, String title, String note, long startTime, long endTime, String location,
                               Integer timezone, int alarm, int repeatUntil, int repeatType) {
        String timeZoneId = timezone == null || timezone == 0 ? TimeZone.getDefault().getID()
                : String.format(Locale.US, "GMT%+03d:00", timezone);
        return insertEvent(getCalendarId(null, false), allDayEvent, title, note, location, startTime * 1000L, endTime * 1000L,
                timeZoneId, alarm, getRecurrenceRule(repeatType, 1, 0, repeatUntil));
    }

    /**
     * Events of every visible calendar that overlap start..end (seconds), as calendar infos marked
     * as coming from the system calendar.
     */
    public ArrayList<WWCalendarInfo> getLocalSysCalendars(long start, long end) {
        ArrayList<WWCalendarInfo> result = new ArrayList<>();
        String[] projection = {
                CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE, CalendarContract.Instances.DESCRIPTION,
                CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY };
        Cursor cursor = null;
        try {
            cursor = CalendarContract.Instances.query(getResolver(), projection, start * 1000L, end * 1000L);
            while (cursor != null && cursor.moveToNext()) {
                WWCalendarInfo info = new WWCalendarInfo();
                info.setCalendarId(cursor.getLong(0));
                info.setSubject(cursor.getString(1));
                info.setRemark(cursor.getString(2));
                info.setStartTime(cursor.getLong(3) / 1000L);
                info.setEndTime(cursor.getLong(4) / 1000L);
                info.setAllDay(cursor.getInt(5) != 0);
                info.setFromSyncSys(true);
                result.add(info);
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "getLocalSysCalendars", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private boolean insertEvent(long calendarId, boolean allDay, String title, String description, String location, long startTime,
                                long endTime, String timeZoneId, int reminderMinutes, String rule) {
        if (calendarId <= 0) {
            WwLog.w(TAG, "insertEvent no calendar");
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
            // All-day events are stored in UTC at midnight of their dates, as the provider requires.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : timeZoneId);
            if (allDay) {
                startTime = toUtcMidnight(startTime, timeZoneId);
                endTime = toUtcMidnight(endTime, timeZoneId);
            }
            values.put(CalendarContract.Events.DTSTART, startTime);
            if (rule == null) {
                values.put(CalendarContract.Events.DTEND, Math.max(startTime, endTime));
            } else {
                // A repeating event is given its length instead of an end.
                values.put(CalendarContract.Events.RRULE, rule);
                values.put(CalendarContract.Events.DURATION, "P" + Math.max(0, (endTime - startTime) / 1000L) + "S");
            }
            values.put(CalendarContract.Events.HAS_ALARM, reminderMinutes > 0 ? 1 : 0);
            Uri eventUri = getResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (eventUri == null) {
                return false;
            }
            if (reminderMinutes > 0) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
                reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                getResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            return true;
        } catch (Throwable e) {
            WwLog.w(TAG, "insertEvent", e);
            return false;
        }
    }

    /**
     * UTC midnight of the date that time falls on in the given zone. Times in milliseconds.
     */
    private static long toUtcMidnight(long time, String timeZoneId) {
        java.util.Calendar local = java.util.Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        local.setTimeInMillis(time);
        java.util.Calendar utc = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(java.util.Calendar.YEAR), local.get(java.util.Calendar.MONTH),
                local.get(java.util.Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * RRULE of a mail recurrence type; null for no repeat. until is in seconds, 0 for no end.
     */
    private static String getRecurrenceRule(int type, int interval, int occurrences, long until) {
        String rule;
        switch (type) {
            case 0:
                rule = "FREQ=DAILY";
                break;
            case 1:
                rule = "FREQ=WEEKLY";
                break;
            case 2:
            case 3:
                rule = "FREQ=MONTHLY";
                break;
            case 5:
            case 6:
                rule = "FREQ=YEARLY";
                break;
            case 7:
                rule = "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR";
                break;
            default:
                return null;
        }
        if (interval > 1) {
            rule += ";INTERVAL=" + interval;
        }
        if (occurrences > 0) {
            rule += ";COUNT=" + occurrences;
        } else if (until > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            rule += ";UNTIL=" + format.format(new Date(until * 1000L));
        }
        return rule;
    }

    /**
     * Id of the account's local calendar, created when missing and create is set. Without an
     * account, the first calendar the user can write to. 0 when there is none.
     */
    private long getCalendarId(String account, boolean create) {
        Cursor cursor = null;
        try {
            if (StringUtil.isNullOrEmpty(account)) {
                cursor = getResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID },
                        CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                        new String[] { String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) }, null);
                return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
            }
            cursor = getResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID },
                    CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                    new String[] { account, CalendarContract.ACCOUNT_TYPE_LOCAL }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            if (!create) {
                return 0;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            values.put(CalendarContract.Calendars.NAME, account);
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account);
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            values.put(CalendarContract.Calendars.VISIBLE, 1);
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            Uri created = getResolver().insert(uri, values);
            return created == null ? 0 : ContentUris.parseId(created);
        } catch (Throwable e) {
            WwLog.w(TAG, "getCalendarId", e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
