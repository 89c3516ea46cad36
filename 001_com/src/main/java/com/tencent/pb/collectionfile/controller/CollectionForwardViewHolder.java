/*
 * Shows a forwarded chat-record favorite, built from a ForwardMessages extension, as a title plus
 * either a summary or, for from type 8, the nested messages expanded one under another.
 * refreshData rebuilds the title through a temporary MessageItem, removes rows added by an earlier
 * refresh, then sets the summary or calls refreshExpand. refreshExpand creates a detail container
 * and a type-specific holder per nested message, then stacks their roots by view id. Clicking
 * opens the chat record detail screen, and collecting builds an entity from the stored forwarded
 * messages.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class CollectionForwardViewHolder extends CollectionFavoriteDetailViewHolderBase implements View.OnClickListener{
    private final static String  TAG = "CollectionForwardViewHolder";
    private WwRichmessage.ForwardMessages mForwardMessages;
    private View mChildLayout;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private RelativeLayout mContentLiView;
    /**
     * Rows added by refreshExpand, kept so the next refresh can remove them before adding new
     * ones.
     */
    private List<View> mViews = new ArrayList<View>();
    /**
     * Nesting level: a forward holder created by refreshExpand gets its parent's value plus one.
     */
    int mDepth = 0;
    /**
     * Static counter shared by all instances that hands out view ids for expanded rows, counting
     * down from Integer.MAX_VALUE - 1.
     */
    static int id = Integer.MAX_VALUE - 1;
    public CollectionForwardViewHolder(Context context, int fromType, RelativeLayout root) {
        super(context, fromType, root);
        initView(fromType);
    }

    @Override
    protected View initView(int fromType) {
        mChildLayout = super.initView(fromType);
        if(mChildrenContainer != null) {
            mTitleTextView = mChildrenContainer.findViewById(R.id.message_list_referece_content_title_view);
            mContentTextView = mChildrenContainer.findViewById(R.id.message_list_referece_content_desc_view);
            // Expanded rows go into the title's parent layout so RelativeLayout BELOW rules can
            // chain them after the title.
            mContentLiView = (RelativeLayout)mTitleTextView.getParent();
            mChildLayout.setBackgroundResource(R.drawable.s_favorite_list_item_bg_border);
            mChildrenContainer.setOnClickListener(this);
            mChildrenContainer.setOnLongClickListener(this);
            mChildrenContainer.setTag(this);
        }
        return mChildLayout;
    }

    @Override
    public void refreshData(Object data) {
        super.refreshData(data);
        // Texts are cleared and the summary shown first, so an invalid or unsupported item does
        // not keep a previous item's content.
        mContentTextView.setText("");
        mTitleTextView.setText("");
        mContentTextView.setVisibility(View.VISIBLE);
        if (!(data instanceof WwRichmessage.ForwardMessage)) {
            WwLog.w(TAG, "refreshData data is invalid");
            return;
        }

        WwRichmessage.ForwardMessages extension = ((WwRichmessage.ForwardMessage)data).getExtension(WwRichmessage.fORWARDMESSAGES);
        if (extension == null) {
            WwLog.w(TAG, "refreshData extension is null");
            // Only from type 8 shows the not-supported title and hides the summary; other callers
            // keep the cleared views.
            if(getFromType() == 8) {
                mTitleTextView.setText(R.string.message_not_support);
                mContentTextView.setVisibility(View.GONE);
            }
            return;
        }
        mForwardMessages = extension;

        WwMessage.Message msgBody = new WwMessage.Message();
        msgBody.contentType = 4;
        msgBody.content = MessageNano.toByteArray(mForwardMessages);
        MessageItem temp = MessageItem.buildTemp(msgBody);
        mTitleTextView.setText(temp.getExtraContent());
        // Removing earlier rows first keeps repeated refreshes of a recycled holder from stacking
        // duplicates.
        for (View view : mViews) {
            mContentLiView.removeView(view);
        }
        mViews.clear();
        if(getFromType() == 8
                && mForwardMessages.messages != null && mForwardMessages.messages.length > 0) {
            mContentTextView.setText("");
            refreshExpand();
        } else {
            mContentTextView.setText(temp.getContent());
            mChildrenContainer.setOnLongClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if(v == mChildrenContainer) {
            if(mForwardMessages != null){
                MessageItem item = MessageItem.buildTemp(4, MessageNano.toByteArray(mForwardMessages));
                item.setConversationId(mConvId);
                ChatRecordDetailActivity.start(mContext,item);
            }
        }
    }

    private void refreshExpand(){
        // The counter restarts once it has fallen more than 1000 below Integer.MAX_VALUE: at
        // Integer.MAX_VALUE - 1002 the gap is 1002, so numbering restarts at Integer.MAX_VALUE -
        // 1.
        if(Integer.MAX_VALUE - id > 1000){
            id = Integer.MAX_VALUE - 1;
        }

        int index = 0;
        int margin = 0;
        for (WwRichmessage.ForwardMessage w:mForwardMessages.messages){
            CollectionFavoriteDetailViewHolderContainer detail = new CollectionFavoriteDetailViewHolderContainer(mContext);
            int type = w.contenttype;
            // Every row but the last gets a bottom divider: with three messages, indexes 0 and 1
            // get one and index 2 does not.
            if (mForwardMessages.messages.length > 1 && index < mForwardMessages.messages.length - 1) {
                detail.setDivider(false,true );
            } else {
                detail.setDivider(false, false);
            }
            detail.setHasPhotoImage(false);
            // The photo is collapsed to zero width and the sender name loses its left margin, so
            // nested rows line up with no avatar space.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detail.mPhoto.getLayoutParams();
            params.width = 0;
            params.leftMargin = 0;
            detail.mPhoto.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) detail.mSenderName.getLayoutParams();
            params1.leftMargin = 0;
            detail.mSenderName.setLayoutParams(params1);
            WwRichmessage.RichMessage richObj = w.getExtension(WwRichmessage.rICHMESSAGE);
            if (richObj != null) {
                WwRichmessage.Message richMessageObj = richObj.messages[0];
            }
            CollectionFavoriteDetailViewHolderBase holder = FavoriteItemViewHolderFactory.getDetailViewHolder(mContext,
                    type, detail.mChildrenContainer,mMessageId,mMessageSubId,mMessageRemoteId, mConvId);
            holder.setUserSceneType(new UserSceneType(9, 0));
            holder.setBaseMsgIds(mConvId,mMessageId,mMessageRemoteId,mMessageSubId, mSendId);
            detail.refreshData(w, type, holder.getUserSceneType(), getFromType());
            if (holder == null || holder.mChildrenContainer == null) {
                return;
            }
            if(holder instanceof CollectionForwardViewHolder) {
                ((CollectionForwardViewHolder) holder).mDepth = mDepth + 1;
            }
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The first row sits below the title with a 6 dp top margin, and each later row sits
            // below the previous row, whose id was kept in margin.
            if (index == 0) {
                params2.addRule(RelativeLayout.BELOW,R.id.message_list_referece_content_title_view);
                params2.topMargin = WwUtil.dip2px(6.0F);
            } else {
                params2.addRule(RelativeLayout.BELOW,margin);
            }
            index++;
            // Ids count down from the shared counter, so each added root has a distinct id for the
            // next BELOW rule.
            detail.mRootView.setId(id--);
            margin = detail.mRootView.getId();
            mContentLiView.addView(detail.mRootView, params2);
            mViews.add(detail.mRootView);
            // The holder is reset, given the item-ready listener and this holder's from type
            // before refreshData, which repeats this expansion for a nested forward holder of from
            // type 8.
            holder.reset();
            holder.setOnItemViewReadyListener(mItemViewProcessListener);
            holder.setFromType(getFromType());
            holder.refreshData(w);
        }
    }

    @Override
    protected MessageItem buildMessageItem() {
        MessageItem item = MessageItem.buildTemp(mForwardMessageItem.contenttype, mForwardMessages);
        item.setConversationId(mConvId);
        item.setSenderId(getForwardSendId());
        return item;
    }

    @Override
    protected void onCollect() {
        MessageItem item = buildMessageItem();
        // Content types 4 and 36 build the entity with the conversation id and remote id; all
        // others use the constructor taking 0.
        CollectionEntity entity = 4 == item.getContentType()
                || 36 == item.getContentType() ?
                new CollectionEntity(item,mConvId,item.getRemoteId())
                : new CollectionEntity(item, 0);
        CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(
                entity,  0, getActivity());
    }

    @Override
    public int getType() {
        return 4;
    }
}
