/*
 * Received text-message row: after the base class binds the data, it sets the clip type on the
 * main content container, and it supplies the incoming layouts and bubble backgrounds.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

public class MessageListIncomingTextItemView extends MessageListTextBaseItemView {
    private static final String TAG = "MessageListIncomingTextItemView";

    public MessageListInfoItemView mInfoItemView = null;

    public MessageListIncomingTextItemView(Context context) {
        super(context);
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        // Runs after super.updateDataItem on every bind, so the clip setting is applied again
        // whenever the row is bound to a new message.
        initMainContentClipType();
    }

    protected void initMainContentClipType() {
        BaseLinearLayout mainContentBLL = (BaseLinearLayout) findViewById(R.id.main_message_content);
        // findViewById returns null when the layout has no main_message_content view, and then
        // this step is skipped.
        if(mainContentBLL != null) {
        	mainContentBLL.setClipType(2,
        	false);
        }
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_incoming_text_item_content_layout;
    }

    /**
     * 设置收到的消息
     */
    @Override
    protected int getMessageContentContainerViewBackgroundResource() {
        // The container gets the normal incoming bubble, while the text view gets its own incoming
        // background from the next method.
        return R.drawable.message_incoming_text_normal;
    }

    /**
     * 设置收到的消息
     */
    @Override
    protected int getMessageContentTVBackgroundResource() {
        return R.drawable.message_incoming_text_background;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
