/*
 * Row for a revoked message, shown as system info text. While the message was revoked less than
 * 300 seconds ago, a re-edit link is appended, and tapping it dispatches a re-edit event.
 * updateDataItem keeps the item so setContent can check its revoke time, and initView routes link
 * span clicks back to this view.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.MessageListRefreshHelper;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;

public class MessageListRevokedMessageItemView extends MessageListSystemInfoItemView implements IOnMessageIntentSpanClickLisener {

    private static final String TAG = "MessageListRevokedMessageItemView";
    private MessageItem mMessageItem;
    
    public MessageListRevokedMessageItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // Adds auto-link mask 256 and sends span clicks to handleMessageIntentSpanClicked.
        getContentItemView().addAutoLinkMask(256);
        getContentItemView().setMessageIntentSpanClickLisener(this);
        
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        // Stored before the parent update, so any setContent call it makes sees this item.
        mMessageItem = messageItem;
        super.updateDataItem(conversationItem, messageItem);
    }

    @Override
    public int getType() {
        return 111;
    }
    
    @Override
    public void setContent(CharSequence content) {
        StringBuilder builder = new StringBuilder(content);

        if (mMessageItem != null) {
            // Times are compared in seconds, since the remaining time is scaled by 1000 for the
            // delay. E.g. revoked 120 s ago: delta is 120, a task for the item's local id is added
            // with a delay of 180000, and a space plus the re-edit link follow the text.
            long nDelta = Math.abs(ConversationEngine.estimateCurrentServerTime() - mMessageItem.getRevokTime());
            if (nDelta < 300L) {
                MessageListRefreshHelper.getInstance().addTask(mMessageItem.getLocalId(), (300L - nDelta) * 1000L);

                builder.append(' ');
                builder.append(JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_reedit)));
                
                
            }
        }
        super.setContent(builder);
    }

    @Override
    public boolean handleMessageIntentSpanClicked(Intent intent, String characterSequence) {
        // Counts one re-edit statistic, then dispatches operation 108 on the message-item topic
        // with the context's hash code and this row's message id; returning true consumes the
        // click.
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.REEDIT_REVOKE_TXT_MSG, 1);
        WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_operation",
                108, 0, getContext().hashCode(),
                getMessageID());
        return true;
    }

    @Override
    protected boolean isSupportEditMode() {
        return true;
    }

    @Override
    protected void resetView(Integer horizontalMargin) {
        // Ignores the given margin and always uses the checkbox left margin.
        super.resetView(WwUtil.getDimen(R.dimen.message_list_checkbox_margin_left));
    }
}
