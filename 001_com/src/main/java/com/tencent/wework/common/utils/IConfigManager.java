/*
 * Contract for a string-keyed configuration store that exposes the SharedPreferences behind it. It
 * offers typed getters with and without a default, matching setters, raw value access, key
 * presence checks, key listing, removal of a single key and a full clear.
 */
package com.tencent.wework.common.utils;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Set;

public interface IConfigManager {
    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void setBoolean(String key, boolean value);

    void removeKey(String key);

    void setFloat(String key, float value);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    void setLong(String key, long value);

    long getLong(String key);

    /**
     * The default here is a boxed Long, unlike the primitive defaults of the other typed getters.
     */
    long getLong(String key, Long defaultValue);

    void setInt(String key, int value);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    void setString(String key, String value);

    String getString(String key);

    String getString(String key, String defaultValue);

    Set<String> getStringSet(String key, @Nullable Set<String> defaultValue);

    void setStringSet(String key, @Nullable Set<String> value);

    Object getValue(String key);

    void clear();

    SharedPreferences getSharedPreferences();

    boolean hasContainKey(String key);

    Set<String> allKeys();
}
