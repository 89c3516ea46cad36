package com.tencent.tbs.reader.minifile.miniqb.basemodule.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Start-up of the mini reader's modules: initialize runs once, and begin marks when a module's
 * work starts, for its logs.
 */
public class ModuleController {

    private static boolean initialized = false;
    private static final Map<String, Long> beginTimes = new HashMap<String, Long>();

    public static synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            LogUtils.logInfo("ModuleController", "modules initialized");
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void begin(String tag) {
        beginTimes.put(tag, SystemClock.elapsedRealtime());
        LogUtils.logInfo(tag, "begin");
    }

    /**
     * Milliseconds since begin was called for the tag, -1 when it was not.
     */
    public static synchronized long elapsed(String tag) {
        Long start = beginTimes.get(tag);
        return start == null ? -1L : SystemClock.elapsedRealtime() - start;
    }
}
