/*
 * Incoming file list item for WechatFileMessageItem messages. It reuses the standard incoming file
 * view. Its doPreviewFile hands the item and current activity to previewFile only when the item
 * has that type.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatFileMessageItem;
import com.tencent.wework.msg.views.MessageListIncomingFileItemView;

public class MessageListIncomingWechatFileItemView extends MessageListIncomingFileItemView {

    @SuppressWarnings("unused")
    private static final String TAG = "MessageListIncomingWechatFileItemView";

    public MessageListIncomingWechatFileItemView(Context context) {
        super(context);
    }

    @Override
    public void updateDataItem(ConversationItem cItem, MessageItem mItem) {
        super.updateDataItem(cItem, mItem);

        if (mItem instanceof WechatFileMessageItem) {
            WechatFileMessageItem item = (WechatFileMessageItem) WwUtil.castTo(mItem);
        }
    }

    /**
     * Any other item type makes this a no-op. The isDownloading flag does not affect the call.
     */
    @Override
    public void doPreviewFile(boolean isDownloading) {
        MessageItem mItem = getMessageItem();
        if (mItem instanceof WechatFileMessageItem) {
            WechatFileMessageItem item = (WechatFileMessageItem) WwUtil.castTo(mItem);
            previewFile(getActivity(), item);
        }
    }

    @Override
    public int getType() {
        return 114;
    }

}
