package com.tencent.tbs.reader.minifile.miniqb.base;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.plugin.ReaderRequest;

import java.util.HashMap;

/**
 * The mini reader's settings and reports, read from and sent through the plug-in's request. Until
 * a request is set, settings read as empty and reports are dropped.
 */
public class ConfigManager {

    private static ConfigManager instance = null;

    private ReaderRequest request = null;
    private boolean debugEnabled = false;
    private boolean loaded = false;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setRequest(ReaderRequest request) {
        this.request = request;
    }

    /**
     * Reads the debug switch once the request is there; the later reads go to the request.
     */
    public void load() {
        if (request != null) {
            debugEnabled |= request.getInt("file_reader_debug", 0) == 1;
            loaded = true;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getString(String key) {
        return request != null ? request.getString(key) : null;
    }

    public String getValue(String key) {
        return getString(key);
    }

    public int getInt(String key, int defaultValue) {
        return request != null ? request.getInt(key, defaultValue) : defaultValue;
    }

    public int getVersion() {
        return request != null ? request.getVersionCode() : 0;
    }

    /**
     * The host's download plug-in, or null when there is no request or no host.
     */
    public Object getEngine() {
        return request != null ? request.getHostInstance() : null;
    }

    public void enableDebug() {
        debugEnabled = true;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isDebugMode() {
        return debugEnabled;
    }

    public void openBeaconUpload() {
        if (request != null) {
            request.enableBeaconLog();
        }
    }

    /**
     * Turns on the beacon log and asks for the server data, so the collected logs go up.
     */
    public void uploadLogs() {
        if (request != null) {
            request.enableBeaconLog();
            request.requestWupData();
        }
    }

    public void userBehaviorStatistics(String actionId, int value, boolean isCumulative) {
        if (request != null) {
            request.statOperation(actionId, value, isCumulative);
        } else {
            LogUtils.logInfo("ConfigManager", "dropped action " + actionId);
        }
    }

    public void onUserAction(String eventId, boolean isTurnPage, long importCost, long totalCost,
            HashMap<String, String> params, boolean realTime) {
        if (request != null) {
            request.statWithBeacon(eventId, isTurnPage, importCost, totalCost,
                    params == null ? new HashMap<String, String>() : params, !realTime);
        }
    }
}
