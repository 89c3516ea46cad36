/*
 * Outgoing name-card bubble: same content layout as the incoming one, but with the outgoing
 * container and background and view type 57.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListNameCardOutgoingBaseItemView extends MessageListNameCardBaseItemView {

    public MessageListNameCardOutgoingBaseItemView(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 57;
    }

    @Override
    public void initView() {
        super.initView();
        // Set after super.initView so the base class has already created contentView().
        contentView().setBackgroundResource(R.drawable.message_list_outgoing_file_item_background);
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_common_name_card_item_layout;
    }
}
