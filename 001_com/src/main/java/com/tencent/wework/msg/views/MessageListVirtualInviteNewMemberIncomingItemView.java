/*
 * Shows an incoming invite-new-member notice as a member card that is inflated on first use from a
 * ViewStub. updateDataItem fills the card from an RTXNotifyMessage and stores the vid. A tap on
 * the card uses that vid to load the user and open the contact detail page. mVid is the state
 * these paths share: it stays 0 until a visible card has been filled, and while it is not positive
 * a tap does nothing.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListVirtualInviteNewMemberIncomingItemView extends
        MessageListVirtualInviteNewMemberBaseItemView {

    private static final String TAG = "MessageListVirtualInviteNewMemberIncomingItemView";

    /**
     * Cached after the first inflation from the ViewStub, so later calls skip the stub lookup.
     */
    private MessageListMemberEnterItemView mMemberEnterItemView = null;

    /**
     * Separate from the base class's private field of the same name; only updateDataItem writes
     * it, and handleCardClick reads it.
     */
    private long mVid = 0;

    public MessageListVirtualInviteNewMemberIncomingItemView(Context context) {
        super(context);
    }

    public MessageListVirtualInviteNewMemberIncomingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first call inflates the stub with contentLayout() and registers this view as the card's
     * click listener, which is how card taps reach onClick; later calls return the cached card.
     */
    protected final MessageListMemberEnterItemView getMessageListMemberEnterItemView() {
        if (mMemberEnterItemView == null) {
            mMemberEnterItemView = (MessageListMemberEnterItemView)ViewUtil.findViewFromViewStub(
                    this, R.id.vs_message_list_content_view, R.id.message_list_content_view,
                    this.contentLayout());
            mMemberEnterItemView.setOnClickListener(this);
            WwLog.d(TAG, "MessageListMemberEnterItemView",
                    ViewUtil.getViewW(mMemberEnterItemView));
        }

        return mMemberEnterItemView;
    }

    @Override
    public int getType() {
        return 61;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_incoming_member_enter_item_view;
    }

    /**
     * Only the content view id is handled; it is the id findViewFromViewStub resolves, so taps on
     * the inflated card go to handleCardClick.
     */
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.message_list_content_view:
                handleCardClick();
                break;
            default:
                break;
        }
    }

    private void handleCardClick() {
        WwLog.d(TAG, "handleCardClick()", mVid);
        // A vid of 0 (before any fill) or a negative vid skips the lookup entirely.
        if (mVid > 0) {
            // The user is loaded asynchronously together with this item's conversation id; the
            // page opens from the callback, not from this method.
            UserManager.getUserByIdWithConversation(mVid, mConversationId, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    WwLog.d(TAG, "jumpToContactDetailPage() -> GetUserById -> onResult()", errCode, users == null ? "null" : users.length);
                    switch (errCode) {
                        // Only error code 0 with at least one user opens a page, and only the
                        // first user is used; any other result does nothing.
                        case 0:

                            if (users != null && users.length > 0) {
                                ContactDetailActivity.start(getContext(), users[0], -1, new UserSceneType(4, 0));
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem item) {
        // super.updateDataItem runs first so the base item state is set before the card is filled.
        super.updateDataItem(conversationItem, item);

        final MessageNano message = item.getMessageEntity();
        // Other message types leave the card and mVid as they were.
        if ((message instanceof WwRichmessage.RTXNotifyMessage)) {
            WwRichmessage.RTXNotifyMessage msg = (WwRichmessage.RTXNotifyMessage)message;
            if (msg == null) {
                return;
            }

            // Calling the getter inflates the stub on first use. If the card is not visible, both
            // its contents and mVid keep their earlier values.
            if (ViewUtil.isViewVisible(this.getMessageListMemberEnterItemView())) {
                mVid = msg.vid;
                this.getMessageListMemberEnterItemView().setTitle(
                        StringUtil.getStringFromUTF8ByteString(msg.title));
                this.getMessageListMemberEnterItemView().setIconUrl(msg.headUrl, true);
                this.getMessageListMemberEnterItemView().setSubject(msg.name);
                this.getMessageListMemberEnterItemView().setDescription(
                        StringUtil.getStringFromUTF8ByteString(msg.content));
            }
        }
    }
}
