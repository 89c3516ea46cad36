/*
 * Reads and writes three boolean flags in the private preferences file tbs_mid_page_setting: two
 * Qb wifi control switches and an xls first-open marker. Each getter returns true when its key has
 * never been written. Each setter writes with commit(), which saves synchronously before
 * returning. The context must be non-null, since every method calls getSharedPreferences on it.
 */
package com.tencent.tbs.reader.minifile.miniqb.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

public class MidPageSettings {

    public static boolean getQbWifiControlStatus(Context context) {
        boolean isOpen = true;
        SharedPreferences settings = context.getSharedPreferences(
                "tbs_mid_page_setting", Context.MODE_PRIVATE);
        if (settings != null) {
            isOpen = settings.getBoolean("key_update_qb_wifi_control_status",
                    true);
        }
        return isOpen;

    }

    /**
     * commit() blocks the calling thread until the write finishes, and its boolean result is
     * discarded here.
     */
    public static void setQbWifiControlStatus(Context context, boolean isOpen) {
        SharedPreferences settings = context.getSharedPreferences(
                "tbs_mid_page_setting", Context.MODE_PRIVATE);
        if (settings != null) {
            settings.edit()
                    .putBoolean("key_update_qb_wifi_control_status", isOpen)
                    .commit();
        }
    }

    /**
     * Uses a separate key from getQbWifiControlStatus, so the two switches change independently.
     */
    public static boolean getQbWifiControlFileReaderStatus(Context context) {
        boolean isOpen = true;
        SharedPreferences settings = context.getSharedPreferences(
                "tbs_mid_page_setting", Context.MODE_PRIVATE);
        if (settings != null) {
            isOpen = settings.getBoolean(
                    "key_update_qb_wifi_control_file_reader_status", true);
        }
        return isOpen;
    }

    public static void setQbWifiControlFileReaderStatus(Context context,
            boolean isOpen) {
        SharedPreferences settings = context.getSharedPreferences(
                "tbs_mid_page_setting", Context.MODE_PRIVATE);
        if (settings != null) {
            settings.edit()
                    .putBoolean(
                            "key_update_qb_wifi_control_file_reader_status",
                            isOpen).commit();
        }
    }

    /**
     * Returns true until a value is stored under key_update_xls_switch_firsttime_open.
     */
    public static boolean getXlsFirstTimeOpen(Context context) {
        boolean returnVal = true;
        SharedPreferences settings = context.getSharedPreferences(
                "tbs_mid_page_setting", Context.MODE_PRIVATE);
        if (settings != null) {
            returnVal = settings
                    .getBoolean("key_update_xls_switch_firsttime_open", true);
        }
        return returnVal;
    }

    public static void setXlsFirstTimeOpen(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(
                "tbs_mid_page_setting", Context.MODE_PRIVATE);
        if (settings != null) {
            settings.edit()
                    .putBoolean("key_update_xls_switch_firsttime_open", value)
                    .commit();
        }
    }

}
