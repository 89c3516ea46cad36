/*
 * Message list item that shows a weekly usage rate summary for super-admin job summary messages.
 * updateDataItem runs the base update first. Then, only for a JobSummarySuperAdminMessageItem, it
 * stores the item, passes it to the WeeklyUsageRateView content and sets the click handlers, where
 * tapping the info container opens the admin page for the message entity. The handlers read the
 * stored field when tapped, so they act on whichever item was bound last.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.WeeklyUsageRateView;
import com.tencent.wework.jobsummary.JobSummaryUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.JobSummarySuperAdminMessageItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListWeeklyUsageRateView extends MessageListBaseItemView {

    private TextView mAction = null;

    public MessageListWeeklyUsageRateView(Context context) {
        super(context);
    }

    public MessageListWeeklyUsageRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private JobSummarySuperAdminMessageItem mJobSummarySuperAdminMessageItem = null;

    @Override
    protected int contentLayout() {
        return R.layout.message_list_weekly_usage_rate_view_layout;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    public int getType() {
        return 139;
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem originMessageItem) {
        super.updateDataItem(conversationItem, originMessageItem);
        // A null or differently typed message keeps the previously bound item, content and
        // listeners in place.
        if (originMessageItem == null) {
            return;
        }

        if (!(originMessageItem instanceof JobSummarySuperAdminMessageItem)) {
            return;
        }

        mJobSummarySuperAdminMessageItem = (JobSummarySuperAdminMessageItem) originMessageItem;

        WeeklyUsageRateView contentView = (WeeklyUsageRateView) contentView();
        contentView.setData(mJobSummarySuperAdminMessageItem);
        contentView.getAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwRichmessage.JobSummarySuperAdminMsg message = mJobSummarySuperAdminMessageItem.getMessageEntity();
            }
        });
        contentView.getInfoContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobSummaryUtil.startAdminPage(mJobSummarySuperAdminMessageItem.getMessageEntity());
            }
        });
    }
 }
