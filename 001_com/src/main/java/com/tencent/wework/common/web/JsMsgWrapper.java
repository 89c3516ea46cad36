package com.tencent.wework.common.web;

import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One call of the page to the JS bridge: its type, the API (function), its parameters and the id
 * the answer goes back under. Builder writes the messages the app sends to the page and reads the
 * queue the page hands over. A message is a JSON object {"type", "func", "params", "callbackId",
 * "eventId"}; with signing (isDgtVerify) it travels as {"message": text, "sign": SHA-1 of text plus
 * the page's random string}, and a queue whose sign does not match is dropped.
 */
public class JsMsgWrapper {

    private static final String TAG = "JsMsgWrapper";

    private static final String KEY_TYPE = "type";
    private static final String KEY_FUNC = "func";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_CALLBACK_ID = "callbackId";
    private static final String KEY_EVENT_ID = "eventId";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SIGN = "sign";

    private static final String TYPE_EVENT = "event";
    private static final String TYPE_CALLBACK = "callback";
    private static final String EVENT_CHECK_REGISTER = "checkRegister";

    public String type;
    public String function;
    public Map<String, Object> params;
    public String callbackId;

    public static class Builder {

        public static String eventToString(String eventId, Map<String, Object> params, boolean isDgtVerify, String randomStr) {
            JSONObject message = new JSONObject();
            try {
                message.put(KEY_TYPE, TYPE_EVENT);
                message.put(KEY_EVENT_ID, eventId);
                message.put(KEY_PARAMS, toJson(params));
            } catch (JSONException e) {
                WwLog.w(TAG, "eventToString", eventId, e);
            }
            return wrap(message, isDgtVerify, randomStr);
        }

        public static String callbackToString(String callbackId, Map<String, Object> params, boolean isDgtVerify, String randomStr) {
            JSONObject message = new JSONObject();
            try {
                message.put(KEY_TYPE, TYPE_CALLBACK);
                message.put(KEY_CALLBACK_ID, callbackId);
                message.put(KEY_PARAMS, toJson(params));
            } catch (JSONException e) {
                WwLog.w(TAG, "callbackToString", callbackId, e);
            }
            return wrap(message, isDgtVerify, randomStr);
        }

        /** The event that asks the page to register its APIs again. */
        public static String checkRegistToString(Map<String, Object> params, boolean isDgtVerify, String randomStr) {
            return eventToString(EVENT_CHECK_REGISTER, params, isDgtVerify, randomStr);
        }

        /** The messages of a queue the page handed over (a JSON array, possibly as a JS string value). */
        public static List<JsMsgWrapper> getMsgList(String value, boolean isDgtVerify, String randomStr) {
            List<JsMsgWrapper> list = new ArrayList<>();
            if (value == null || value.isEmpty()) {
                return list;
            }
            try {
                Object parsed = new JSONTokener(value).nextValue();
                if (parsed instanceof String) {
                    parsed = new JSONTokener((String) parsed).nextValue();
                }
                if (isDgtVerify) {
                    if (!(parsed instanceof JSONObject)) {
                        WwLog.w(TAG, "getMsgList unsigned queue dropped");
                        return list;
                    }
                    JSONObject signed = (JSONObject) parsed;
                    String text = signed.optString(KEY_MESSAGE);
                    if (!sign(text, randomStr).equals(signed.optString(KEY_SIGN))) {
                        WwLog.w(TAG, "getMsgList sign mismatch, queue dropped");
                        return list;
                    }
                    parsed = new JSONTokener(text).nextValue();
                }
                JSONArray array = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray().put(parsed);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    JsMsgWrapper msg = new JsMsgWrapper();
                    msg.type = item.optString(KEY_TYPE, null);
                    msg.function = item.optString(KEY_FUNC, null);
                    msg.callbackId = item.optString(KEY_CALLBACK_ID, null);
                    JSONObject params = item.optJSONObject(KEY_PARAMS);
                    msg.params = params == null ? new HashMap<String, Object>() : toMap(params);
                    list.add(msg);
                }
            } catch (JSONException e) {
                WwLog.w(TAG, "getMsgList", e);
            }
            return list;
        }

        private static String wrap(JSONObject message, boolean isDgtVerify, String randomStr) {
            if (!isDgtVerify) {
                return message.toString();
            }
            String text = message.toString();
            JSONObject signed = new JSONObject();
            try {
                signed.put(KEY_MESSAGE, text);
                signed.put(KEY_SIGN, sign(text, randomStr));
            } catch (JSONException e) {
                WwLog.w(TAG, "wrap", e);
            }
            return signed.toString();
        }

        private static String sign(String text, String randomStr) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                byte[] hash = digest.digest((text + (randomStr == null ? "" : randomStr)).getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : hash) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.opt(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The parameters as a Bundle: numbers, booleans and text as themselves, the lists under
     * Wx3rdJsApi.JOSN_ARRAY_KEY as string arrays, other lists and maps as JSON text.
     */
    public static Bundle convertMapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof List && Arrays.asList(Wx3rdJsApi.JOSN_ARRAY_KEY).contains(key)) {
                List<?> items = (List<?>) value;
                String[] array = new String[items.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = items.get(i) == null ? null : String.valueOf(items.get(i));
                }
                bundle.putStringArray(key, array);
            } else {
                try {
                    bundle.putString(key, toJson(value).toString());
                } catch (JSONException e) {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        }
        return bundle;
    }

    public static Map<String, Object> convertBundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }
}
