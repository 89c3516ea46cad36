/*
 * Wraps a parsed org.json object or array so that a dotted key path can be walked one level at a
 * time and the value at its end replaced or appended to. replaceJsonKV and appendJsonKV parse the
 * string, step through each path segment with get, change the final node in place and serialize
 * the root, so the change shows in the result. Any failure returns the input string unchanged. A
 * segment that addresses an array element is written as "$" followed by the index.
 */
package com.tencent.wework.launch.wxapp.net.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonNode {

    /**
     * For key "a.b" and value 5: keys = ["a","b"] and lastV = 1, so the loop steps into "a" and
     * replace puts "b" = 5 there. A key without dots skips the loop and writes on the root.
     */
    public static String replaceJsonKV(String str, String key, Object value) {
        try {
            JsonNode jn = new JsonNode(new JSONObject(str));
            String[] keys = key.split("\\.");
            final int lastV = keys.length - 1;
            JsonNode jnk = jn;
            for (int i = 0; i < lastV; ++i) {
                jnk = jnk.get(keys[i]);
            }
            jnk.replace(keys[lastV], value);
            return jn.toString();
        } catch (Throwable t) {
            return str;
        }
    }

    public static String appendJsonKV(String str, String key, Object value) {
        return appendJsonKV(str, key, new Object[]{value});
    }

    /**
     * Unlike replaceJsonKV, the loop walks every segment, so the full path must end at an array.
     * If it ends at an object, append does nothing and the string comes back reserialized but
     * otherwise unchanged.
     */
    public static String appendJsonKV(String str, String key, Object[] vs) {
        try {
            JsonNode jn = new JsonNode(new JSONObject(str));
            String[] keys = key.split("\\.");
            JsonNode jnk = jn;
            for (int i = 0; i < keys.length; ++i) {
                jnk = jnk.get(keys[i]);
            }
            for (Object v : vs) {
                jnk.append(v);
            }
            return jn.toString();
        } catch (Throwable t) {
            return str;
        }
    }

    private final JSONObject jNode;
    private final JSONArray jArr;

    /**
     * Any other type, including null, leaves both fields null. get on such a node throws, replace
     * and append do nothing, and toString gives "{}".
     */
    public JsonNode(Object obj) {
        if (obj instanceof JSONObject) {
            jNode = (JSONObject) obj;
            jArr = null;
        } else if (obj instanceof JSONArray) {
            jArr = (JSONArray) obj;
            jNode = null;
        } else {
            jNode = null;
            jArr = null;
        }
    }

    /**
     * On an object node the key is tried as a nested object first, then as an array. If it is
     * neither, the JSONException from getJSONArray propagates. A leaf value reached through an
     * array index becomes an empty node.
     */
    public JsonNode get(String key) throws JSONException {
        Object nextObj = null;
        if (jNode != null) {
            try {
                nextObj = jNode.getJSONObject(key);
            } catch (Exception ignored) {
                nextObj = jNode.getJSONArray(key);
            }
        } else if (jArr != null) {
            int index = indexOfJSONArray(key);
            nextObj = jArr.get(index);
        } else {
            throw new JSONException("bad JsonNode");
        }
        return new JsonNode(nextObj);
    }

    public void replace(String key, Object newValue) throws JSONException {
        if (jNode != null) {
            jNode.put(key, newValue);
        } else if (jArr != null) {
            int index = indexOfJSONArray(key);
            jArr.put(index, newValue);
        }
    }

    public void append(Object newValue) throws JSONException {
        if (jArr != null) {
            jArr.put(newValue);
        }
    }

    /**
     * "$2" gives 2. A key without "$", or with a non-numeric rest, throws JSONException.
     */
    private static int indexOfJSONArray(String key) throws JSONException {
        try {
            if (!key.startsWith("$")) {
                throw new JSONException("indexOfJSONArray err: " + key);
            }
            return Integer.valueOf(key.substring(1));
        } catch (Exception e) {
            throw new JSONException("indexOfJSONArray err: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        if (jNode != null) {
            return jNode.toString();
        }
        if (jArr != null) {
            return jArr.toString();
        }
        return "{}";
    }
}
