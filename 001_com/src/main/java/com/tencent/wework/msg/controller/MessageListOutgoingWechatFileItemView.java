/*
 * Outgoing file list item for WechatFileMessageItem messages. It builds on the standard outgoing
 * file view. doPreviewFile passes the item and current activity to previewFile when the item has
 * that type. onPrint returns early for any other type.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatFileMessageItem;
import com.tencent.wework.msg.views.MessageListOutgoingFileItemView;

public class MessageListOutgoingWechatFileItemView extends MessageListOutgoingFileItemView {

    @SuppressWarnings("unused")
    private static final String TAG = "MessageListOutgoingWechatFileItemView";

    public MessageListOutgoingWechatFileItemView(Context context) {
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
     * Does nothing for other item types. isDownloading is not consulted.
     */
    @Override
    public void doPreviewFile(boolean isDownloading) {
        MessageItem mItem = getMessageItem();
        if (mItem instanceof WechatFileMessageItem) {
            WechatFileMessageItem item = (WechatFileMessageItem) WwUtil.castTo(mItem);
            previewFile(getActivity(), item);
        }
    }

    /**
     * Returns at once unless the current item is a WechatFileMessageItem.
     */
    protected void onPrint() {
        MessageItem mItem = getMessageItem();
        if (!(mItem instanceof WechatFileMessageItem)) {
            return;
        }
        WechatFileMessageItem item = (WechatFileMessageItem) mItem;
    }

    @Override
    public int getType() {
        return 115;
    }

}
