/*
 * Incoming link message item. It supplies the incoming container and link content layouts, shows a
 * title, and reports type 18; binding is left to MessageListLinkBaseItemView.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;

import com.tencent.wework.msg.views.MessageListLinkBaseItemView;

public class MessageListLinkIncomingItemView extends MessageListLinkBaseItemView {

    public MessageListLinkIncomingItemView(Context context) {
        super(context);
    }

    @Override
    public int containerLayout() {
        return com.veltevio.wxwork.R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    public int contentLayout() {
        return com.veltevio.wxwork.R.layout.message_list_incoming_link_item_layout;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getType() {
        return 18;
    }

    @Override
    public void bindView() {
        super.bindView();
    }

}
