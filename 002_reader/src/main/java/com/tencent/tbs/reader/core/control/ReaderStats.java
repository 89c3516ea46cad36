/*
 * Holds one shared pair of optional collaborators behind a lazily created singleton: a
 * StatsReporter for events and a KeyValueStore for settings. Both are injected with setters. Until
 * they are set, calls do nothing, isEnabled returns false and getSetting returns null.
 */
package com.tencent.tbs.reader.core.control;

import com.tencent.tbs.reader.core.api.KeyValueStore;
import com.tencent.tbs.reader.core.api.StatsReporter;

import java.util.Map;

public class ReaderStats {
    static ReaderStats instance = null;
    
    StatsReporter reporter;
    KeyValueStore settings;
    
    /**
     * Creates the instance on the first call; later calls return that same one.
     */
    public static ReaderStats getInstance() {
        if (instance == null) {
            instance = new ReaderStats();
        }
        
        return instance;
    }
    
    public void setReporter(StatsReporter reporter) {
        this.reporter = reporter;
    }
    
    public void setSettings(KeyValueStore settings) {
        this.settings = settings;
    }
    
    /**
     * Reporting counts as off while no settings store has been set.
     */
    public boolean isEnabled() {
        if (settings != null) {
            return settings.isEnabled();
        }
        return  false;
    }
    
    public void reportWithParams(String key, Map<String, String> params) {
        if (reporter != null) {
            reporter.reportEventWithParams(key, params);
        }
    }
    
    public void report(String key) {
        if (reporter != null) {
            reporter.reportEvent(key);
        }
    }
    
    public void putSetting(String key, String value) {
        if (settings != null) {
            settings.putString(key, value);
        }
    }
    
    public String getSetting(String key) {
        if (settings != null) {
            return settings.getString(key);
        }
        
        return null;
    }
}
