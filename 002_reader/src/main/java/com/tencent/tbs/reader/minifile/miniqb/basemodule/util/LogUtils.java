package com.tencent.tbs.reader.minifile.miniqb.basemodule.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {
    /**
     * Shared by all callers. Keys are never removed.
     */
    private static Map<String, Long> timestamps = new HashMap<String, Long>();

    /**
     * 日志输出信息
     *
     * @param tag  类标识
     * @param text 具体信息
     */
    public static void logInfo(String tag, String text) {
        logLevel(tag, text, 1);
    }

    /**
     * 日志输出异常
     *
     * @param tag       类标识
     * @param throwable 具体异常信息
     */
    public static void logError(String tag, Throwable throwable) {
        if (throwable != null) {
            String baseLogStr = null;
            // Frame 0 is this method and frame 1 its caller. With no caller frame the message
            // stays null.
            StackTraceElement[] elements = new Throwable().getStackTrace();
            if (elements.length > 1) {
                StringBuilder info = new StringBuilder();
                info.append("class : ").append(elements[1].getClassName()).append("; line : ")
                        .append(elements[1].getLineNumber());
                baseLogStr = info.toString();
            }
            Log.e(tag, baseLogStr, throwable);
        }
    }

    /**
     * 日志输出信息（当前不输出任何内容）
     *
     * @param tag   类标识
     * @param text  具体信息
     * @param level 信息等级
     */
    public static void logLevel(String tag, String text, int level) {
        // Every level returns without output, so logInfo and logCost print nothing.
        switch (level) {
            default:
                return;
        }
    }

    /**
     * 记录时间，用于debug时计时
     * 本日志会记录时间戳，可用logCost输出与上次记录间的间隔时间
     *
     * @param key 时间戳标识，避免重复计时
     */
    public static void markStart(String key) {
        long timestamp = System.currentTimeMillis();
        // Marking the same key again overwrites the earlier time.
        timestamps.put(key, timestamp);
    }

    /**
     * 记录事件，用于debug时计时
     * 本日志输出与上次同一个key的间隔时间，单位：毫秒
     *
     * @param tag   类标识
     * @param text  具体信息
     * @param key   计时器标识，即markStart中的key
     */
    public static void logCost(String tag, String text, String key) {
        // Without a prior mark, lastTime is 0, so the cost shown is the full current epoch time.
        long lastTime = 0;
        if (timestamps.containsKey(key)) {
            lastTime = timestamps.get(key).longValue();
        }
        long nowTime = System.currentTimeMillis();
        LogUtils.logInfo(tag, text + ", cost time:" + (nowTime - lastTime));
        // Resets the mark, so consecutive calls measure successive intervals.
        timestamps.put(key, nowTime);
    }
}
