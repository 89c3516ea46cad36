/*
 * Builds and fills the shared part of a favorites list row: avatar, sender name, group name and
 * time. inflateView inflates the common layout, caches its views in public fields and then calls
 * the initView hook with the inner container, so subclasses can add their own views. refreshData
 * therefore has to come after inflateView. reset, initView and getType are empty defaults for
 * subclasses to override.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

public class CollectionViewHolderBase {
    public Context mContext = null;
    public View rootView = null;
    public MultiPhotoImageView mPhoto = null;
    public TextView mSenderName = null;

    public TextView mConversationName = null;
    public View mConversationNameGap = null;
    public TextView mSendTime = null;
    public RelativeLayout mChildrenContainer = null;

    public CollectionViewHolderBase(){}

    /**
     * The view type is not stored; it reaches initView only through inflateView.
     */
    public CollectionViewHolderBase(Context context, int viewType) {
        mContext = context;
    }

    public void inflateView(int viewType) {
        // With a null parent the attach flag has no effect and LayoutInflater returns the inflated
        // root itself, without layout params from any parent.
        rootView = LayoutInflater.from(mContext).
                inflate(R.layout.sdk_collection_favorite_list_item_base_layout, null, true);

        mPhoto = (MultiPhotoImageView) rootView.findViewById(R.id.photo_view);
        mSenderName = (TextView) rootView.findViewById(R.id.sender_name);

        mConversationName = (TextView) rootView.findViewById(R.id.conversation_name);
        mConversationNameGap = rootView.findViewById(R.id.conversation_name_gap);

        mSendTime = (TextView) rootView.findViewById(R.id.send_time);
        mChildrenContainer = (RelativeLayout) rootView.findViewById(R.id.children_view);

        initView(viewType, mChildrenContainer);
    }

    public void refreshData(CollectionEntity entity) {
        // A null entity or a null message item leaves every view unchanged.
        if (entity == null) {
            return;
        }
        MessageItem msgItem = entity.mMsgItem;
        if (msgItem == null) {
            return;
        }
        // The conversation is looked up once and used for both the avatar and the name line; a
        // null result is handled like a non-group chat.
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(msgItem.getConversationId());

        // conversation type 1 is a group conversation
        if (mPhoto != null) {
            if (conversationItem != null && 1 == conversationItem.getConversationType()) {
                mPhoto.setPhotoUrlForGroup(conversationItem.getPhotoUrlList());
            }else {
                mPhoto.setPhotoUrl(msgItem.getPhotoUrl());
            }
        }

        if (mSenderName != null) {
            mSenderName.setText(msgItem.getTitle());
        }

        // The conversation name and its gap view are shown together only for group chats and
        // hidden together otherwise.
        if ((mConversationName != null) && conversationItem != null && 1 == conversationItem.getConversationType()) {
            mConversationName.setText(conversationItem.getName());
            mConversationName.setVisibility(View.VISIBLE);
            mConversationNameGap.setVisibility(View.VISIBLE);
        }else {
            mConversationName.setVisibility(View.GONE);
            mConversationNameGap.setVisibility(View.GONE);
        }

        if (mSendTime != null) {
            // mTime is taken as seconds and turned into milliseconds, for example 90 becomes
            // 90000. The 1000L literal keeps the product in long, so a large seconds value cannot
            // overflow int.
            String timeStr = WeworkDateUtil.getCollectionTimeDes(entity.mTime * 1000L);
            mSendTime.setText(timeStr);
        }
    }

    protected void reset() {

    }

    protected View initView(int type, ViewGroup tmp) {
        return null;
    }

    /**
     * Default type for a holder that does not override it.
     */
    public int getType() {
        return -1;
    }
}
