/*
 * Represents a merged-forward record, which is a protobuf ForwardMessages holding a title and a
 * list of forwarded messages. doRefreshContent rebuilds all derived state: the per-message preview
 * lines, their joined text in mContent, the title in mExtraContent and the summary. The getters
 * read that state afterwards, so they reflect only the last refresh. mFromConversationType is also
 * set during that loop, and it decides both the group-chat title in getForwardSummary and the
 * value of getSourceConversationType.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessageItem extends MessageItem<WwRichmessage.ForwardMessages> {
    private static final String TAG = "ForwardMessageItem";
    /**
     * Holds one preview line per processed forwarded message, at most four. It is rebuilt on each
     * refresh and handed out directly by getReferenceContent.
     */
    private List<CharSequence> mReferenceContentList = new ArrayList<>();
    /**
     * Null until a refresh processes at least one forwarded message; after that it holds the
     * convType of the last one processed.
     */
    private Integer mFromConversationType;

    @Override
    protected int getViewType(boolean isOut) {
        return isOut ? 12 : 13;
    }

    @Override
    protected MessageNano parseMessage(byte[] content) {
        WwRichmessage.ForwardMessages msg = null;
        try {
            msg = WwRichmessage.ForwardMessages.parseFrom(content);
        } catch (Exception exception) {
            WwLog.w(TAG, "parseMessage", exception);
        }
        return msg;
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        if (getMessageEntity() == null) {
            WwLog.w(TAG, "message is null");
            return result;
        }

        // Cleared first so that repeated refreshes replace entries rather than append to them.
        mReferenceContentList.clear();

        CharSequence messageTitle = StringUtil.utf8String(getMessageEntity().messageTitle);
        messageTitle = StringUtil.getUnemptyCharSequence(messageTitle);
        String title = messageTitle.toString();

        setExtraState(getMessageEntity().isHistoryForward);
        // The title, adjusted by the history-forward flag, is kept in mExtraContent for
        // getForwardSummary and the receipt line.
        mExtraContent = getForwardMessageTitle(title, getMessageEntity().isHistoryForward);

        final WwRichmessage.ForwardMessage[] forwardMessages_nn = getMessageEntity().messages;
        StringBuilder sb_outMessage = new StringBuilder();
        try {
            // Only the first four forwarded messages become preview lines; with ten messages,
            // indices 0 to 3 are used. A line separator goes before every line except the first.
            for (int i = 0; i < Math.min(forwardMessages_nn.length, 4); ++i) {
                if (sb_outMessage.length() > 0) {
                    sb_outMessage.append(StringUtil.getLineSeparator());
                }
                WwRichmessage.ForwardMessage forwardMessage_nn = forwardMessages_nn[i];
                // This is overwritten on each pass, so the last processed message's conversation
                // type wins.
                mFromConversationType = forwardMessage_nn.convType;
                final CharSequence contentStr = generateForwardContent(getConversationId(), forwardMessage_nn, false);
                mReferenceContentList.add(contentStr);

                sb_outMessage.append(contentStr);
            }
        } catch (Exception exc) {
            WwLog.w(TAG, "generateForwardContent", exc);
        }
        mContent = sb_outMessage;

        // History forwards and ordinary forwards get different summary strings.
        if (isHistoryForwardMessages(getMessageEntity())) {
            result.setSummary(WwUtil.getString(R.string.conversation_summary_reference_history));
        } else {
            result.setSummary(WwUtil.getString(R.string.conversation_summary_reference));
        }
        return result;
    }

    @Override
    public String getForwardMessageTitle() {
        // Returns null when the payload did not parse.
        if (getMessageEntity() == null) {
            return null;
        }
        return StringUtil.utf8String(getMessageEntity().messageTitle);
    }

    @Override
    public WwRichmessage.ForwardMessages getForwardMessages() {
        return getMessageEntity();
    }

    @Override
    public List<CharSequence> getReferenceContent() {
        return mReferenceContentList;
    }

    @Override
    public String getH5RepresentString(IMessageItemDefine.MessageStatic messageStatic, int unReadMessageCount) {
        return WwUtil.getString(R.string.forward_message_mail_h5_string);
    }

    @Override
    public ResourceKey getForwardSummary() {
        CharSequence messageTitle = getExtraContent();
        // When the source conversation is a group, the stored title is replaced by one built from
        // the generic group-chat label. Either title is then prefixed with the reference summary
        // string.
        if (mFromConversationType != null && ConversationItem.isGroup(mFromConversationType) && getMessageEntity() != null) {
            messageTitle = getForwardMessageTitle(WwUtil.getString(R.string.common_group_chat), getMessageEntity().isHistoryForward);
        }
        return new ResourceKey(getContentType(), TextUtils.concat(WwUtil.getString(R.string.conversation_summary_reference), messageTitle));
    }

    @Override
    public int getSourceConversationType() {
        // Returns 0 when no refresh has recorded a conversation type.
        if (mFromConversationType == null) {
            return 0;
        }

        return mFromConversationType;
    }

    @Override
    public CharSequence getSearchSummary() {
        // Search matches against the joined preview lines of the forwarded messages.
        return StringUtil.getUnemptyCharSequence(mContent);
    }

    @Override
    public CharSequence getReceiptDetailSummary() {
        return TextUtils.concat(WwUtil.getString(R.string.app_record), StringUtil.toString(mExtraContent));
    }
}
