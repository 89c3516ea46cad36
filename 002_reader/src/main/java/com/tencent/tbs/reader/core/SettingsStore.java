/*
 * Answers settings lookups from an in-memory map filled by putAll, putString and putObject. For
 * keys the map lacks, it falls back to PublicSettingManager's file reader preferences. Integer and
 * boolean reads build on that chain: getBoolean reads getInt, which takes an Integer from the map
 * or else parses getString. setString writes only to the preference store, so a key already in the
 * map keeps returning its map value.
 */
package com.tencent.tbs.reader.core;

import com.tencent.tbs.common.settings.PublicSettingManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingsStore {
    /**
     * Stays null until the first put call, so until then every read goes straight to the
     * preferences; insertion order is kept once created.
     */
    Map settings = null;
    static SettingsStore instance = null;
    
    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }
    @SuppressWarnings("unchecked")
    public void putAll(final Map settings) {
        if (this.settings == null) 
            this.settings = new LinkedHashMap();
        if (settings != null)
            this.settings.putAll(settings);
    }
    
    @SuppressWarnings("unchecked")
    public void putString(final String key, final String value) {
        if (settings == null)
            settings = new LinkedHashMap();
        settings.put(key, value);
    }
    
    @SuppressWarnings("unchecked")
    public void putObject(final String key, final Object object) {
        if (settings == null)
            settings = new LinkedHashMap();
        settings.put(key, object);
    }
    /**
     * Only 0 and 1 are mapped. Any other value, including the -1 returned for a missing or
     * unparsable key, yields defValue. Example: a stored "1" parses to 1 and gives true, while
     * "yes" fails to parse and gives defValue.
     */
    public boolean getBoolean(final String key, boolean defValue) {
        final int value = getInt(key, -1);
        switch (value) {
        case 0:
            defValue = false;
            break;
        case 1:
            defValue = true;
            break;
        default:
            break;
        }
        return defValue;
    }
    
    public int getVersionCode() {
        // This default applies only when the map has no versionCode entry. A stored value must be
        // an Integer, or the cast throws, and a null value throws when unboxed.
        int defValue = 5060002;
        if (settings != null 
                && settings.containsKey("versionCode")) {
            final Integer value = (Integer) settings.get("versionCode");
            return value;
        }
        return defValue;
    }
    
    public int getInt(final String key, int defValue) {
        if (settings != null 
                && settings.containsKey(key) 
                && settings.get(key) instanceof Integer) {
            final Integer value = (Integer) settings.get(key);
            defValue = value;
        } else {
            try {
                // Integer.valueOf throws on null or non-numeric text, and getString throws on a
                // non-String map value; either way the catch returns defValue unchanged.
                defValue = Integer.valueOf(getString(key));
            } catch (Exception ex) {
                String trace = ex.getMessage();
            }
        }
        
        return defValue;
    }
    
    public String getString(final String key) {
        if (settings != null 
                && settings.containsKey(key)) {
            // A key present in the map is never looked up in preferences, even when its value is
            // null, and a non-String value makes this cast throw.
            final String value = (String) settings.get(key);
            return value;
        } else {
            String value = PublicSettingManager.getInstance().getFileReaderPref(key);
            return value;
        }
    }
    
    public void setString(final String key, final String value) {
        PublicSettingManager.getInstance().setFileReaderPref(key, value);
    }

}
