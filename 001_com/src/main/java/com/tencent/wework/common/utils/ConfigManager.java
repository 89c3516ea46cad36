/*
 * Wraps one named SharedPreferences file behind IConfigManager. Typed getters fall back to 0,
 * false or "" when a key is absent. Each setter writes through one cached Editor and calls
 * commit(), so the value is on disk before the call returns.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Set;

public final class ConfigManager implements IConfigManager {

    public ConfigManager(Context context, String name, boolean multiProcess) {
        // MODE_MULTI_PROCESS is added only when multi-process is requested and the SDK check is
        // false; the file is always opened through WwUtil.APPLICATION_CONTEXT, and the context
        // argument is not read.
        if (multiProcess && !WwUtil.isSDKVersionLessOrEqual2_3()) {
            mPreferences = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        } else {
            mPreferences = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    SharedPreferences getPreference() {
       return mPreferences;
    }

    /**
     * Created by the first write and reused, so every setter stages its change on the same Editor.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences = null;

    @Override
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    @Override
    public String getString(String key, String defstr){
        return mPreferences.getString(key, defstr);
    }

    @Override
    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defvalue) {
        return mPreferences.getInt(key, defvalue);
    }

    @Override
    public float getFloat(String key) {
        return mPreferences.getFloat(key, 0);
    }

    @Override
    public float getFloat(String key, float defvalue) {
        return mPreferences.getFloat(key, defvalue);
    }

    @Override
    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    @Override
    public long getLong(String key, Long defvalue) { return mPreferences.getLong(key, defvalue); }

    @Override
    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defvalue) {
        return mPreferences.getBoolean(key, defvalue);
    }

    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defvalue){
        return mPreferences.getStringSet(key, defvalue);
    }

    @Override
    public void setString(String key, String string) {
        // commit() blocks the caller until the write finishes; its boolean result is not returned
        // to the caller.
        getEditor().putString(key, string).commit();
    }

    @Override
    public void setInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    @Override
    public void setFloat(String key, float value) {
        getEditor().putFloat(key, value).commit();
    }

    @Override
    public void setLong(String key, long value) {
        getEditor().putLong(key, value).commit();
    }

    @Override
    public void setBoolean(String key, boolean var) {
        getEditor().putBoolean(key, var).commit();
    }

    @Override
    public void setStringSet(String key, @Nullable Set<String> values) {
        try {
            // Any Throwable from storing the set is caught here, and only its message is logged.
            getEditor().putStringSet(key, values).commit();
        } catch (Throwable throwable) {
            Log.w("ConfigManager", "setStringSet", throwable.getMessage());
        }
    }

    @Override
    public Object getValue(String key){
        // Always returns null for this backend.
        return null;
    }

    @Override
    public boolean hasContainKey(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public void removeKey(String key) {
        getEditor().remove(key).commit();
    }

    @Override
    public void clear() {
        // clear() only stages removal of all entries on the cached Editor; the commit() that
        // follows applies it, and because both calls reach the same cached Editor the staged clear
        // is not lost.
        getEditor().clear();
        getEditor().commit();
    }

    @Override
    public Set<String> allKeys() {
        // Returns the key set of the map produced by getAll() over the whole file.
        return mPreferences.getAll().keySet();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    /**
     * Creates the Editor on first use so that all later writes share it.
     */
    private SharedPreferences.Editor getEditor() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }
}
