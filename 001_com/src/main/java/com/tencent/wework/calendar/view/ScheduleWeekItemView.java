/*
 * Renders one row of a weekly schedule list. The row shows an avatar and a name and, when it holds
 * an event, that event's start time (or an all-day label), its subject and a label color. The
 * constructor inflates the row layout into the view itself and only then binds the fields, so the
 * fields can be used only after construction. render can be called again on the same row: both
 * branches reset the visibility of the event and empty-state views, and the name and avatar are
 * then filled in from a user lookup callback.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 周视图 - 列表项
 */

public class ScheduleWeekItemView extends LinearLayout {

    @BindView(R.id.item_avatar)
    PhotoImageView mAvatarView;
    @BindView(R.id.item_name)
    EmojiconTextView mNameTv;
    @BindView(R.id.item_content_area)
    LinearLayout mContentArea;
    @BindView(R.id.item_time)
    TextView mTimeTv;
    @BindView(R.id.item_subject)
    TextView mSubjectTv;
    @BindView(R.id.item_color_tag)
    ScheduleColorView mColorView;
    @BindView(R.id.item_no_schedule)
    TextView mNoneScheduleTv;

    public ScheduleWeekItemView(Context context) {
        this(context, null);
    }

    public ScheduleWeekItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The background is set on the row itself, so the whole row, padding included, shows
        // list-item press feedback.
        setBackgroundResource(R.drawable.common_s_list_item_bg_with_no_border);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this row must come before ButterKnife.bind, because binding looks up the
        // item ids among the children this call adds.
        inflater.inflate(R.layout.schedule_week_item_view, this);

        // Vertical padding is 11dp and horizontal padding is 14dp, converted to pixels.
        final int padding = WwUtil.dip2px(11);
        final int paddingH = WwUtil.dip2px(14);
        setPadding(paddingH, padding, paddingH, padding);

        ButterKnife.bind(this);
    }

    /**
     * isWeekId picks between the event state and the empty state; info is read only in the event
     * branch.
     */
    public void render(WWCalendarInfo info, long userVid, boolean isWeekId) {
        // 日程数据
        if (isWeekId) {
            mNoneScheduleTv.setVisibility(GONE);
            mContentArea.setVisibility(VISIBLE);
            mColorView.setVisibility(VISIBLE);
            // 时间显示
            final Date start = new Date(info.getStartTime() * 1000L);
            final String startTimeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(start);
            // The all-day decision comes from CalendarUtil using start, end and the flag; when it
            // holds, the fixed text replaces the formatted HH:mm time.
            final boolean isAllDayMode = CalendarUtil.isAllDayInfo(info.getStartTime(), info.getEndTime(), info.isAllDay());
            mTimeTv.setText(isAllDayMode ? "全天" : startTimeStr);
            mSubjectTv.setText(info.getSubject());
            // 日程标签颜色
            int labelColor = CalendarUtil.isCalendarInfoHasLabel(info) ? info.getCalendarLabel().getLabelColor()
                    : CalendarUtil.getDefaultCalendarLabelColor();
            // An event without its own label falls back to the default label color, and either raw
            // color is mapped through getCalendarLabelShowColor before it reaches the color tag.
            mColorView.setColor(CalendarUtil.getCalendarLabelShowColor(labelColor));
            mNameTv.setTextColor(ContextCompat.getColor(getContext(), R.color.config_color_gray_1));
        } else {
            mNoneScheduleTv.setVisibility(VISIBLE);
            mContentArea.setVisibility(GONE);
            mColorView.setVisibility(GONE);
            // Rows without an event show the name in the lighter gray_6 instead of gray_1.
            mNameTv.setTextColor(ContextCompat.getColor(getContext(), R.color.config_color_gray_6));
        }
        // The row is enabled exactly when it shows an event.
        setEnabled(isWeekId);

        // 头像
        UserManager.getUserByIdWithScene(userVid, 4, 0, new IGetUserCallback() {
            @Override
            public void onResult(int i, User user) {
                // The name and avatar are set only inside this callback; the int result code is
                // not read.
                mNameTv.setText(user.getDisplayName());
                mAvatarView.setContact(user.getHeadUrl());
            }
        });
    }
}
