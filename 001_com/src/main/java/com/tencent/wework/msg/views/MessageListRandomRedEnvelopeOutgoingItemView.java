/*
 * Pairs the outgoing message container with the random red-envelope outgoing content layout and
 * reports type 34, leaving inflation and binding to MessageListRedEnvelopeBaseItemView.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListRandomRedEnvelopeOutgoingItemView extends MessageListRedEnvelopeBaseItemView {
    public MessageListRandomRedEnvelopeOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        // View-type number for this item; the incoming counterpart reports 35.
        return 34;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_random_red_envelope_outgoing_item_view_layout;
    }
}
