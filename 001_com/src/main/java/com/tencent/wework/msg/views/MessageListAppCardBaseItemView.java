/*
 * Shows an app card message in a chat row and opens its link in the BBS web activity when the card
 * is tapped. updateDataItem reads title, subject, description, icon and default icon from the
 * MessageItem and hands them to the embedded MessageListAppCardItemView. Subclasses supply that
 * view through their own layouts, which must contain the message_list_app_card_view id.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.web.BbsWebActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

abstract public class MessageListAppCardBaseItemView extends MessageListBaseItemView
{
    interface AppCardItemResourceId extends CommonResourceID
    {
        int APP_CARD_RESOURCE_ID = R.id.message_list_app_card_view;
    }

    private MessageListAppCardItemView mAppCardItemView = null;

    public MessageListAppCardBaseItemView(Context context)
    {
        super(context);
    }

    /**
     * Finds the card view on first use and registers this item as its click listener at that
     * moment, so onClick receives taps on the card. Later calls return the cached view.
     */
    private MessageListAppCardItemView getAppCardItemView()
    {
        if (mAppCardItemView == null)
        {
            mAppCardItemView = (MessageListAppCardItemView) findViewById(AppCardItemResourceId.APP_CARD_RESOURCE_ID);

            mAppCardItemView.setOnClickListener(this);
        }

        return mAppCardItemView;
    }

    public void setAppCardMessage(CharSequence title, CharSequence subject, CharSequence description, String iconUrl, int defaultIcon, String linkUrl)
    {
        getAppCardItemView().setTitle(title);
        getAppCardItemView().setImage(iconUrl, defaultIcon);
        getAppCardItemView().setSubject(subject);
        getAppCardItemView().setDescription(description);
    }

    @Override
    public void onClick(View view)
    {
        // super.onClick runs before the null check, so base handling happens even when no message
        // item is bound.
        super.onClick(view);

        MessageItem mMessageItemData = getMessageItem();
        if (null == mMessageItemData)
        {
            return;
        }

        switch (view.getId())
        {
            // Only taps on the card's own id open the link; other ids match no case and do nothing
            // here.
            case AppCardItemResourceId.APP_CARD_RESOURCE_ID:
            {
                BbsWebActivity.startWebActivityForBBS(mMessageItemData.getAppCardMessageLinkUrl());
                break;
            }
        }
    }
    @Override
    public void updateDataItem(ConversationItem conversationItemData, MessageItem messageItemData)
    {
        super.updateDataItem(conversationItemData, messageItemData);

        setAppCardMessage(messageItemData.getAppCardMessageTitle(),
                messageItemData.getAppCardMessageSubject(),
                messageItemData.getAppCardMessageDescription(),
                messageItemData.getAppCardMessageIconUrl(),
                messageItemData.getDefaultIcon(),
                messageItemData.getAppCardMessageLinkUrl());
    }
}
