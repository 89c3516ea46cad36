/*
 * Item shown as system text for receipt mode. It keeps the raw content and appends a tappable exit
 * link when receipt mode is on and the item qualifies. A tap on that link asks the conversation
 * engine to leave receipt mode and shows progress until the callback returns. Content,
 * receipt-mode state and the user's exit flag arrive through setContent, setExtraState and
 * updateDataItem, and each of these calls refreshContent so the shown text uses the latest values.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.Message;

public class MessageListReceiptModeStartItemView extends MessageListSystemInfoItemView {

    private static final String TAG = "MessageListReceiptModeStartItemView";

    private CharSequence mContent;
    /**
     * These boxed Booleans stay null until their first setter runs; the checks treat null like
     * false, so no link is added before both are known.
     */
    private Boolean mIsReceiptMode;
    private long mReceiptModeStartTime;
    private Boolean mIsSelfExited;
    private ICommonResultCallback mReceiptModeExitCallback;

    public MessageListReceiptModeStartItemView(Context context) {
        super(context);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Dismisses the progress shown in handleMessageIntentSpanClicked, whatever result code
        // comes back.
        mReceiptModeExitCallback = new ICommonResultCallback() {
            @Override
            public void onResult(int ret) {
                dismissProgress();
            }
        };

    }

    private void refreshContent() {
        // 退出入口只拼接到显示文本上，不写回 mContent，避免重复刷新时叠加
        CharSequence content = mContent;
        // Example: with content X and receipt mode on, a qualifying item shows X, a space and the
        // exit link; a non-qualifying one keeps extra empty and shows X unchanged.
        if(mContent != null && mIsReceiptMode != null && mIsReceiptMode) {
            CharSequence extra = "";
            if(hasReceiptModeQuitEntry()) {
                extra = TextUtils.concat(" ", JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_exit)));
            }

            content = TextUtils.concat(mContent, extra);
        }

        super.setContent(content);
    }

    private boolean hasReceiptModeQuitEntry() {
        // The entry needs three things: extra content type 105, a send time not before the
        // receipt-mode start time, and mIsSelfExited explicitly false.
        final boolean received = mExtraContentType == 105;
        if(received && mSendTime >= mReceiptModeStartTime) {
            if(mIsSelfExited != null && !mIsSelfExited) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setContent(CharSequence content) {
        // The parent gets the raw text first; refreshContent then sets it again with the link when
        // one applies.
        super.setContent(content);
        mContent = content;

        refreshContent();
    }

    @Override
    public void setExtraState(
            final int extraContentType,
            final CharSequence content,
            boolean hasUnreadMessage,
            boolean isIgnoreMessage,
            CharSequence title,
            int additinalFlag,
            final Message mModelMessage,
            boolean isOriginalPicture,
            boolean isReceiptMode,
            int receiptMessageCount,
            long receiptModeStartTime,
            boolean isReceiptModeExitable,
            int msgItemType,
            boolean isMessageListGroupMember, final @MessageItem.FileState int fileTransferState, boolean isTeamSelectMode, boolean hasEditPermission
    ) {
        super.setExtraState(extraContentType, content, hasUnreadMessage, isIgnoreMessage, title,
                additinalFlag, mModelMessage, isOriginalPicture, isReceiptMode,
                receiptMessageCount, receiptModeStartTime, isReceiptModeExitable,
                msgItemType, isMessageListGroupMember, fileTransferState, isTeamSelectMode, hasEditPermission);

        // Stored after the parent call, so refreshContent sees the new mode and start time.
        mIsReceiptMode = isReceiptMode;
        mReceiptModeStartTime = receiptModeStartTime;

        refreshContent();
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        // Taken from the conversation on each bind; only a false value lets the exit link appear.
        mIsSelfExited = conversationItem.isExit();
        refreshContent();
    }

    @Override
    public boolean handleMessageIntentSpanClicked(Intent intent, String content) {
        Log.d(TAG, "handleMessageIntentSpanClicked", "name", content);
        // Only type 105 starts the exit; progress is shown only when exitReceiptMode returns true,
        // and the callback set in initData dismisses it.
        if(mExtraContentType == 105) {
            if(ConversationEngine.getInstance().exitReceiptMode(getContext(), mConversationId, mReceiptModeExitCallback)) {
                showProgress(WwUtil.getString(R.string.message_list_exiting_receipt_mode));
            }
        }

        // Returns true in every case, so the tap counts as handled even when no exit was started.
        return true;
    }
}
