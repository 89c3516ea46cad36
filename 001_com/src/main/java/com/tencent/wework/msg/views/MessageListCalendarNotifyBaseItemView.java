/*
 * Base for calendar notification message items whose content view is a
 * MessageListCalendarNotifyView. Each updateDataItem copies the notification's description,
 * converted calendar info, operator vid and operation type into fields. A click on the content
 * view hands all four to the calendar detail screen, marked as coming from a notification.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.controller.CalendarDetailActivity;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class MessageListCalendarNotifyBaseItemView extends MessageListBaseItemView {

    /**
     * The same object as contentView(), cast in bindView.
     */
    private MessageListCalendarNotifyView notifyView;

    public MessageListCalendarNotifyBaseItemView(Context context) {
        super(context);
    }

    public MessageListCalendarNotifyView getNotifyItemView() {
        return notifyView;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_calendar_notify_item_replacement_layout;
    }

    @Override
    public int getType() {
        // Fixed view type value for this kind of item.
        return 128;
    }

    @Override
    public void bindView() {
        super.bindView();
        // The content layout must inflate a MessageListCalendarNotifyView, or this cast fails.
        notifyView = (MessageListCalendarNotifyView) contentView();
    }

    @Override
    public void initView() {
        // Does not call super.initView, and relies on bindView having already set notifyView.
        notifyView.setOnClickListener(this);
    }

    private String mDescription;
    private WWCalendarInfo wwCalendarInfo;
    private long mOperatorVid;
    /**
     * Operation type from the notification's type field, forwarded unchanged to the detail screen.
     */
    private int mCalendarOperateType;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_list_content_view:
                // Depends on updateDataItem having run, because wwCalendarInfo is null before
                // that.
                WwUtil.startActivitySafely(CalendarDetailActivity.createIntent(getContext(), wwCalendarInfo.getCalendarId(), wwCalendarInfo, mCalendarOperateType, mDescription, mOperatorVid, CalendarDetailActivity.FromType.FROM_NOTIFY_MESSAGE.ordinal()));
                break;
        }

    }

    public void setCalendarNotifyMsg(WwRichmessage.CalendarNotifyMsg calendarNotifyMsg) {
        // The description is decoded from its byte form. The other fields are copied as given and
        // overwrite the values from the previous bind.
        mDescription = StringUtil.getStringFromUTF8ByteString(calendarNotifyMsg.description);
        wwCalendarInfo = CalendarUtil.changePbinfoToWWinfo(calendarNotifyMsg.calendar);
        mOperatorVid = calendarNotifyMsg.opvid;
        mCalendarOperateType = calendarNotifyMsg.type;


    }

    @Override
    public void updateDataItem(ConversationItem dataItem, final MessageItem messageItem) {
        super.updateDataItem(dataItem, messageItem);
        setCalendarNotifyMsg(messageItem.getCalendarNotifyMsg());
    }

}
