package com.tencent.wework.common.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ConfigManagerMMKV implements IConfigManager {

    private SharedPreferences.Editor mEditor;
    private MMKV mPreferences = null;

    public ConfigManagerMMKV(String name, boolean multiProcess) {
        if(multiProcess) {
            MMKV mmkv = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);

            mPreferences = mmkv;
        }else {
            mPreferences = MMKV.mmkvWithID(name);
        }
    }


    SharedPreferences getPreference() {
        return mPreferences;
    }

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
        getEditor().putString(key, string);
    }

    @Override
    public void setInt(String key, int value) {
        getEditor().putInt(key, value);
    }

    @Override
    public void setFloat(String key, float value) {
        getEditor().putFloat(key, value);
    }

    @Override
    public void setLong(String key, long value) {
        getEditor().putLong(key, value);
    }

    @Override
    public void setBoolean(String key, boolean var) {
        getEditor().putBoolean(key, var);
    }

    @Override
    public void setStringSet(String key, @Nullable Set<String> values) {
            getEditor().putStringSet(key, values);
    }

    @Override
    public Object getValue(String key){
        String decodeString = mPreferences.decodeString(key);

        if (TextUtils.isEmpty(decodeString)) {
            Set<String> strings = mPreferences.decodeStringSet(key);
            if (strings != null && strings.size() == 0) {
                Float aFloat = mPreferences.decodeFloat(key);
                Double aDouble = mPreferences.decodeDouble(key);
                return Float.compare(aFloat, 0f) == 0 || Float.compare(aFloat, Float.NaN) == 0 ? aDouble : aFloat;

            } else {
                // 整型值：int 与 long 不一致时按 long 返回
                int decodeInt = mPreferences.decodeInt(key);
                long decodeLong = mPreferences.decodeLong(key);
                if (decodeInt != decodeLong) {
                    return decodeLong;
                }
                return decodeInt;
            }
        } else {
            // 以 \u0001 开头的字符串表示存储的是字符串集合
            if (decodeString.charAt(0) == '\u0001') {
                return mPreferences.decodeStringSet(key);
            } else {
                return decodeString;
            }
        }
    }

    @Override
    public boolean hasContainKey(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public void removeKey(String key) {
        mPreferences.removeValueForKey(key);
    }

    @Override
    public void clear() {
        mPreferences.clear();
    }

    @Override
    public Set<String> allKeys() {
        String[] strings = mPreferences.allKeys();
        Set<String> allKeys;
        if (strings != null) {
            allKeys = new HashSet<>(Arrays.asList(strings));
        } else {
            allKeys = new HashSet<>();
        }
        return allKeys;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    private SharedPreferences.Editor getEditor() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }
}
