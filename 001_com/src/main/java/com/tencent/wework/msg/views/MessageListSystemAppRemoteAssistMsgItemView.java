/*
 * Displays a remote-assistance system message whose text depends on which platform accepted or
 * rejected the session and on how it ended. updateDataItem first caches the platform name and the
 * invite and record types from the message, then runs the base update. setContent later reads
 * those cached values. Content from a mobile platform is shown as given; for other platforms it is
 * rebuilt from a string resource, holding either the call duration found in the text or the
 * original text.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.util.RemoteCtrlUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageListSystemAppRemoteAssistMsgItemView extends MessageListSystemInfoItemView {
    private static final String TAG = "MessageListSystemAppRemoteAssistMsgItemView";
    private static final String DEFAULT_ACCEPT_OR_REJECT_PLATFORM = "Windows";// 默认接取或者拒绝的平台
    private String mContent;
    private int mInviteType;
    private int mRecordType;
    private String mAcceptOrRejectPlatform;

    public MessageListSystemAppRemoteAssistMsgItemView(final Context context) {
        super(context);
    }

    @Override
    public void updateDataItem(final ConversationItem conversationItem, final MessageItem messageItem) {
        // This runs before the base update so that the platform and record type read by setContent
        // belong to this message and not to the one bound before.
        setPVMergeMessageContent(messageItem);
        super.updateDataItem(conversationItem, messageItem);
    }

    @Override
    public void setContent(CharSequence content) {
        Log.d(TAG, "setContent", "RecordType", mRecordType, "Content", content);
        // 来自移动端的消息直接显示内容
        try {
            // If this check throws, for example when no message is bound, control falls through to
            // the rebuilt text below.
            if (RemoteCtrlUtil.isMobilePlatform(getMessageItem().getPVMergeValidPlatform())) {
                mContent = content.toString();
                super.setContent(mContent);
                return;
            }
        } catch (Exception e) {
        }
        // 非来自移动端的消息，用content内容进行拼装
        if (mRecordType == 5) {
            // 正常会话结束
            String callCostTime = "00:00";
            try {
                // Takes the first duration-like match: mm:ss, with an optional leading hours part.
                // In text ending "1:02:03" it yields "1:02:03"; with no match the default 00:00
                // stays.
                String patternRegular = "([0-9]+\\:)?[0-9]{2}\\:[0-9]{2}";
                Pattern pattern = Pattern.compile(patternRegular);
                Matcher matcher = pattern.matcher(content);
                if (matcher.find()) {
                    callCostTime = matcher.group();
                }
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            mContent = WwUtil.getString(R.string.remote_assist_normal_end, mAcceptOrRejectPlatform, callCostTime);
        } else {
            // 异常会话结束/或者用户拒绝
            mContent = WwUtil.getString(R.string.remote_assist_other_end, mAcceptOrRejectPlatform, content);
        }
        // Both non-mobile branches pass the rebuilt text, not the argument, to the base view.
        super.setContent(mContent);
    }

    private void setPVMergeMessageContent(MessageItem messageItem) {
        // Codes 2, 4 and 8 map to named platforms; any other value falls to the default name.
        switch (messageItem.getPVMergeValidPlatform()) {
        case 2:
            mAcceptOrRejectPlatform = "MacOS";
            break;
        case 4:
            mAcceptOrRejectPlatform = "iOS";
            break;
        case 8:
            mAcceptOrRejectPlatform = "Android";
            break;
        default:
            // 这里平台未知,默认显示平台windows
            mAcceptOrRejectPlatform = DEFAULT_ACCEPT_OR_REJECT_PLATFORM;
        }
        // Both types are read again on every update, so each binding overwrites the previous
        // message's values.
        mInviteType = messageItem.getPVMergeSingleConvInviteType();
        mRecordType = messageItem.getPVMergeSingleConvRecordType();
    }

    @Override
    public int getType() {
        return 148;
    }
}
