/*
 * Incoming variant of the document message item: supplies the incoming container and document
 * content layouts and reports item type 158.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListTcntDocIncomingItemView extends MessageListTcntDocBaseItemView {
    public MessageListTcntDocIncomingItemView(Context context) {
        super(context);
    }

    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    protected int contentLayout() {
        return R.layout.message_list_incoming_tcnt_doc_item_layout;
    }

    public int getType() {
        return 158;
    }
}
