/*
 * Incoming check-in result row. It picks the incoming container and check-in content layouts, sets
 * the incoming file background on the content view after base setup, shows a title, and reports
 * type 58.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListCheckInResultInComingItemView extends MessageListCheckInResultBaseItemView{
    public MessageListCheckInResultInComingItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        contentView().setBackgroundResource(R.drawable.message_incoming_file_background);
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_common_check_in_result_item_layout;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    public int getType() {
        return 58;
    }

}
