/*
 * Message-list row for a chat-application message. It supplies the container and content layouts,
 * and after base binding it casts the content view so that subclasses can reach it through
 * getChatApplicationView. updateDataItem forwards the message and its remote id to
 * setChatApplicationMsg, which does nothing at this level.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

public class MessageListChatApplicationBaseItemView extends MessageListBaseItemView {
    private MessageListChatApplicationView chatApplicationView;

    public MessageListChatApplicationBaseItemView(Context context) {
        super(context);
    }

    public MessageListChatApplicationView getChatApplicationView() {
        return chatApplicationView;
    }

    @Override
    public void bindView() {
        super.bindView();
        // The cast requires contentView() to return a MessageListChatApplicationView; otherwise
        // binding throws ClassCastException.
        chatApplicationView = (MessageListChatApplicationView) contentView();
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_chat_application_item_replacement_layout;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        setChatApplicationMsg(messageItem, messageItem.getRemoteId());
    }

    public void setChatApplicationMsg(MessageItem messageItem, long msgId) {
        // do nothing
    }

    @Override
    public int getType() {
        // Fixed type code, which subclasses inherit unless they override it.
        return 129;
    }
}
