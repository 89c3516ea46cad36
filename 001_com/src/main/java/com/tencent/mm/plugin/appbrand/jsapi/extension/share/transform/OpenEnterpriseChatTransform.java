package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.mm.api.IWxApp;
import com.tencent.mm.message.AppMessage;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInMainThread;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformTerminal;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.ThumbMaker;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the chat with the users the call named and sends the shared page into it as a link; the
 * share resolves to {"chatId": ...} once the chat is open. Runs on the main thread of the main
 * process.
 */
public class OpenEnterpriseChatTransform extends TransformTerminal implements TransformInMainThread {
    private static final String TAG = "OpenEnterpriseChatTransform";

    @Override
    public Promise<String, CgiError, Void> onComplete(@NonNull TransformInvocation invocation, AppMessage.Content content) {
        final DeferredSafelyObject<String, CgiError, Void> defer = new DeferredSafelyObject<>();
        TransformInvocation.ForChat chat = invocation.getSceneForChat();

        WwRichmessage.LinkMessage linkMessage = new WwRichmessage.LinkMessage();
        linkMessage.title = StringUtil.utf8Bytes(content.title);
        linkMessage.description = StringUtil.utf8Bytes(content.description);
        linkMessage.linkUrl = StringUtil.utf8Bytes(content.url);
        linkMessage.imageUrl = StringUtil.utf8Bytes(ThumbMaker.trimFileScheme(content.thumburl));

        Activity activity = IWxApp.get().ActivityLifecycle_peekActivity();
        Context context = activity != null ? activity : WwUtil.APPLICATION_CONTEXT;
        OpenApiJsUtil.openEnterpriseChat(context, 0L, chat.getGroupName(), chat.getUserIds(), chat.getExternalUserIds(),
                OpenApiEngine.AuthKey.valueOf(invocation.getContext().ticket), linkMessage, null, false, false, 0,
                new OpenApiJsUtil.OpenEnterpriseChatCallback() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        Log.w(TAG, "openEnterpriseChat onError:", errCode, errMsg);
                        defer.reject(CgiError.makeReturn(errCode, errMsg));
                    }

                    @Override
                    public void onDone(long conversationId) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("chatId", String.valueOf(conversationId));
                        } catch (JSONException ignored) {
                        }
                        defer.resolve(result.toString());
                    }

                    @Override
                    public void onStartUI() {
                    }

                    @Override
                    public void onCompleteUI() {
                    }
                });
        return defer.promise();
    }
}
