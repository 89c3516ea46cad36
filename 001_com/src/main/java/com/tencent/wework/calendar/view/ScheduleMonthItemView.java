/*
 * Renders a horizontal list row for one schedule: a calendar color dot, the start time or an
 * all-day label, the subject, and up to two participant avatars. The constructor inflates the row
 * layout into this view and then binds the child views, so the fields are usable only after
 * construction. render fills them, and the avatars arrive through an asynchronous user lookup.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleMonthItemView extends LinearLayout {

    @BindView(R.id.color_tag)
    ScheduleColorView mColorView;

    @BindView(com.tencent.R.id.time)
    TextView mTimeTv;

    @BindView(R.id.subject)
    TextView mSubjectTv;

    @BindView(R.id.avatars)
    CollapseAvatarsView mAvatarsView;

    public ScheduleMonthItemView(Context context) {
        this(context, null);
    }

    public ScheduleMonthItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.common_s_list_item_bg_with_no_border);
        LayoutInflater.from(context).inflate(R.layout.schedule_month_item_view,
                this);
        int padding = WwUtil.dip2px(12.0f);
        // Sets vertical padding only; left and right become zero, overriding any padding from XML.
        setPadding(0, padding, 0, padding);
        ButterKnife.bind(this);
    }

    public void render(int calendarId, long startTimestamp, String subject, long[] uid, boolean isAllDay) {
        mColorView.setColor(CalendarUtil.getCalendarLabelShowColor(calendarId));
        // startTimestamp is in seconds, while Date expects milliseconds.
        Date date = new Date(startTimestamp * 1000);
        // Formats the time as 24-hour hours and minutes; it is shown only when the event is not
        // all-day.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeStr = timeFormat.format(date);
        mTimeTv.setText(isAllDay ? WwUtil.getString(R.string.calendar_full_day): timeStr);
        mSubjectTv.setText(subject);
        UserManager.getUserByIdWithScene(uid, 4, 0L, new IGetUserByIdCallback() {
            @Override
            public void onResult(int i, User[] users) {
                int maxUserToShow = 2;
                // Takes at most the first two users and adds them in reverse. CollapseAvatarsView
                // draws its list from the right edge leftward, so for users A and B the list is
                // [B, A], with B on the right and A on the left.
                int n = Math.min(maxUserToShow, users.length);
                List<String> avatars = new ArrayList<>();
                for (int j = n - 1; j >= 0; j--) {
                    User u = users[j];
                    avatars.add(u.getHeadUrl());
                }
                // n equals the list length, so every collected URL is shown; with no users n is 0
                // and the avatar row is emptied.
                mAvatarsView.setAvatars(avatars, n);
            }
        });
    }
}
