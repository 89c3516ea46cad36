/*
 * Outgoing variant of the picture-text card with a sender head. It differs from the base only by
 * using the outgoing container layout and bubble background, and by reporting that it has a title.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListPicTxtCardWithHeadOutgoingItemView extends MessageListPicTxtCardItemView {

    public MessageListPicTxtCardWithHeadOutgoingItemView(Context context) {
        super(context);
    }

    /**
     * Sets the outgoing bubble on the content view once the base setup has run.
     */
    @Override
    public void initView() {
        super.initView();
        contentView().setBackgroundResource(getBackgroundResourceId());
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
    protected boolean hasTitle() {
        return true;
    }
}
