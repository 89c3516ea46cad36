/*
 * Base for calendar-card message items. It shows the event topic with expressions, the start date,
 * either a full-day label or the start time, a calendar icon and a bottom bar. updateDataItem
 * converts the card's protocol info into a calendar info object and keeps it together with the
 * sender id. A click passes both to the calendar detail screen. A long click on the content opens
 * an operation list whose entries depend on the base class's revoke and delete checks.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.wework.calendar.controller.CalendarDetailActivity;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.CalendarProtocol;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MessageListCalendarBaseItemView extends MessageListBaseItemView {

    /**
     * ButterKnife.bind in bindView fills these four fields.
     */
    @BindView(com.tencent.R.id.title)
    EmojiconTextView mTitleTv;
    @BindView(R.id.date)
    TextView mDateTv;
    @BindView(com.tencent.R.id.time)
    TextView mTimeTv;
    @BindView(R.id.msg_icon)
    PhotoImageView mPiv;
    /**
     * Converted calendar info from the last update, read by the click handler.
     */
    private WWCalendarInfo mCalendarInfo;
    /**
     * Sender of the last bound message, passed on to the detail screen.
     */
    private long fromSenderVid;

    public MessageListCalendarBaseItemView(Context context) {
        super(context);
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_incoming_calendar_item_layout;
    }

    @Override
    public void initView() {
        super.initView();
        // Routes click and long click on the content view to this class's onClick and onLongClick.
        contentView().setOnClickListener(this);
        contentView().setOnLongClickListener(this);
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void updateDataItem(ConversationItem dataItem, final MessageItem messageItem) {
        super.updateDataItem(dataItem, messageItem);

        // Expects the message to carry a calendar card. The topic is wrapped in a builder so
        // expression text can be formatted into it before it is set.
        CalendarProtocol.CalendarInfo sourceInfo = messageItem.getCalendarCardMsg().calendar;
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceInfo.topic);
        WeworkStringUtil.formatExpressionText(builder, mTitleTv);
        mTitleTv.setText(builder);

        // The icon URL and the bottom bar use the same business id, 10049. svg_icon_calendar is
        // passed along with the URL.
        mPiv.setImage(com.tencent.wework.common.utils.SystemAppUtils.getImageUrlByBusinessId(10049L), R.drawable.svg_icon_calendar);

        // 修正末行额外行距导致的底部间距
        LinearLayout.LayoutParams paramTitle = (LinearLayout.LayoutParams) mTitleTv.getLayoutParams();
        // When QMUIViewHelper reports the last-line spacing error, a negative margin equal to the
        // title's extra line spacing pulls the bottom in. Otherwise the margin is set back to 0,
        // so a value from an earlier bind cannot remain.
        paramTitle.bottomMargin = QMUIViewHelper.getIsLastLineSpacingExtraError() ? -getResources().getDimensionPixelSize(R.dimen.colleague_message_item_title_lineSpacingExtra) : 0;
        mTitleTv.setLayoutParams(paramTitle);

        mCalendarInfo = CalendarUtil.changePbinfoToWWinfo(sourceInfo);

        // The date and time text come from the protocol startTime in seconds. The all-day test
        // instead uses the converted info's start, end and all-day flag.
        long startTime = sourceInfo.startTime;
        mDateTv.setText(formatTimeStringYMd(startTime));
        mTimeTv.setText(CalendarUtil.isAllDayInfo(mCalendarInfo.getStartTime(), mCalendarInfo.getEndTime(), mCalendarInfo.isAllDay())
                ? WwUtil.getString(R.string.calendar_full_day)
                : formatTimeStringHms(startTime));

        // The bottom icon and text are set only when ViewUtil.setViewVisibility returns true for
        // the bottom bar.
        if (ViewUtil.setViewVisibility(getBottomBar(true), true)) {
            SystemAppUtils.setMsgViewBottomIconAndText(this, R.drawable.icon_calendar_small, 10049L, R.string.calendar_schedule_assistant);
        }
        fromSenderVid = messageItem.getSenderId();
    }

    /**
     * Converts seconds to a year-month-day string in the default locale and time zone, creating a
     * new formatter on each call.
     */
    private String formatTimeStringYMd(long timeStamp) {
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        String dateString = format.format(date);
        return dateString;
    }

    /**
     * Converts seconds to a 24-hour hours:minutes string, so a start at 14:05 local time gives
     * "14:05".
     */
    private String formatTimeStringHms(long timeStamp) {
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String dateString = format.format(date);
        return dateString;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long click on the content view is handled here and returns true, so the short-circuit
        // skips super.onLongClick. Other views fall through to super.
        boolean doCustomerLongClick = false;
        switch (v.getId()) {
            case R.id.message_list_content_view:
                doCustomerLongClick = true;
                showMoreOperationList();
                break;
        }
        return doCustomerLongClick
                || super.onLongClick(v);
    }

    /**
     * Entries are added in display order, and the dialog's index which is passed back to
     * data.doOperation to run the matching action. Forward and multi-select always appear; revoke
     * and delete appear only when canRevoke and canDelete allow.
     */
    @Override
    protected void showMoreOperationList() {
        super.showMoreOperationList();

        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        data.put(WwUtil.getString(R.string.common_forward), new Runnable() {
            @Override
            public void run() {
                doSingleForward();
            }
        });

        if (canRevoke()) {
            data.put(WwUtil.getString(R.string.revoke), new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }
        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });
        if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }

        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                data.doOperation(which);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_list_content_view:

                // Opens the detail screen with the calendar id, the full info, the share-message
                // origin as an ordinal and the sender id. It relies on updateDataItem having set
                // mCalendarInfo.
                WwUtil.startActivitySafely(CalendarDetailActivity.createIntent(getContext(), mCalendarInfo.getCalendarId(), mCalendarInfo, CalendarDetailActivity.FromType.FROM_SHARE_MESSAGE.ordinal(), fromSenderVid));
                break;
        }
    }
}
