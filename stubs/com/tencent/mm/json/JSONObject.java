// Stand-in for the mini-program runtime's JSON object: the org.json one under the runtime's name.
package com.tencent.mm.json;

public class JSONObject extends org.json.JSONObject {
    public JSONObject() {
    }

    public JSONObject(String json) throws org.json.JSONException {
        super(json);
    }
}
