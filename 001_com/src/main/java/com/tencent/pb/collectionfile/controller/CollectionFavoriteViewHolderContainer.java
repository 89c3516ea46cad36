/*
 * Fills the header of a favorites list entry with a sender name, a conversation name with its gap
 * view, and a formatted time, all taken from a CollectionEntity and its MessageItem. The
 * constructor inflates the layout once and caches these views, plus the children container that
 * item holders fill. refreshData rewrites the cached views for each bound entity. It picks names
 * from ConversationEngine lookups through fallback chains chosen by content type, message type and
 * conversation type.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.login.model.AccountHelper;

public class CollectionFavoriteViewHolderContainer extends CollectionFavoriteViewHolderContainerBase {
    private static final String TAG = "CollectionFavoriteViewHolderContainer";
    public TextView mSenderName = null;
    public TextView mConversationName = null;
    public View mConversationNameGap = null;
    public TextView mSendTime = null;

    public CollectionFavoriteViewHolderContainer(Context context) {
        super(context);

        // Inflation runs here because the base constructor only stores the context, so every view
        // field is set before refreshData can run.
        inflateView();
    }

    @Override
    public void inflateView() {
        // With a null parent the inflater returns the layout's own root view, and the attach flag
        // has no effect.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.sdk_collection_favorite_list_item_base_layout, null, true);
        mSenderName = (TextView) mRootView.findViewById(R.id.sender_name);
        mConversationName = (TextView) mRootView.findViewById(R.id.conversation_name);
        mConversationNameGap = mRootView.findViewById(R.id.conversation_name_gap);
        mSendTime = (TextView) mRootView.findViewById(R.id.send_time);
        mChildrenContainer = (RelativeLayout) mRootView.findViewById(R.id.children_view);
    }

    @Override
    public void refreshData(Object data, int type, UserSceneType uInfo, int fromType) {
        final CollectionEntity collectionEntity = (CollectionEntity) data;
        if(collectionEntity == null) return;
        // The children area is disabled for clicks and focus on every refresh, including refreshes
        // that stop at the message-item check below.
        mChildrenContainer.setClickable(false);
        mChildrenContainer.setEnabled(false);
        mChildrenContainer.setFocusable(false);
        mChildrenContainer.setFocusableInTouchMode(false);
        MessageItem peekItem = collectionEntity.mMsgItem;
        // Without a message item the method returns early and the text views keep whatever they
        // showed before.
        if (peekItem == null) {
            return;
        }
        // mTime is multiplied by 1000 before formatting, so it is read as seconds: 90 becomes
        // 90,000 ms. The long literal keeps the product in long arithmetic.
        String timeStr = WeworkDateUtil.getCollectionTimeDes(collectionEntity.mTime * 1000L);
        CharSequence senderName = ConversationEngine.getInstance().getUserNameWithoutUpdate(peekItem.getSenderId(), 9, 0L, true);
        // An anonymous message shows its title instead of the looked-up user name.
        if(peekItem.isAnonymousMessage()) {
            senderName = peekItem.getTitle();
        }
        // The conversation is looked up by local id first, then by remote id using the same id
        // value.
        ConversationItem ci = ConversationEngine.getInstance().getConversationItem(peekItem.getConversationId());
        if(ci == null) {
            ci = ConversationEngine.getInstance().getConversationItemByRemoteId(peekItem.getConversationId());
        }
        mConversationName.setVisibility(View.GONE);
        mConversationNameGap.setVisibility(View.GONE);
        CharSequence convName = "";
        // Content type 6 uses only the conversation name line: the sender view is cleared and the
        // gap stays hidden.
        if(collectionEntity.mContentType == 6) {
            // This path applies when the message type is not 1 and the conversation is unknown or
            // of a type other than 1 or 6. The name falls back in order: the conversation name
            // when it differs from the sender, then the title with corp suffix for a user outside
            // the current enterprise, then the sender name.
            if(collectionEntity.mMsgItem.getMessageType() != 1
                    && (ci == null || 1 != ci.getConversationType() && 6 != ci.getConversationType())) {
                if(ci != null && !TextUtils.equals(ci.getName(), senderName)) {
                    convName = ci.getName();
                }
                if(TextUtils.isEmpty(convName) && !AccountHelper.isCurrentEnterpriseUser(peekItem.getUser())) {
                    CharSequence userName = peekItem.getTitleWithCorpSuffix("", -1, -1);
                    if(userName != null && userName.length() > 0) {
                        convName = userName;
                    }
                }
                if(TextUtils.isEmpty(convName)) {
                    convName = StringUtil.toString(senderName);
                }
            } else if(ci != null) {
                // An empty stored name is replaced by names built from the entity's conversation
                // id.
                if(StringUtil.isNullOrEmpty(ci.getConversation().getInfo().name)) {
                    convName = CollectionEntity.getCollectionNames(collectionEntity.mConversationId);
                } else {
                    convName = ci.getConversation().getInfo().name;
                    if(TextUtils.isEmpty(convName)) {
                        convName =  ci.getName();
                        if(TextUtils.isEmpty(convName)) {
                            convName = mContext.getString(R.string.favorite_empty_conv);
                        }
                    }
                }
            } else {
                // With no conversation found, the name is parsed from the extra search data, or
                // else set to the empty-conversation string.
                convName = CollectionEntity.parseConvNameSearchData(collectionEntity.mExtraSearchData);
                if(TextUtils.isEmpty(convName)) {
                    convName = mContext.getString(R.string.favorite_empty_conv);
                }
            }
            if(TextUtils.isEmpty(convName)) {
                convName = collectionEntity.mMsgItem.getSenderName();
            }
            mSenderName.setText("");
            mConversationName.setVisibility(View.VISIBLE);
            mConversationName.setText(convName);
            mConversationNameGap.setVisibility(View.GONE);
        } else {
            // Other content types show the sender line, and show the conversation name with its
            // gap only when a name was found.
            if(ci != null && 1 == ci.getConversationType()) {
                String name = ci.getConversation().getInfo().name;
                if(StringUtil.isNullOrEmpty(name)) {
                    convName = "";
                } else {
                    convName = name;
                }
            } else if(collectionEntity.mMsgItem.getMessageType() == 1){
                convName = CollectionEntity.parseConvNameSearchData(collectionEntity.mExtraSearchData);
            } else if(ci != null && ci.getRemoteId() == peekItem.getSenderId()){
                CharSequence conversationName = ci.getName();
                if (TextUtils.isEmpty(senderName)) {
                    senderName = conversationName;
                }
                convName = "";
            }

            if (TextUtils.isEmpty(senderName)) {
                senderName = collectionEntity.mMsgItem.getSenderName();
            }

            // For a user outside the current enterprise, a non-empty title with corp suffix
            // replaces whatever sender name was chosen so far.
            if(!AccountHelper.isCurrentEnterpriseUser(peekItem.getUser())) {
                CharSequence userName = peekItem.getTitleWithCorpSuffix("", -1, -1);
                if(userName != null && userName.length() > 0) {
                    senderName = userName;
                }
            }
            mSenderName.setText(senderName);
            if(!TextUtils.isEmpty(convName)) {
                mConversationName.setText(convName);
                mConversationName.setVisibility(View.VISIBLE);
                mConversationNameGap.setVisibility(View.VISIBLE);
            } else {
                mConversationName.setVisibility(View.GONE);
                mConversationNameGap.setVisibility(View.GONE);
            }
        }
        if(mSendTime != null) mSendTime.setText(timeStr);
        Log.v("kross","collection entity: convName: " + mConversationName.getText());
        Log.v("kross","collection entity: sender: " + mSenderName.getText());
    }

    @Override
    public void bindContentView(Object data) {
    }
}
