package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the chat to open from the call's JSON: "userIds" and "externalUserIds" (';'-separated or
 * arrays), "groupName", "chatId", and the message "msg" whose title, desc, path and imageUrl the
 * share carries.
 */
public class FillOpenChatParamsFromJsonTransform implements Transform {

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull TransformInvocation invocation) {
        JSONObject json = invocation.getContext().json();
        TransformInvocation.ForChat chat = invocation.getSceneForChat();
        chat.setUserIds(joined(json, "userIds"));
        chat.setExternalUserIds(joined(json, "externalUserIds"));
        chat.setGroupName(json.optString("groupName"));
        chat.setChatId(json.optString("chatId"));
        if (TextUtils.isEmpty(chat.getUserIds()) && TextUtils.isEmpty(chat.getExternalUserIds()) && TextUtils.isEmpty(chat.getChatId())) {
            return invocation.makeReturn("fail invalid chat users");
        }

        JSONObject msg = json.optJSONObject("msg");
        if (msg != null) {
            invocation.setTitle(msg.optString("title"));
            invocation.setDesc(msg.optString("desc"));
            invocation.setPath(msg.optString("path", msg.optString("page")));
            invocation.setImageUrl(msg.optString("imageUrl", msg.optString("imgUrl")));
        }
        return invocation.makeReturn("ok");
    }

    private static String joined(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return json.optString(key);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (i > 0) {
                builder.append(';');
            }
            builder.append(array.optString(i));
        }
        return builder.toString();
    }
}
