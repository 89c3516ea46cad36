/*
 * The incoming form of a text card message item with a header. It supplies the incoming container,
 * the card-with-header content layout and the incoming background, turns the title on, and adds
 * left and right padding to the content view. Profile navigation opens the sender as an app user
 * inside the current conversation.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;

public class MessageListTxtCardWithHeadIncomingItemView extends MessageListTextCardItemView {
    public MessageListTxtCardWithHeadIncomingItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        // Applied after super.initView, so the content view already exists when the incoming
        // background is set.
        contentView().setBackgroundResource(getBackgroundResourceId());

        // Left padding becomes 16 dp and right padding 10 dp, keeping the current top and bottom;
        // if anything throws, the padding is left unchanged.
        try {
            int paddingLeftRight =  WwUtil.dip2px(16.0F);
            int paddingRight =  WwUtil.dip2px(10.0F);
            contentView().setPadding(paddingLeftRight, contentView().getPaddingTop(), paddingRight,
                    contentView().getPaddingBottom());
        } catch (Throwable throwable) {
        }
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_text_card_app_replacement_with_head_layout;
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.message_incoming_text_background;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void navToUserProfile() {
        // Passes the message's sender id together with this item's conversation id, so the profile
        // opens in the context of that conversation.
        OpenApiEngine.onNavToAppUser(this.getActivity(), getMessageItem().getSenderId(), mConversationId);
    }
}
