// Stand-in for the mini-program runtime's JSON helpers: lists to arrays, JSON to and from a Bundle.
package com.tencent.mm.plugin.appbrand.utils;

import android.os.Bundle;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONs {
    private static final String KEY = "json";

    private JSONs() {
    }

    public static JSONArray parseArrayListToJsonArray(List<?> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object item : list) {
                array.put(item);
            }
        }
        return array;
    }

    public static Bundle marshallToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY, json == null ? "{}" : json.toString());
        return bundle;
    }

    public static JSONObject unmarshallFromBundle(Bundle bundle) {
        try {
            return new JSONObject(bundle == null ? "{}" : bundle.getString(KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
