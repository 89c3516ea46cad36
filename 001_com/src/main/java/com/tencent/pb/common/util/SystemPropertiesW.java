/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String), which
 * the static block looks up once. getString returns "" and getLong returns -1 when the lookup or
 * the call fails; getLong also returns -1 when the text is not a number.
 */
package com.tencent.pb.common.util;

import com.tencent.wework.common.utils.Log;

import java.lang.reflect.Method;

public class SystemPropertiesW {

    public static final String UNKNOWN = "unknown";
    private static final String TAG = "SystemPropertiesW";
    private static Method mGetMethod;
    private static Class<?> mSystemPropertiesClass;
    static {

        try {
            mSystemPropertiesClass = Class.forName("android.os.SystemProperties");
            mGetMethod = mSystemPropertiesClass.getDeclaredMethod("get", String.class);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "init" + e);
        }

    }

    /**
     * If the static lookup failed, method is null and invoke throws inside the try, so the failure
     * is logged and null is returned.
     */
    private static Object invoke(Method method, Object... args) {
        Object ret = null;
        try {
            ret = method.invoke(null, args);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.w(TAG, "invoke" + method + e);
        }
        return ret;
    }

    public static String getString(String nodeId) {
        Object ret = invoke(mGetMethod, nodeId);
        if (ret == null) {
            return "";
        }
        return ret.toString();
    }

    public static long getLong(String nodeId) {
        try {
            Object ret = invoke(mGetMethod, nodeId);
            if (ret == null) {
                return -1;
            }
            // Example: "42" gives 42, while empty or non-numeric text throws NumberFormatException
            // and ends at -1.
            return Long.parseLong(ret.toString());
        } catch (NumberFormatException e) {

        }
        return -1;
    }
}
