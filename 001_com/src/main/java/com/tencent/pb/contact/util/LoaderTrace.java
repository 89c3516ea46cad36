package com.tencent.pb.contact.util;

import android.os.SystemClock;

import com.tencent.wework.common.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named sections by uptime; a section begun again before it ends keeps only the later start.
 */
public class LoaderTrace {
    private static final String TAG = "LoaderTrace";
    private static Map<String, Long> sTraceMap = new HashMap<String, Long>();

    public static void beginSection(String sectionName) {
        long nowTime = SystemClock.uptimeMillis();
        sTraceMap.put(sectionName, nowTime);
        Log.w(TAG, sectionName, " beginSection: ", nowTime);
    }

    public static void endSection(String sectionName) {
        Long beginTime = sTraceMap.get(sectionName);
        // An end with no matching begin, or a second end for the same name, logs nothing.
        if (beginTime == null) {
            return;
        }

        long during = SystemClock.uptimeMillis() - beginTime;
        Log.w(TAG, sectionName, " endSection: ", SystemClock.uptimeMillis(), during);
        sTraceMap.remove(sectionName);
    }
}
