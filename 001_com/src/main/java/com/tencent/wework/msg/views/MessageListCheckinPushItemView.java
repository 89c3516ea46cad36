/*
 * Incoming message row that shows a title and a body taken from the message item. Tapping the
 * row's content container opens one of two destinations, chosen by a static flag on
 * ConversationListFragment: the attendance screen or an enterprise app info page. updateDataItem
 * looks up the two text views and attaches the click and long-click listeners on every bind, so
 * taps only do something after a bind.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.attendance.controller.AttendanceActivity2;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.msg.controller.ConversationListFragment;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

public class MessageListCheckinPushItemView extends MessageListBaseItemView implements View.OnClickListener {

    private static final String LOG_TAG = "MessageListCheckinPushItemView";

    TextView titleView;
    TextView contentView;

    public MessageListCheckinPushItemView(Context context) {
        super(context);
    }

    public MessageListCheckinPushItemView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_checkin_push_item_view;
    }

    @Override
    public void updateDataItem(ConversationItem conversationitem,
            MessageItem messageitem) {
        super.updateDataItem(conversationitem, messageitem);

        // Both views are looked up again on each bind instead of being cached in the fields once.
        titleView = (TextView) findViewById(com.tencent.R.id.title);
        contentView = (TextView) findViewById(com.tencent.R.id.content);
        // Clearing the auto-link mask and making the body non-clickable stops the text from
        // grabbing taps, so they reach the container listeners registered below.
        contentView.setAutoLinkMask(0);
        contentView.setClickable(false);

        contentView().setOnClickListener(this);
        contentView().setOnLongClickListener(this);

        titleView.setText(messageitem.getTitle());
        contentView.setText(messageitem.getContent());
    }

    @Override
    public int getType() {
        return 23;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The flag is read at tap time, so its value when the user taps decides the target, not
        // its value at bind time.
        if (ConversationListFragment.sIsAttendanceAppOpen) {
            StatisticsUtil.addCommonRecordByVid(78502610, "enter_card", 1);
            // The request asks the attendance screen to force duty-check selection and clear
            // unread state, with the source field set to 2.
            AttendanceActivity2.Param param = new AttendanceActivity2.Param();
            param.from = 2;
            param.isForceSelectDutyCheck = true;
            param.needClearUnread = true;
            getContext().startActivity(AttendanceActivity2.obtainIntent(getContext(), param));
        } else {
            // This path uses the application context rather than the view's context.
            EnterpriseAppInfoActivity.open(WwUtil.APPLICATION_CONTEXT, EnterpriseAppInfoActivity
                    .obtainAppItemData(10011L));
        }
    }
}
