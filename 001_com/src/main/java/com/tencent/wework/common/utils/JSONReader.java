/*
 * Null-tolerant helpers over fastjson. parse returns null for null input or any parse failure, and
 * the getters fall back to the default for a null object or any read exception.
 */
package com.tencent.wework.common.utils;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JSONReader {
    @Nullable
    public static Object parse(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            return JSON.parse(jsonString);
        } catch (Throwable th) {
            // After an OutOfMemoryError it requests garbage collection and waits 100 ms before
            // logging and returning null.
            if (th instanceof OutOfMemoryError) {
                System.gc();
                SystemClock.sleep(100L);
            }
            WwLog.log(5, "JSONReader", "parse error, jsonString: " + jsonString + ", " + th);
            return null;
        }
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            // A missing key gives a null Integer whose unboxing throws, so that case also returns
            // defaultValue; getLong and getFloat behave the same way.
            return json.getInteger(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            return json.getLong(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getFloat(JSONObject json, String key, float defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            return json.getFloat(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private void JSONReader() {
    }
}
