package com.valmeza.etas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the device-authentication SDK's store of the key/value strings the mini program
 * keeps through the ETAS bridge, on SharedPreferences.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "etas_data";
    private final SharedPreferences prefs;

    public SharedPreferencesUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Object getData(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean contain(String key) {
        return prefs.contains(key);
    }

    public void removeData(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
