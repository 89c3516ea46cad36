/*
 * Incoming name-card bubble: it uses the incoming container and the shared name-card content
 * layout, sets the incoming background, reports view type 56, and turns the title on.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListNameCardInComingBaseItemView extends MessageListNameCardBaseItemView {

    public MessageListNameCardInComingBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        contentView().setBackgroundResource(R.drawable.message_incoming_file_background);
    }

    @Override
    public int getType() {
        return 56;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_common_name_card_item_layout;
    }

    @Override
    protected boolean hasTitle() {
        // Unlike the outgoing variant, this bubble asks for a title.
        return true;
    }
}
