/*
 * Shows one calendar notification as an icon chosen from the message type, plus title, subject and
 * description text decoded from the message's UTF-8 byte fields. initLayout inflates the layout
 * into this view, and bindView has ButterKnife fill the four annotated fields.
 * setCalendarNotifyMsg writes straight to those fields, so the view must already be bound when it
 * runs.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListCalendarNotifyView extends BaseLinearLayout {
    /**
     * Title and description ids come from com.tenpay.R, while avatar and subject ids come from
     * com.veltevio.wxwork.R; the binding class looks them up the same way.
     */
    @BindView(com.tenpay.R.id.item_title)
    TextView mTitleTv;

    @BindView(R.id.item_avatar)
    ImageView mAvatarIv;

    @BindView(R.id.item_subject)
    TextView mSubjectTv;

    @BindView(com.tenpay.R.id.item_desc)
    TextView mDescTv;

    public MessageListCalendarNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendarNotifyMsg(WwRichmessage.CalendarNotifyMsg msg) {
        int type = msg.type;
        // Types fall into four icon groups: 1 and 6 use the add icon, 2 and 5 the edit icon, and 3
        // and 4 the delete icon. Any other value, such as 0 or 7, gets the reject icon.
        if (type == 1 || type == 6) {
            mAvatarIv.setImageResource(R.drawable.icon_calendar_msg_add);
        } else if (type == 2 || type == 5) {
            mAvatarIv.setImageResource(R.drawable.icon_calendar_msg_edit);
        } else if (type == 3 || type == 4) {
            mAvatarIv.setImageResource(R.drawable.icon_calendar_msg_delete);
        } else {
            mAvatarIv.setImageResource(R.drawable.icon_calendar_msg_reject);
        }

        mTitleTv.setText(StringUtil.getStringFromUTF8ByteString(msg.title));
        mSubjectTv.setText(StringUtil.getStringFromUTF8ByteString(msg.subject));
        // type 6 is a reminder, whose description is built from the message
        if (type == 6) {
            mDescTv.setText(MessageItem.getDescForCalendarNotifyRemind(msg));
        } else {
            mDescTv.setText(StringUtil.getStringFromUTF8ByteString(msg.description));
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        final View layout = inflater.inflate(R.layout.calendar_message_log_item_view, this);
        setOrientation(VERTICAL);
        return layout;
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void onChildrenLayoutFinished() {
        super.onChildrenLayoutFinished();
    }
}
