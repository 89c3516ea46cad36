/*
 * System-info row for chat applications. After the base update, it replaces the content with text
 * that MessageManager builds from a numeric code and the applicant's user id.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;

public class MessageListChatApplicationSystemInfoItemView extends MessageListSystemInfoItemView {
    public MessageListChatApplicationSystemInfoItemView(Context context) {
        super(context);
    }

    public MessageListChatApplicationSystemInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateContent() {
        super.updateContent();

        // The content must be the decimal text of an int, for example "2" gives 2; anything else
        // throws NumberFormatException.
        int value = Integer.parseInt(String.valueOf(getContent()));

        final ConversationItem conversationItem = getConversationItem();
        final ConversationItem.ConversationSimpleMember conversationSimpleMember = conversationItem.getFirstMember(false);
        // With no first member, the applicant id falls back to 0.
        long applicantVid = conversationSimpleMember != null ? conversationSimpleMember.getUserId() : 0;
        SpannableStringBuilder spannableStringBuilder = MessageManager.getInstance().getChatApplySystemInfoMessage(getContext(), value, applicantVid);
        getContentItemView().setContent(spannableStringBuilder);
    }

    @Override
    public int getType() {
        return 130;
    }
}
