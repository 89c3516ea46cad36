// Stand-in for the mini-program runtime's JS API base: an API is known by the static NAME (and CTRL_INDEX) its class
// declares; dispatch() is the entry a host call goes through, and makeReturnJson builds the "name:msg" result JSON.
package com.tencent.mm.plugin.appbrand.jsapi;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBrandJsApi {
    private String mCachedApiName;

    public String getName() {
        if (mCachedApiName == null) {
            Object value = readStatic("NAME");
            if (value instanceof String) {
                mCachedApiName = (String) value;
            }
        }
        return mCachedApiName;
    }

    public int getCtrlIndex() {
        Object value = readStatic("CTRL_INDEX");
        return value instanceof Integer ? (Integer) value : -1;
    }

    private Object readStatic(String fieldName) {
        for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value != null) {
                        return value;
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        return null;
    }

    /** The key of the result message in a result JSON. */
    public String ERR_MSG_TAG() {
        return "errMsg";
    }

    public String makeReturnJson(String errMsg) {
        return makeReturnJson(errMsg, (Map<String, ? extends Object>) null);
    }

    public String makeReturnJson(String errMsg, Map<String, ? extends Object> values) {
        JSONObject result = new JSONObject();
        try {
            if (values != null) {
                for (Map.Entry<String, ? extends Object> entry : values.entrySet()) {
                    result.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
            }
            result.put("errMsg", getName() + ":" + errMsg);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    public String makeReturnJson(String errMsg, JSONObject values) {
        JSONObject result = new JSONObject();
        try {
            if (values != null) {
                Iterator<String> keys = values.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    result.put(key, values.get(key));
                }
            }
            result.put("errMsg", getName() + ":" + errMsg);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    /**
     * Runs this API for a host call on the given component; returns the result when the API answers at once
     * (sync APIs), null when it answers later through component.callback.
     */
    public String dispatch(AppBrandComponent component, JSONObject data, int callbackId) {
        String result = makeReturnJson("fail:not supported");
        component.callback(callbackId, result);
        return result;
    }
}
