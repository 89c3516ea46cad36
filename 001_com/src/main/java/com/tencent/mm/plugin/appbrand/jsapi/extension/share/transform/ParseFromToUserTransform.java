/*
 * Converts the receiver string stored on the invocation into the chat scene's conversation type
 * and remote id. It settles synchronously: it resolves "ok" or rejects with code -1 and a message.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.msg.api.IConversation;
import com.tencent.weworklocal.msg.api.IConversationItem;

import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

public class ParseFromToUserTransform implements Transform {
    @Override
    public Promise<String, CgiError, Void> transform(@NonNull TransformInvocation invocation) {
        DeferredObject<String, CgiError, Void> deferred = new DeferredSafelyObject<>();
        String touser = invocation.getToUser().toUser;

        // An empty string is rejected here. TextUtils.isDigitsOnly would accept it in the branch
        // below.
        if (touser.isEmpty()) {
            return deferred.reject(
                    CgiError.makeExcept(-1, "fail bad toUser"));
        }

        try {
            if (touser.endsWith("@chatroom")) {
                // Example: "12345@chatroom" gives remote id 12345. The conversation type and the
                // stored remote id are then read from the conversation item.
                long remoteId = Long.parseLong(touser.replace("@chatroom", ""));
                IConversationItem item = IConversation.get().getConversationItem(remoteId);
                invocation.getSceneForChat().setConvType(item.getConversationType());
                invocation.getSceneForChat().setRemoteId(item.getRemoteId());
            } else {
                // A value without the suffix must be all digits, such as "678". This gives
                // conversation type 0 and remote id 678.
                if (!TextUtils.isDigitsOnly(touser)) {
                    return deferred.reject(
                            CgiError.makeExcept(-1, "fail select toUser:" + touser));
                }

                invocation.getSceneForChat().setConvType(0);
                invocation.getSceneForChat().setRemoteId(Long.parseLong(touser));
            }
        } catch (Throwable t) {
            // Any throwable in the block lands here, such as a number too long for a long or a
            // failed conversation lookup. All of them map to "fail parse error".
            return deferred.reject(
                    CgiError.makeExcept(-1, "fail parse error"));
        }

        return deferred.resolve("ok");
    }
}
