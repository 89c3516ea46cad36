/*
 * Footer row that holds the button for approving an add-member request. refreshView shows a
 * disabled "confirmed" state when the message carries the checked flag bit or any invitee is
 * already a member; otherwise the button stays enabled. A click resolves the sponsor and the
 * invitees from the ConversationEngine cache and calls allowAddMembers. The result either
 * refreshes the footer or shows a toast. The footer also refreshes on "topic_message_list_update"
 * events with action 116. mItem is used without a null check, so setItem must come before any
 * refresh.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.SystemAddMemberConfirmMessageItem;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;

import java.util.HashSet;
import java.util.Set;

class AddMemberConfirmDetailFooterView extends BaseLinearLayout implements View.OnClickListener, ITPFEventListener {
    private static final String TAG = "AddMemberConfirmDetailFooterView";

    private TextView mConfirmButton;

    private AddMemberConfirmDetailGridItem mItem;

    public AddMemberConfirmDetailFooterView(Context context) {
        super(context);
    }

    /**
     * Called on every adapter bind, so a recycled footer works out its state again for the current
     * item.
     */
    public void setItem(AddMemberConfirmDetailGridItem item) {
        mItem = item;
        refreshView();
    }

    private void doConfirm() {
        WwLog.d(TAG, "doConfirm");
        MessageItem item = MessageManager.getInstance().getMessageItem(mItem.mParam.mMessageID);
        if (item instanceof SystemAddMemberConfirmMessageItem) {
            SystemAddMemberConfirmMessageItem addMemberConfirmMessageItem = WwUtil.castTo(item);
            long[] invitedUserIds = addMemberConfirmMessageItem.getInvitedUserIds();
            long sponsorUserId = addMemberConfirmMessageItem.getSponsorUserId();
            ConversationEngineDefine.UserAbstract sponsorPerson = ConversationEngine.getInstance().getUser(sponsorUserId);
            // The set holds only invitees whose user is cached. Uncached ids are skipped without
            // notice and are left out of the request.
            final Set<User> userSet = new HashSet<>();
            for (long userId : invitedUserIds) {
                ConversationEngineDefine.UserAbstract invitedPerson = ConversationEngine.getInstance().getUser(userId);
                if (invitedPerson == null || invitedPerson.getUser() == null) {
                    continue;
                }
                userSet.add(invitedPerson.getUser());
            }


            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mItem.mParam.mMessageID.getConversationID());

            // If the sponsor is unknown, no invitee resolved, or the conversation is missing,
            // nothing happens: no progress dialog and no message.
            if (sponsorPerson != null && !userSet.isEmpty() && conversationItem != null) {
                // 开启等待框
                SuperActivity.showProgress(getContext(), "");
                ConversationEngine.allowAddMembers(conversationItem.getConversation(), sponsorPerson.getUser(), userSet.toArray(new User[userSet.size()]),
                        item.getMessage(), new ICommonConversationOperateCallback() {
                            @Override
                            public void onResult(int errCode, Conversation conv, String errMsg) {
                                // The progress dialog is dismissed first, whatever the outcome.
                                SuperActivity.dismissProgress(getContext());
                                switch (errCode) {
                                    case 0:
                                        refreshView();
                                        break;
                                    case 46:
                                        ToastUtil.showLongToastAtMainThread(R.string.add_member_confirm_failed1);
                                        break;
                                    case 10000:
                                        // This error text names the sponsor as shown in this
                                        // conversation.
                                        ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.add_member_confirm_failed2, sponsorPerson.getDisplayName(mItem.mParam.mMessageID.getConversationID(), false)));
                                        break;
                                    default: {
                                        // Only when this delegate returns true does
                                        // checkConversationErrorCode get the error first. If it
                                        // handles it, the footer refreshes and no toast appears.
                                        // Otherwise the server message is shown, or a generic text
                                        // when that message is empty.
                                        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                                            if (ConversationEngine.checkConversationErrorCode(getContext(), errCode, errMsg, false, userSet.toArray(new User[]{}), conversationItem.getConversation())) {
                                                refreshView();
                                                break;
                                            }
                                        }
                                        ToastUtil.showLongToastAtMainThread(TextUtils.isEmpty(errMsg)? WwUtil.getString(R.string.add_member_confirm_failed) : errMsg);
                                    }
                                    break;
                                }
                            }
                        });
            }
        }
    }

    private void onConfirm() {
        doConfirm();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The first runnable shows the confirmed state: the button is disabled with the
        // "confirmed" label. The second enables the button with the confirm label.
        Runnable tmpHasConfirmedVisibleEvent = new Runnable() {
            @Override
            public void run() {
                ViewUtil.setViewEnable(mConfirmButton, false);
                mConfirmButton.setText(R.string.common_has_confirm);
            }
        };
        Runnable tmpHasConfirmedInvisibleEvent = new Runnable() {
            @Override
            public void run() {
                ViewUtil.setViewEnable(mConfirmButton, true);
                mConfirmButton.setText(R.string.add_member_confirm);
            }
        };

        MessageItem item = MessageManager.getInstance().getMessageItem(mItem.mParam.mMessageID);
        // 1、判断flag，是否已经确定过了
        if (item == null) {
            tmpHasConfirmedInvisibleEvent.run();
            return;
        }
        // When this flag bit is set, the request counts as handled before any member check.
        if (WwUtil.hasBit(item.getFlag(), 4L)) {
            tmpHasConfirmedVisibleEvent.run();
            return;
        }
        // 2、判断已经加入们者，是否被邀请在里面
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getConversationID());
        // A message of another type, or a conversation that is not cached, falls through to the
        // enabled state at the end.
        if (item instanceof SystemAddMemberConfirmMessageItem && conversationItem != null) {
            SystemAddMemberConfirmMessageItem addMemberConfirmMessageItem = WwUtil.castTo(item);
            boolean isInvited = false; // 标志位
            // One invitee who is already a member is enough. With invited {a, b} and only b in the
            // conversation, the footer shows confirmed.
            for (long userId : WwUtil.toList(addMemberConfirmMessageItem.getInvitedUserIds())) {
                if (conversationItem.hasMember(userId)) {
                    isInvited = true;
                    break;
                }
            }
            // 被邀请了，则意味着审核过了
            if (isInvited) {
                tmpHasConfirmedVisibleEvent.run();
                return;
            }
            // 没有被邀请，则显示未审核
            tmpHasConfirmedInvisibleEvent.run();
            return;
        }
        // 3、默认是，未审核
        tmpHasConfirmedInvisibleEvent.run();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.add_member_confirm_detail_footer_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();
        mConfirmButton = this.findViewById(R.id.add_member_confirm_button);
    }

    @Override
    public void initView() {
        super.initView();
        mConfirmButton.setOnClickListener(this);
        // Message-list updates reach onTPFEvent, so the state can change after another client
        // confirms.
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"topic_message_list_update"});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_member_confirm_button) {
            onConfirm();
        }
    }

    @Override
    public void onTPFEvent(String eventName, int actionId, int errCode, int ext0, Object obj) {
        // Other actions on the same topic are ignored.
        if (TextUtils.equals(eventName, "topic_message_list_update")
                && actionId == 116) {
            refreshView();
        }
    }
}
