/*
 * Reads and writes two rest durations, kept in seconds in the current profile's settings. Getters
 * fall back to a default when the key is absent or the profile lookup throws. Setters write the
 * value and push it with UpdateFromServer unless batch mode is on.
 */
package com.tencent.wework.setting.config;

import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;

public class SettingResetConfig {
    private static final int DEFAULT_LONG_TIME_HOUR_SEC = 9;
    private static final int DEFAULT_LONG_TIME_MIN_SEC = 0;
    /**
     * 9 * 3600 = 32400 seconds, which getLongTimeHourMinArray turns into [9, 0].
     */
    private static final int DEFAULT_LONG_TIME_SEC = (DEFAULT_LONG_TIME_HOUR_SEC * 3600);
    private static final int DEFAULT_SHORT_TIME_SEC = 3600;
    public static final int HOUR_UNIT = 3600;
    public static final int MIN_UNIT = 60;
    /**
     * Shared by all setters; when true they skip UpdateFromServer until commit().
     */
    private static boolean sBatchMode = false;

    public static int getShortTimeSec() {
        return getInt("KEY_REST_CONFIG_SHORT_TIME_SEC", DEFAULT_SHORT_TIME_SEC);
    }

    public static int getShortTimeHour() {
        // Integer division drops leftover minutes, so 5400 seconds reads as 1.
        return getInt("KEY_REST_CONFIG_SHORT_TIME_SEC", DEFAULT_SHORT_TIME_SEC) / 3600;
    }

    public static void setShortTimeHour(int hours) {
        setInt("KEY_REST_CONFIG_SHORT_TIME_SEC", hours * 3600, !sBatchMode);
    }

    /**
     * Null or arrays shorter than two yield 0; extra elements are ignored, so [1, 30] gives 5400.
     */
    public static int toSeconds(int[] array) {
        if (array == null || array.length < 2) {
            return 0;
        }
        return (array[0] * 3600) + (array[1] * 60);
    }

    public static int toSeconds(int hour, int min) {
        return (hour * 3600) + (min * 60);
    }

    /**
     * Reuses the passed array when it has at least two slots, otherwise allocates one, so callers
     * must use the return value.
     */
    public static int[] getLongTimeHourMinArray(int[] array) {
        if (array == null || array.length < 2) {
            array = new int[2];
        }
        int longTimeSec = getLongTimeHourSec();
        array[0] = longTimeSec / 3600;
        // Minutes are what remains after whole hours, so 34200 becomes 9 and (34200 - 32400) / 60
        // = 30.
        array[1] = (longTimeSec - (array[0] * 3600)) / 60;
        return array;
    }

    public static int getLongTimeHourSec() {
        return getInt("KEY_REST_CONFIG_LONG_TIME_SEC", DEFAULT_LONG_TIME_SEC);
    }

    public static void setLongTimeSec(int hours, int mins) {
        setInt("KEY_REST_CONFIG_LONG_TIME_SEC", (hours * 3600) + (mins * 60), !sBatchMode);
    }

    /**
     * Passing true defers the push to the server until commit(); passing false restores an
     * immediate push on each set.
     */
    public static void edit(boolean commitAtOnce) {
        sBatchMode = commitAtOnce;
    }

    /**
     * Clears batch mode first, then pushes everything written during the batch in one update.
     */
    public static void commit() {
        sBatchMode = false;
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().UpdateFromServer();
    }

    /**
     * Any exception, including a failed profile lookup, yields defValue.
     */
    private static int getInt(String key, int defValue) {
        try {
            ProfileSettings setting = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            if (setting.contains(key)) {
                return setting.getInt(key);
            }
            return defValue;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Failures are swallowed, so a write can be lost without notice.
     */
    private static void setInt(String key, int value, boolean commit) {
        try {
            ProfileSettings setting = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            setting.setInt(key, value);
            if (commit) {
                setting.UpdateFromServer();
            }
        } catch (Exception e) {
        }
    }

    private static boolean getBoolean(String key, boolean defValue) {
        try {
            ProfileSettings setting = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            if (setting.contains(key)) {
                return setting.getBool(key);
            }
            return defValue;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Follows the same commit rule as setInt.
     */
    private static void setBoolean(String key, boolean value, boolean commit) {
        try {
            ProfileSettings setting = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            setting.setBool(key, value);
            if (commit) {
                setting.UpdateFromServer();
            }
        } catch (Exception e) {
        }
    }
}
