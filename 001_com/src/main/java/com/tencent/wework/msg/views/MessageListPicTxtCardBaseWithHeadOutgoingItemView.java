/*
 * Outgoing counterpart of the header card view. It uses the outgoing container layout, the same
 * header card layout and the outgoing bubble background. Unlike the incoming variant, it leaves
 * the content padding unchanged.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

/**
* 带头部的app卡片消息视图基类（发送方）.
*/
public class MessageListPicTxtCardBaseWithHeadOutgoingItemView extends MessageListPicTxtCardBaseItemView {
    public MessageListPicTxtCardBaseWithHeadOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.message_outgoing_text_background;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_card_app_replacement_with_head_layout;
    }

    @Override
    public void initView() {
        super.initView();
        contentView().setBackgroundResource(getBackgroundResourceId());
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
