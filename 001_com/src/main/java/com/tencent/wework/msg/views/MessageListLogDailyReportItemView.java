/*
 * Shows an incoming journal summary notice with a title and a description, and on tap opens the
 * journal list for the time range the notice covers. updateDataItem fills a holder that is created
 * on first use from the message entity, and onClick reads the stored range back from it.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.wework.common.controller.CommonAppConvMenuActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;

/**
 * 日志总结通知
 */
public class MessageListLogDailyReportItemView extends MessageListBaseItemView {
    private static final String TAG = "MessageListLogDailyReportItemView";

    /**
     * Holds the bound text views and the current message's time range; created once and reused on
     * every later bind.
     */
    static class ViewHolder {
        TextView titleView;
        TextView contentView;
        long starttime = 0; // 日记开始时间
        long endtime = 0; // 日记结束时间
    }

    private ViewHolder holder;

    public MessageListLogDailyReportItemView(final Context context) {
        super(context);
    }

    @Override
    public void updateDataItem(final ConversationItem conversation, final MessageItem message) {
        super.updateDataItem(conversation, message);
        if (holder == null) {
            holder = new ViewHolder();
            holder.titleView = (TextView) findViewById(com.tencent.R.id.title);
            holder.contentView = (TextView) findViewById(com.tencent.R.id.content);
            // Auto-linking is turned off and the text view does not handle clicks, so taps reach
            // the content view's listener.
            holder.contentView.setAutoLinkMask(0);
            holder.contentView.setClickable(false);

            // The listeners are attached once, together with the holder.
            contentView().setOnClickListener(this);
            contentView().setOnLongClickListener(this);
        }

        // The range is reset on every bind, so a reused view never keeps the previous message's
        // range.
        holder.starttime = 0;
        holder.endtime = 0;
        WwJournal.JournalSumNotifyContent content = null;
        try {
            // A missing entity, or one of another type, makes the cast throw; the exception is
            // caught and the range stays 0.
            content = (WwJournal.JournalSumNotifyContent) message.getMessageEntity();
        } catch (final Exception ex) {
            content = null;
        }
        if (content != null) {
            holder.starttime = content.starttime;
            holder.endtime = content.endtime;
            holder.titleView.setText(content.title);
            holder.contentView.setText(content.desc);
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        final int viewId = v.getId();

        if (viewId == com.veltevio.wxwork.R.id.message_list_content_view) {
            WwLog.w(TAG, "onClick starttime, endtime=", holder.starttime, holder.endtime);
            // A start time of 0 means no valid entity was bound, so the tap records nothing and
            // opens nothing.
            if (holder != null && holder.starttime > 0) {
                StatisticsUtil.addCommonRecordByVid(78502885,
                        "log_notice_receive_click", 1);
                WorkLogStatic.startLogListActivity(holder.starttime, holder.endtime);
            }
        } else if (viewId == com.veltevio.wxwork.R.id.message_list_photo_image) {
            // Casts the view's context to Activity, so this view has to be hosted directly in an
            // Activity.
            CommonAppConvMenuActivity.startActivityForResult((Activity) v.getContext(),
                    10041L, 100);
        }
    }

    @Override
    protected int contentLayout() {
        return com.veltevio.wxwork.R.layout.message_list_log_daily_report_item_layout;
    }

    @Override
    protected int containerLayout() {
        // Always uses the incoming-message container.
        return com.veltevio.wxwork.R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    public int getType() {
        return 65;
    }
}
