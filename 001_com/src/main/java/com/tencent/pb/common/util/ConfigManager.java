/*
 * Wraps one named SharedPreferences file behind the IConfigManager interface. The constructor
 * opens the file once from the shared application context, and every getter and setter then goes
 * straight to that single instance. Reads fall back to a fixed default (empty string, 0, false) or
 * to a default the caller passes. Each write opens its own editor and calls apply(), so the
 * in-memory value changes at once while the disk write happens in the background.
 */
package com.tencent.pb.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.pb.common.config.IConfigManager;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Map;

/**
 * 配置类
 *
 */
@Deprecated
public final class ConfigManager implements IConfigManager {
    /**
     * Assigned in the constructor; every accessor reads and writes through this one instance.
     */
    private SharedPreferences mPreferences = null;

    public ConfigManager(Context context, String name, boolean multiProcessMode) {
        // Multi-process mode is used only when the caller asks for it and
        // WwUtil.isSDKVersionLessOrEqual2_3() returns false; otherwise the file is private to the
        // app. Both branches open the file from WwUtil.APPLICATION_CONTEXT rather than from the
        // context argument.
        if (multiProcessMode && !WwUtil.isSDKVersionLessOrEqual2_3()) {
            mPreferences = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        } else {
            mPreferences = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE);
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
    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    @Override
    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    @Override
    public float getFloat(String key) {
        return mPreferences.getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    @Override
    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    /**
     * defValue is unboxed when passed on, so a null default throws NullPointerException.
     */
    @Override
    public long getLong(String key, Long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    @Override
    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    @Override
    public Boolean getBooleanExisting(String key) {
        // Unlike getBoolean, a missing key is not replaced by a default: Map.get returns null, so
        // callers can tell an absent key from false. The value under key must be a Boolean or the
        // cast fails. Boolean.FALSE comes back only when getAll itself gives null.
        Map<String, ?> values = mPreferences.getAll();
        if (values != null) {
            return (Boolean) values.get(key);
        }
        return Boolean.FALSE;

    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    @Override
    public
    void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public void setFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean hasContainKey(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        // All keys are removed through one editor, so the clear is applied as a single change.
        SharedPreferences.Editor editor =mPreferences.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // Returns the same instance as getPreference(), but is reachable from outside the package.
        return mPreferences;
    }
}
