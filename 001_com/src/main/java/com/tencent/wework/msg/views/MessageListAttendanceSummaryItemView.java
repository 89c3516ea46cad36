/*
 * Shows a check-in push message as a title and text in an incoming message bubble, and opens the
 * attendance record for that day when the bubble is clicked. updateDataItem reads the message
 * entity, stores its dayBeginTime in a field and fills the holder's views. onClick later turns
 * that stored time into a year, month and day for the record screen.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.attendance.controller.AttendanceRecordActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListAttendanceSummaryItemView extends MessageListBaseItemView {

    private static final String LOG_TAG = "MessageListAttendanceSummaryItemView";

    /**
     * Start of the day in seconds, taken from the last entity that was a check-in message. It
     * stays 0 until then, which disables the click.
     */
    int dayBeginTime = 0;

    public MessageListAttendanceSummaryItemView(Context context) {
        super(context);
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_attendance_summary_item_layout;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    private ViewHolder holder;

    @Override
    public void updateDataItem(final ConversationItem dataItem, final MessageItem dataSubItem) {
        super.updateDataItem(dataItem, dataSubItem);
        // Views are looked up and listeners attached only on the first update of each instance.
        // Later updates reuse the holder.
        if (holder == null) {
            holder = new ViewHolder();
            holder.titleView = findViewById(com.tencent.R.id.title);
            holder.contentView = findViewById(com.tencent.R.id.content);

            // With auto-link off and the text view not clickable, the text view does not take the
            // tap itself, so taps are handled by the content view's listener.
            holder.contentView.setAutoLinkMask(0);
            holder.contentView.setClickable(false);

            contentView().setOnClickListener(this);
            contentView().setOnLongClickListener(this);
        }

        WwRichmessage.CheckinPushMessage checkinPushMessage = null;
        // An entity of another type fails the cast. The exception is swallowed and the variable
        // stays null.
        try {
            Object obj = dataSubItem.getMessageEntity();
            checkinPushMessage = (WwRichmessage.CheckinPushMessage) obj;
        } catch (Exception exception) {
        }

        // On a null or mismatched entity the method returns after the base update, keeping the
        // previous title, text and dayBeginTime.
        if (checkinPushMessage == null) {
            return;
        }
        dayBeginTime = checkinPushMessage.dayBeginTime;

        holder.titleView.setText(new String(checkinPushMessage.title));
        holder.contentView.setText(new String(checkinPushMessage.text));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_list_content_view:
                WwLog.w(LOG_TAG, "onClick day time", dayBeginTime);
                // The record screen opens only when the holder exists and a positive day time was
                // stored.
                if (holder != null && dayBeginTime > 0) {
                    AttendanceRecordActivity.Param params = new AttendanceRecordActivity.Param();
                    WwLog.i(LOG_TAG, "MessageListAttendanceSummaryItemView.onClick dayBeginTime: ", StringUtil.debugTime(((long) dayBeginTime) * 1000));
                    // Casting to long before multiplying keeps the seconds-to-milliseconds product
                    // in long range. An int product would overflow for present-day second values.
                    int[] ymd = DateUtil.getYearMonthDay(((long) dayBeginTime) * 1000);
                    // The three entries of ymd are copied in order into year, month and day.
                    params.year = ymd[0];
                    params.month = ymd[1];
                    params.day = ymd[2];
                    WwLog.i(LOG_TAG, "MessageListAttendanceSummaryItemView.onClick dayBeginTime: ", StringUtil.debugTime(((long) dayBeginTime) * 1000), "ymd", params.year, params.month, params.day);
                    WwUtil.startActivitySafely(AttendanceRecordActivity.obtainIntent(getContext(), params));
                }
                break;
        }
    }

    @Override
    public int getType() {
        // Fixed view type value for this kind of item.
        return 66;
    }


    static class ViewHolder {
        TextView titleView;
        TextView contentView;
    }
}
