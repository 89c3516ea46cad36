package com.tencent.wework.common.utils;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JSONReader {
    @Nullable
    public static Object parse(String str) {
        JSONObject jSONObject = null;
        if (str == null) {
            return null;
        }
        try {
            return JSON.parse(str);
        } catch (Throwable th) {
            if (th instanceof OutOfMemoryError) {
                System.gc();
                SystemClock.sleep(100L);
            }
            WwLog.log(5, "JSONReader", "parse error, jsonString: " + str + ", " + th);
            return jSONObject;
        }
    }

    /**
     * A missing key makes getInteger return null, and the unboxing then throws. That case, like a
     * non-numeric value, returns the default.
     */
    public static int getInt(JSONObject jSONObject, String str, int i) {
        if (jSONObject == null) {
            return i;
        }
        try {
            return jSONObject.getInteger(str);
        } catch (Exception e) {
            return i;
        }
    }

    public static long getLong(JSONObject jSONObject, String str, long j) {
        if (jSONObject == null) {
            return j;
        }
        try {
            return jSONObject.getLong(str);
        } catch (Exception e) {
            return j;
        }
    }

    public static float getFloat(JSONObject jSONObject, String str, float f) {
        if (jSONObject == null) {
            return f;
        }
        try {
            return jSONObject.getFloat(str);
        } catch (Exception e) {
            return f;
        }
    }

    private void JSONReader() {
    }
}
