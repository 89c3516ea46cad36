package com.tencent.wework.common.utils;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Set;

/**
 * Key-value settings store backed by SharedPreferences. The one-argument getters take no caller
 * default, so what a missing key returns depends on the implementation.
 */
public interface IConfigManager {
    boolean getBoolean(String str);

    boolean getBoolean(String str, boolean z);

    void setBoolean(String str, boolean z);

    void removeKey(String str);

    void setFloat(String str, float f);

    float getFloat(String str);

    float getFloat(String str, float f);

    void setLong(String str, long j);

    long getLong(String str);

    /**
     * Unlike the other typed getters, the default here is a boxed Long.
     */
    long getLong(String str, Long l);

    void setInt(String str, int i);

    int getInt(String str);

    int getInt(String str, int i);

    void setString(String str, String str2);

    String getString(String str);

    String getString(String str, String str2);

    Set<String> getStringSet(String str, @Nullable Set<String> set);

    void setStringSet(String str, @Nullable Set<String> set);

    Object getValue(String str);

    void clear();

    SharedPreferences getSharedPreferences();

    boolean hasContainKey(String str);

    Set<String> allKeys();
}
