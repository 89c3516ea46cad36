package com.valmeza.etas;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the device-authentication SDK's cache of server-issued auth data for offline
 * verification, one queue per user.
 */
public class RemainManager {
    private static final String PREFS_NAME = "etas_remain";
    private final SharedPreferences prefs;
    private final String key;

    public RemainManager(IfaaBaseInfo baseInfo) {
        prefs = baseInfo.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        key = "auth_data_" + baseInfo.getUserID();
    }

    public synchronized int getRemainIfaaAuthDataCount() {
        return load().length();
    }

    public synchronized void saveIfaaAuthData(String data) {
        if (data == null) {
            return;
        }
        JSONArray list = load();
        list.put(data);
        prefs.edit().putString(key, list.toString()).apply();
    }

    /** Takes the oldest cached entry out of the cache; null when none is left. */
    public synchronized String getIfaaAuthData() {
        JSONArray list = load();
        if (list.length() == 0) {
            return null;
        }
        String data = list.optString(0, null);
        list.remove(0);
        prefs.edit().putString(key, list.toString()).apply();
        return data;
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
