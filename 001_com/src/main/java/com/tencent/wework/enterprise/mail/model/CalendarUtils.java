package com.tencent.wework.enterprise.mail.model;

import com.tencent.wework.common.utils.ConfigFactory;

/**
 * The mail setting that saves the calendar events of received mails into the system calendar. It
 * is on until the user turns it off.
 */
public class CalendarUtils {

    private static final String KEY_SAVE_CALENDAR_ENABLED = "key_mail_save_calendar_enabled";

    public static boolean IsSaveCalendarEnabled() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(KEY_SAVE_CALENDAR_ENABLED, true);
    }

    public static void setIsSaveCalendarEnabled(boolean enabled) {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(KEY_SAVE_CALENDAR_ENABLED, enabled);
    }
}
