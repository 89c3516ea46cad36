/*
 * A system-message row for member additions that can append a "share chat history" link to its
 * content when the current user sent the message. Clicking that link or the content calls
 * shareChatRecord. That method tries to resolve the source conversation from the remote id held in
 * the message's extra value, and opens it for forwarding. If that fails, it switches to edit mode
 * instead. Extra content types 103 and 104 skip the link and leave clicks to the superclass.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MessageListAddMemberItemView extends MessageListSystemInfoItemView {

    private static final String TAG = MessageListAddMemberItemView.class.getSimpleName();

    protected boolean     mIsInvitedBySelf;
    protected long mFromConvRemoteId;

    public MessageListAddMemberItemView(Context context) {
        this(context, null);
    }

    public MessageListAddMemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // Types 103 and 104 keep the content exactly as the superclass built it.
        if (103 == mExtraContentType || 104 == mExtraContentType) {
            return;
        }

        // 满足条件时在内容后追加“转发聊天记录”链接
        if (((1002 == mContentType && !ConversationEngine.getInstance().isWholeStaffConversation(mConversationId)) || 1006 == mContentType)
                && (AccountHelper.getLoginUserId() == mSenderId || AccountUtil.getCurrentVid() == mSenderId)) {
            // Reached for type 1002 outside a whole-staff conversation, or for type 1006, and only
            // when the sender is the logged-in user or the current vid.
            Log.d(TAG, "updateContent", mSendTime, mFirstTime, mSendTime - mFirstTime,
                    AccountHelper.getLoginUserId(), mSenderId);
            String linkText = JumpUtils.formatTextIntent(
                    WwUtil.getString(R.string.message_list_share_history_message));

            CharSequence extraContent = TextUtils.concat(WwUtil.getString(R.string.common_space), linkText);

            // Registers this view so the appended link's click comes back to
            // handleMessageIntentSpanClicked.
            getContentItemView().setContent(TextUtils.concat(getContent(), extraContent));
            getContentItemView().setMessageIntentSpanClickLisener(this);

        } else {
            // Clears any listener left over from an earlier bind of this view.
            getContentItemView().setMessageIntentSpanClickLisener(null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.message_system_info_content) {
            shareChatRecord();
        }
    }

    @Override
    public void updateDataItem(ConversationItem conv, MessageItem msg) {
        super.updateDataItem(conv, msg);
        // Content is rebuilt only when a source remote id is present.
        mFromConvRemoteId = msg.getExtraValue();
        if (mFromConvRemoteId != 0) {
            updateContent();
        }
    }

    protected final void shareChatRecord() {
        long originConvId = 0;
        // 使用 fromRemoteConvId 获取原始的会话ID
        switch (mExtraContentType) {
            case 106:
            case 107: {
                // For SaaS messages a negative id carries the flag in its top bit; for example, -1
                // becomes Long.MAX_VALUE.
                if (getMessage().isSaasMessage() && mFromConvRemoteId < 0) {
                    mFromConvRemoteId = handleIdFromLocal(mFromConvRemoteId);
                }
                try {
                    ConversationItem conv = null;

                    // Tries the remote id with 0 as the first ConversationID argument, then with
                    // 1.
                    conv = ConversationEngine.getInstance()
                            .getConversationItem(new ConversationItem.ConversationID(0, mFromConvRemoteId));
                    if (conv == null) {
                        conv = ConversationEngine.getInstance()
                                .getConversationItem(new ConversationItem.ConversationID(1, mFromConvRemoteId));
                    }

                    if (conv != null) {
                        originConvId = conv.getLocalId();
                    }
                } catch (Throwable tr) {
                    WwLog.log(5, TAG, "onClick", tr);
                    // Any failure during lookup falls back to edit mode.
                    originConvId = 0;
                }
                // Without a resolved conversation, types 106 and 107 fall through to default and
                // switch to edit mode 2.
                if (originConvId > 0) {
                    MessageListActivity.startActivityForForward(originConvId, mConversationId);
                    break;
                }
            }
            default: {
                notifySwitchEditMode(2);
                break;
            }
        }
    }

    @Override
    public boolean handleMessageIntentSpanClicked(Intent intent, String spantext) {
        boolean handled = false;
        if (103 == mExtraContentType || 104 == mExtraContentType) {
            handled = super.handleMessageIntentSpanClicked(intent, spantext);
        } else {
            // Compares against the same string used to build the link in updateContent, so only
            // that link starts sharing.
            if (TextUtils.equals(spantext,
                    WwUtil.getString(R.string.message_list_share_history_message))) {
                shareChatRecord();
                handled = true;
            } else {
                handled = super.handleMessageIntentSpanClicked(intent, spantext);
            }
        }
        return handled;
    }

    private long handleIdFromLocal(long id) {
        // 去掉saas标识
        id &= 0x7FFFFFFFFFFFFFFFL;
        return id;
    }

    @Override
    public int getType() {
        return 16;
    }
}
