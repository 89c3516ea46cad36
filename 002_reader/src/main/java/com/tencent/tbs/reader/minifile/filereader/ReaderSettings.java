/*
 * A singleton created eagerly, wrapping one SharedPreferences file for string settings. init must
 * run before any getter or setter; until then prefs is null and every call throws a
 * NullPointerException. Each write takes a fresh editor and commits it through EditorCompat.apply;
 * putString2 and saveString do the same thing.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tbs.reader.minifile.miniqb.uifw2.compat.EditorCompat;

public class ReaderSettings {
    private final static ReaderSettings instance = new ReaderSettings();
    protected SharedPreferences.Editor editor;
    protected Context context = null;
    private SharedPreferences prefs = null;

    protected ReaderSettings() {
    }

    public static ReaderSettings getInstance() {
        return instance;

    }

    public void init(Context ctx) {
        this.context = ctx;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences("reader_sdk_settings", 0);
        this.editor = this.prefs.edit();
    }


    public String getString(String settingName) {
        // Returns null when the key is absent; getStringOrDefault lets the caller choose that
        // fallback instead.
        return this.prefs.getString(settingName, null);
    }

    public void putString2(String settingName, String value) {
        EditorCompat.apply(this.prefs.edit().putString(settingName, value));
    }

    public void removeKey(String key) {
        EditorCompat.apply(this.prefs.edit().remove(key));
    }

    public void saveString(String settingName, String value) {
        EditorCompat.apply(this.prefs.edit().putString(settingName, value));
    }

    public String getStringOrDefault(String settingName, String defValue) {
        return this.prefs.getString(settingName, defValue);
    }

}
