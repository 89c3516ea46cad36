package com.tencent.mm.plugin.appbrand.config;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.msg.api.IConversationItem;
import com.tencent.weworklocal.msg.api.IMessageListActivity;

/**
 * The mini-program attachment panel of a chat.
 */
public class AppBrandInMsgAttachmentUtil {
    private static final String TAG = "AppBrandInMsgAttachmentUtil";

    public static void clear(@Nullable IMessageListActivity activity) {
        IConversationItem item = activity == null ? null : activity.getConversationItem();
        Log.i(TAG, "clear", item == null ? 0 : item.getRemoteId());
    }
}
