package com.tencent.wework.common.web;

import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.WwLog;

/**
 * Helpers of the JS bridge: reading the parameters of a JS call from its Bundle, where a number may
 * come as a Number or as its text, and running script in the page.
 */
public class JsUtil {

    private static final String TAG = "JsUtil";

    public static int getInteger(Bundle bundle, String key, int defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLong(Bundle bundle, String key, long defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getFloat(Bundle bundle, String key, float defaultValue) {
        return (float) getDouble(bundle, key, defaultValue);
    }

    public static double getDouble(Bundle bundle, String key, double defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value != null) {
            String text = value.toString().trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    /** The ids of a JS array parameter (long[], number array or "1,2,3"), or an empty array. */
    public static long[] getLongArray(Bundle bundle, String key) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof long[]) {
            return (long[]) value;
        }
        if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            long[] result = new long[items.length];
            for (int i = 0; i < items.length; i++) {
                result[i] = items[i] instanceof Number ? ((Number) items[i]).longValue() : parseLong(String.valueOf(items[i]));
            }
            return result;
        }
        if (value instanceof java.util.List) {
            java.util.List<?> items = (java.util.List<?>) value;
            long[] result = new long[items.size()];
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                result[i] = item instanceof Number ? ((Number) item).longValue() : parseLong(String.valueOf(item));
            }
            return result;
        }
        if (value != null) {
            String text = value.toString().replace("[", "").replace("]", "").trim();
            if (text.isEmpty()) {
                return new long[0];
            }
            String[] parts = text.split(",");
            long[] result = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                result[i] = parseLong(parts[i].replace("\"", "").trim());
            }
            return result;
        }
        return new long[0];
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the page's certificate error was checked and the page is let through. */
    public static boolean isSkipSsl(String url) {
        return url != null && JsWebFragment.sslSkips.contains(url);
    }

    /** The name of an SslError code (android.net.http.SslError). */
    public static String getSslErrCodeDesc(int code) {
        switch (code) {
            case 0:
                return "SSL_NOTYETVALID";
            case 1:
                return "SSL_EXPIRED";
            case 2:
                return "SSL_IDMISMATCH";
            case 3:
                return "SSL_UNTRUSTED";
            case 4:
                return "SSL_DATE_INVALID";
            case 5:
                return "SSL_INVALID";
            default:
                return "SSL_ERROR(" + code + ")";
        }
    }

    /** The name of a WebViewClient.ERROR_* code. */
    public static String getWebErrCodeDesc(int code) {
        switch (code) {
            case -1:
                return "ERROR_UNKNOWN";
            case -2:
                return "ERROR_HOST_LOOKUP";
            case -3:
                return "ERROR_UNSUPPORTED_AUTH_SCHEME";
            case -4:
                return "ERROR_AUTHENTICATION";
            case -5:
                return "ERROR_PROXY_AUTHENTICATION";
            case -6:
                return "ERROR_CONNECT";
            case -7:
                return "ERROR_IO";
            case -8:
                return "ERROR_TIMEOUT";
            case -9:
                return "ERROR_REDIRECT_LOOP";
            case -10:
                return "ERROR_UNSUPPORTED_SCHEME";
            case -11:
                return "ERROR_FAILED_SSL_HANDSHAKE";
            case -12:
                return "ERROR_BAD_URL";
            case -13:
                return "ERROR_FILE";
            case -14:
                return "ERROR_FILE_NOT_FOUND";
            case -15:
                return "ERROR_TOO_MANY_REQUESTS";
            default:
                return "ERROR(" + code + ")";
        }
    }

    public static void evaluateJavascript(WebView webView, String script, ValueCallback<String> callback) {
        if (webView == null || script == null) {
            return;
        }
        try {
            webView.evaluateJavascript(script, callback);
        } catch (Exception e) {
            WwLog.w(TAG, "evaluateJavascript", e);
        }
    }
}
