// Stand-in for the mini-program runtime's lenient JSON and number helpers.
package com.tencent.mm.plugin.appbrand.utils;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONCompat {
    public static final class NamedPair {
        final String key;
        final Object value;

        private NamedPair(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public static NamedPair kv(String key, Object value) {
            return new NamedPair(key, value);
        }
    }

    private JSONCompat() {
    }

    public static int optInt(String value) {
        return optInt(value, 0);
    }

    public static int optInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long[] optLongArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return new long[0];
        }
        long[] values = new long[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optLong(i);
        }
        return values;
    }

    public static String makeReturnJson(AppBrandJsApi api, Map<String, ? extends Object> values, NamedPair... pairs) {
        Map<String, Object> all = new HashMap<>();
        if (values != null) {
            all.putAll(values);
        }
        String errMsg = "ok";
        for (NamedPair pair : pairs) {
            all.put(pair.key, pair.value);
        }
        Object message = all.remove("errMsg");
        if (message != null) {
            errMsg = String.valueOf(message);
        }
        return api.makeReturnJson(errMsg, all);
    }
}
