package com.tencent.tbs.common.settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the browser host's settings store; keeps the file reader preferences for the life
 * of the process.
 */
public class PublicSettingManager {
    private static final PublicSettingManager INSTANCE = new PublicSettingManager();

    private final Map<String, String> fileReaderPrefs = new ConcurrentHashMap<>();

    public static PublicSettingManager getInstance() {
        return INSTANCE;
    }

    /** The stored value, or null when none was set. */
    public String getFileReaderPref(String key) {
        return fileReaderPrefs.get(key);
    }

    /** Stores the value; null removes the key. */
    public void setFileReaderPref(String key, String value) {
        if (value == null) {
            fileReaderPrefs.remove(key);
        } else {
            fileReaderPrefs.put(key, value);
        }
    }
}
