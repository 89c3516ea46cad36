// Stand-in for the mini-program runtime's key-value store, kept in the app's SharedPreferences under the store's name.
package com.tencent.mm.sdk.platformtools;

import android.content.Context;
import android.content.SharedPreferences;

public class MultiProcessMMKV {
    private final SharedPreferences preferences;

    private MultiProcessMMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static MultiProcessMMKV getMMKV(String name) {
        return getMMKV(name, 0);
    }

    public static MultiProcessMMKV getMMKV(String name, int mode) {
        return new MultiProcessMMKV(MMApplicationContext.getContext().getSharedPreferences("mmkv_" + name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public MultiProcessMMKV putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public MultiProcessMMKV putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public MultiProcessMMKV putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }
}
