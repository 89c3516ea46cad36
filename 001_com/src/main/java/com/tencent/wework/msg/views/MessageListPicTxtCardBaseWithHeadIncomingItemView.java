/*
 * Incoming variant of the card view with a header. It uses the incoming container and header card
 * layouts and paints the incoming bubble background on the content view. A tap on the sender opens
 * the app user through OpenApiEngine, using the message's sender and conversation.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;

/**
* 带头部的app卡片消息视图基类（接收方）.
*/
public class MessageListPicTxtCardBaseWithHeadIncomingItemView extends MessageListPicTxtCardBaseItemView {
    public MessageListPicTxtCardBaseWithHeadIncomingItemView(Context context) {
        super(context);
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.message_incoming_text_background;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_card_app_replacement_with_head_layout;
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after the base initView, so the background is applied on top of whatever the base
        // setup did.
        contentView().setBackgroundResource(getBackgroundResourceId());
        try {
            // Sets a 5dp left inset, keeps the top and bottom padding, and zeroes the right
            // padding. Any failure is swallowed, leaving the earlier padding in place.
            contentView().setPadding(WwUtil.dip2px(5.0f), contentView().getPaddingTop(), 0, contentView().getPaddingBottom());
        } catch (Throwable t) {
            // 忽略设置内边距失败
        }
    }

    @Override
    protected void navToUserProfile() {
        OpenApiEngine.onNavToAppUser(getActivity(), getMessageItem().getSenderId(), mConversationId);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
