/*
 * Incoming variant of the picture-text card with a sender head, using the incoming container and
 * background. After the base setup it tightens paddings and gives the picture 10 dp side margins.
 * On each data update it adds a top gap above a non-empty title and sets the sub items' side
 * spacing. Tapping the head opens the sender's app-user profile.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.OpenApiEngine;

/**
 * 带头像的文图卡片消息列表（收消息）
 */
public class MessageListPicTxtCardWithHeadIncomingItemView extends MessageListPicTxtCardItemView {

    public MessageListPicTxtCardWithHeadIncomingItemView(Context context) {
        super(context);
    }

    /**
     * The adjustments run after super.initView, so the content view and card view are already set
     * up.
     */
    @Override
    public void initView() {
        super.initView();
        contentView().setBackgroundResource(getBackgroundResourceId());
        try {
            // Left padding becomes 5 dp and right padding 0, with top and bottom kept as they
            // were.
            contentView().setPadding(WwUtil.dip2px(5), contentView().getPaddingTop(),
                    0, contentView().getPaddingBottom());

            if (null != getWrapViewList()) {
                // Top and bottom come from the card view's padding, with 3 dp added at the bottom.
                getWrapViewList().setPadding(WwUtil.dip2px(1), getPicTxtView().getPaddingTop(),
                        WwUtil.dip2px(0.5f), WwUtil.dip2px(3) + getPicTxtView().getPaddingBottom());
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getPicTxtView()
                    .getMainPicContainer()
                    .getLayoutParams();
            layoutParams.leftMargin = WwUtil.dip2px(10);
            layoutParams.rightMargin = WwUtil.dip2px(10);
            getPicTxtView().getMainPicContainer()
                    .setLayoutParams(layoutParams);
        } catch (Throwable e) {
        }
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        try {
            // Only a non-empty mTitle, as left by the base update, gets the 8 dp gap above the
            // title container.
            if (!StringUtil.isNullOrEmpty(mTitle)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getPicTxtView()
                        .getMainTitleContainer()
                        .getLayoutParams();
                layoutParams.topMargin = WwUtil.dip2px(8);
                getPicTxtView().getMainTitleContainer().setLayoutParams(layoutParams);
            }
            // The 10 dp left and right values pass the check in setSubWrapItemsLayout and reach
            // each sub item present at this point.
            getPicTxtView().setSubWrapItemsLayout(new Rect(WwUtil.dip2px(10), 0, WwUtil.dip2px(10), 0));
        } catch (Throwable e) {
        }
    }

    @Override
    protected void navToUserProfile() {
        // Uses the sender of the bound message and the current conversation id.
        OpenApiEngine.onNavToAppUser(getActivity(), getMessageItem().getSenderId(), mConversationId);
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
    protected boolean hasTitle() {
        return true;
    }
}
