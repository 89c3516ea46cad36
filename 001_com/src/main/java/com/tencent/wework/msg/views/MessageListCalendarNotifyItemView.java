/*
 * Calendar-notify message row. setCalendarNotifyMsg first lets the base row handle the message,
 * then passes the same message to the inner notify view returned by getNotifyItemView.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListCalendarNotifyItemView extends MessageListCalendarNotifyBaseItemView {
    public MessageListCalendarNotifyItemView(Context context) {
        super(context);
    }

    @Override
    public void setCalendarNotifyMsg(WwRichmessage.CalendarNotifyMsg notifyMsg) {
        super.setCalendarNotifyMsg(notifyMsg);
        getNotifyItemView().setCalendarNotifyMsg(notifyMsg);
    }
}
