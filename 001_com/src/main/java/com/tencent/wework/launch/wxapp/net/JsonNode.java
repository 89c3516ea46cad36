package com.tencent.wework.launch.wxapp.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持对JSONObject（JSONArray也可）结构进行变更操作，根据路径替换对应的K-V值
 */
public class JsonNode {

    /**
     * 根据Json Path 替换 Json 的值
     *
     * <p>
     * e.g.
     * {
     *      "a": {
     *          "b": {
     *              "c": "old"
     *          }
     *      }
     * }
     *
     * JsonNode.replaceJsonKV(json, "a.b.c", "new");
     * =>
     * {
     *      "a": {
     *          "b": {
     *              "c": "new"
     *          }
     *      }
     * }
     * <p/>
     * <p>
     * e.g.
     * {
     *      "a": {
     *          "b": [
     *              "$0": {
     *                  "c": "old"
     *               }
     *          ]
     *      }
     * }
     *
     * JsonNode.replaceJsonKV(json, "a.b.$0.c", "new");
     * =>
     * {
     *       "a": {
     *           "b": [
     *               "$0": {
     *                   "c": "new"
     *               }
     *           ]
     *       }
     *  }
     */
    public static String replaceJsonKV(String jsonStr, String jsonPath, Object jsonValue) {
        try {
            JsonNode jsonRoot = new JsonNode(new JSONObject(jsonStr));
            String[] bpArr = jsonPath.split("\\.");
            JsonNode tNode = jsonRoot;
            for (int i = 0, bpLen = bpArr.length; i < bpLen - 1; i++) {
                tNode = tNode.get(bpArr[i]);
            }
            tNode.replace(bpArr[bpArr.length - 1], jsonValue);
            return jsonRoot.toString();
        } catch (Throwable e) {
            return jsonStr;
        }
    }


    /**
     * 根据Json Path 边界条件是 给定路径的节点一定是array
     *
     * <p>
     * e.g.
     * {
     *      "a": {
     *          "b": {
     *              "c": []      :给定路径 a.b.c是数组
     *          }
     *      }
     * }
     *
     * JsonNode.appendJsonKV(json, "a.b.c", "append");
     * =>
     * {
     *      "a": {
     *          "b": {
     *              "c": [
     *                 "append"
     *              ]
     *          }
     *      }
     * }
     */
    public static String appendJsonKV(String jsonStr, String jsonPath, Object jsonValue) {
        return appendJsonKV(jsonStr, jsonPath, new Object[]{jsonValue});
    }

    public static String appendJsonKV(String jsonStr, String jsonPath, Object[] jsonValue) {
        try {
            JsonNode jsonRoot = new JsonNode(new JSONObject(jsonStr));
            String[] bpArr = jsonPath.split("\\.");
            JsonNode tNode = jsonRoot;
            for (int i = 0; i < bpArr.length; i++) {
                tNode = tNode.get(bpArr[i]);
            }
            for (Object iValue : jsonValue) {
                tNode.append(iValue);
            }
            return jsonRoot.toString();
        } catch (Throwable e) {
            return jsonStr;
        }
    }

    private final JSONObject jNode;
    private final JSONArray jArr;

    public JsonNode(Object node) {
        if (node instanceof JSONObject) {
            this.jNode = (JSONObject) node;
            jArr = null;
        } else if (node instanceof JSONArray) {
            this.jArr = (JSONArray) node;
            jNode = null;
        } else {
            this.jNode = null;
            this.jArr = null;
        }
    }

    public JsonNode get(String key) throws JSONException {
        Object nested;
        if (jNode != null) {
            try {
                nested = jNode.getJSONObject(key);
            } catch (Exception e) {
                nested = jNode.getJSONArray(key);
            }
        } else if (jArr != null) {
            int index = indexOfJSONArray(key);
            nested = jArr.get(index);
        } else {
            throw new JSONException("bad JsonNode");
        }
        return new JsonNode(nested);
    }

    public void replace(String key, Object value) throws JSONException {
        if (jNode != null) {
            jNode.put(key, value);
        } else if (jArr != null) {
            int index = indexOfJSONArray(key);
            jArr.put(index, value);
        }
    }

    public void append(Object value) throws JSONException {
        if (jArr != null) {
            jArr.put(value);
        }
    }

    private static int indexOfJSONArray(String key) throws JSONException {
        try {
            if (key.startsWith("$")) {
                return Integer.valueOf(key.substring(1));
            } else {
                throw new JSONException("indexOfJSONArray err: " + key);
            }
        } catch (Exception e) {
            throw new JSONException("indexOfJSONArray err: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        if (jNode != null) {
            return jNode.toString();
        } else if (jArr != null) {
            return jArr.toString();
        } else {
            return "{}";
        }
    }
}
