/*
 * Static helpers for the JS bridge: running a script in a WebView with a fallback, parsing Bundle
 * values leniently so they return a default instead of throwing, and building a key/value map from
 * alternating arguments.
 */
package com.tencent.wework.common.web;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashMap;
import java.util.Map;

public class JsCoreUtil {

	private static final String TAG = "JsUtil";

	public static final String EVENT_TOPIC_WEB = "event_topic_web";
	public static final int EVENT_PAGE_STATUS_CHANGED = 1;

	/**
	 * A null webview does nothing. If evaluateJavascript throws anything, the same script is
	 * passed to loadUrl, and any failure from that is ignored.
	 */
	@SuppressLint("NewApi")
	public static void evaluateJavascript(WebView webview, String script, ValueCallback<String> callback) {
        if (null == webview) {
            return;
        }
		try {
			webview.evaluateJavascript(script, callback);
		} catch (Throwable e) {
			try {
				webview.loadUrl(script);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * The value must be stored as a string. A missing key, a non-string value or a parse failure
	 * all return def. Example: "1.5" gives 1.5, and "abc" gives def.
	 */
	public static Float getFloat(Bundle args, String key, float def) {
		try {
			return Float.parseFloat(args.getString(key));
		} catch (Exception e) {
		}
		return def;
	}

	public static Double getDouble(Bundle args, String key, double def) {
		try {
			return Double.parseDouble(args.getString(key));
		} catch (Exception e) {
		}
		return def;
	}

	public static Long getLong(Bundle args, String key, long def) {
		try {
			return Long.parseLong(args.getString(key));
		} catch (Exception e) {
		}
		return def;
	}

	/**
	 * One bad element discards the whole array. Example: {"1","x"} gives an empty array, and a
	 * missing key also gives an empty array.
	 */
	public static long[] getLongArray(Bundle args, String key) {

		try {
			long[] ret = null;
			String[] st = args.getStringArray(key);
			ret = new long[st.length];
			int i = 0;
			for (; i != st.length; i++) {
				ret[i] = Long.parseLong(st[i]);
			}
			return ret;
		} catch (Exception e) {
		}
		return new long[0];
	}

	public static Integer getInteger(Bundle args, String key, int def) {
		try {
			return Integer.parseInt(args.getString(key));
		} catch (Exception e) {
		}
		return def;
	}

	/**
	 * Example: "0" gives false, "2" gives true, "TRUE" gives true and "yes" gives defaultValue. A
	 * non-zero Integer gives true. Any other type gives defaultValue.
	 */
	public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
		if (null == bundle) {
			return defaultValue;
		}
		if (!bundle.containsKey(key)) {
			return defaultValue;
		}
		boolean ret = defaultValue;
		Object obj = bundle.get(key);

		try {

			if (obj instanceof String) {

				try {
					int val = Integer.parseInt((String) obj);
					ret = (val == 0 ? false : true);
				} catch (Exception e) {

					if ("true".equalsIgnoreCase((String) obj)) {
						ret = true;

					} else if ("false".equalsIgnoreCase((String) obj)) {
						ret = false;

					} else {
						ret = defaultValue;
					}
				}
			} else if (int.class.isInstance(obj) || obj instanceof Integer) {
				int val = (Integer) obj;
				ret = (val == 0 ? false : true);

			} else if (boolean.class.isInstance(obj) || obj instanceof Boolean) {
				ret = (Boolean) obj;
			}
		} catch (Exception e) {

			ret = defaultValue;
		}

		return ret;
	}

	/**
	 * An empty or odd-length argument list gives an empty map. A pair whose key is not a String is
	 * skipped, and a repeated key keeps its last value. Example: ("a",1,2,3,"b",null) gives {a=1,
	 * b=null}.
	 */
	public static Map<String, Object> newParam(Object... args) {
		Map<String, Object> m = new HashMap<String, Object>();
		if (WwUtil.isEmpty(args)) {
			return m;
		}
		if (args.length % 2 != 0) {
			return m;
		}
		final int len = args.length / 2;
		for (int i = 0; i < len; i++) {
			if (args[i * 2] instanceof String) {
				m.put((String) args[i * 2], args[i * 2 + 1]);
			}
		}
		return m;
	}
}
