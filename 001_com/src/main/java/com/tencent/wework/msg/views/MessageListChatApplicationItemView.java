/*
 * Concrete chat-application row. After the empty base hook, it hands the message and id to the
 * inner chat-application view for display, and it keeps the inherited type 129.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.tencent.wework.msg.model.MessageItem;

public class MessageListChatApplicationItemView extends MessageListChatApplicationBaseItemView {
    public MessageListChatApplicationItemView(Context context) {
        super(context);
    }

    @Override
    public void setChatApplicationMsg(MessageItem messageItem, long msgId) {
        super.setChatApplicationMsg(messageItem, msgId);
        getChatApplicationView().setChatApplicationMsg(messageItem, msgId);
    }
}
