// Stand-in for the mini-program runtime's JSON factory.
package com.tencent.mm.json;

public final class JSONFactory {
    private JSONFactory() {
    }

    public static org.json.JSONObject toJSONObject(String json) throws org.json.JSONException {
        return new org.json.JSONObject(json);
    }
}
