/*
 * Outgoing (right-side) variant of the check-in result message row. It keeps the base check-in
 * result behaviour, swaps in the outgoing container layout and the shared check-in result content
 * layout, and gives the content view the outgoing file-item background.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

/**
 * 打卡消息右侧view
 */
public class MessageListCheckInResultOutgoingItemView extends MessageListCheckInResultBaseItemView {
    public MessageListCheckInResultOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 59;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_common_check_in_result_item_layout;
    }

    @Override
    public void initView() {
        super.initView();
        // The background is applied after the base initialization has finished, so it replaces
        // whatever background the content view had at that point.
        contentView().setBackgroundResource(R.drawable.message_list_outgoing_file_item_background);
    }
}
