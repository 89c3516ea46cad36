package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the users (and external contacts) the call preselects, by the ids the app knows them by:
 * "userIds" and "externalUserIds", each a JSON array or a ';'-separated text.
 */
public class FillOpenUserIdsFromJsonTransform implements Transform {

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull TransformInvocation invocation) {
        JSONObject json = invocation.getContext().json();
        invocation.getSceneForQYH().setSelectedUserIds(ids(json, "userIds"));
        invocation.getSceneForQYH().setSelectedExternalUserIds(ids(json, "externalUserIds"));
        return invocation.makeReturn("ok");
    }

    static String[] ids(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            String[] ids = new String[array.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = array.optString(i);
            }
            return ids;
        }
        String text = json.optString(key);
        return text.isEmpty() ? new String[0] : text.split(";");
    }
}
