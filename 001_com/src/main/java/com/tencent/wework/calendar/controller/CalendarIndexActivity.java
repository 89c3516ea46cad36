/*
 * Calendar home screen that shows either a month view or a week view inside mContainer and lets
 * the user open a new schedule or an existing one. initData registers for list-update events and
 * starts a chained load: the follow list first, then calendar info, whose success callback
 * refreshes every created container. initLayout binds the views, reads the saved month/week
 * choice, and calls toggleMonthWeek. That method builds each container lazily and swaps it into
 * mContainer. Date callbacks store the chosen day in mCreateInfoChooseTime, in seconds; the add
 * button and day double-clicks pass it to the edit screen. finish unregisters the event listener.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUISpanHelper;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.calendar.view.calendar.pager.CalendarBasePager;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;

import java.util.Calendar;

public class CalendarIndexActivity extends SuperActivity implements OnCalendarIndexListener, CalendarBasePager.DateActionListener {

    /**
     * Topics registered in initData and unregistered in finish; onTPFEvent compares against the
     * same literal string.
     */
    private static final String[] TOPICS = new String[]{"event_topic_calendar_list_update"};

    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;

    @BindView(com.tenpay.R.id.container)
    FrameLayout mContainer;

    @BindView(R.id.add_calendar)
    TextView mAddCalendarTv;

    /**
     * True shows the month container, false the week one; initLayout overwrites it from the stored
     * preference.
     */
    private boolean mIsMonth = true;
    /**
     * Half-day selected in week mode, first set from whether it is morning now and then updated by
     * the week container's listener; ignored while mIsMonth is true.
     */
    private boolean mWeekSelectMorning = CalendarUtil.isNowMorning();
    // 是否初始化过
    private boolean mIsInited = false;

    /**
     * Both containers are created on first use and kept after removal, so switching back reuses
     * the same view.
     */
    private CalendarMonthContainer mCalendarMonthContainer;
    private CalendarWeekContainer mCalendarWeekContainer;

    /**
     * Start of the new schedule in seconds since the epoch; stays 0 until onSelectDate or
     * onDayViewDoubleClick sets it.
     */
    private long mCreateInfoChooseTime;

    @OnClick(R.id.add_calendar)
    void onAddCalendar() {
        // Picks the origin ordinal for the edit screen: FROM_MONTH in month mode, otherwise the
        // morning or afternoon value according to mWeekSelectMorning.
        int type = mIsMonth ? CalendarEditActivity.ChooseType.FROM_MONTH.ordinal() :
                (mWeekSelectMorning ? CalendarEditActivity.ChooseType.FROM_WEEK_MORNING.ordinal()
                        : CalendarEditActivity.ChooseType.FROM_WEEK_AFTERNOON.ordinal());
        // 新建日程
        startActivity(CalendarEditActivity.createIntent(
                this,
                true,
                true,
                mCreateInfoChooseTime,
                type
        ));
    }

    /*
     * 获取日历信息的回调
     * */
    ICommonCallback loadCalendarInfoCallback = new ICommonCallback() {

        @Override
        public void call(int errCode, long param1, long param2, byte[] pbData) {
            // Only a zero error code refreshes; on failure the containers keep showing their
            // earlier data.
            if (errCode == 0) {
                updateSchedule();
            }
        }
    };

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        initCalendarFollowList();

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

    }

    /*
     * 初始化关注列表
     * */
    private void initCalendarFollowList() {
        {
            // The callback ignores errCode, so calendar info is reloaded even when loading the
            // follow list fails.
            WWCalendarManager.getInstance().loadCalendarFollowList(WwUtil.sVid, new ICommonCallback() {
                @Override
                public void call(int errCode, long param1, long param2, byte[] pbData) {
                    // 初始化日历关注列表数据完成
                    initCalendarInfo();
                }
            });
        }
    }

    /*
     * 初始化日历信息
     * */
    private void initCalendarInfo() {
        {
            // Shares loadCalendarInfoCallback, which refreshes both containers on success.
            WWCalendarManager.getInstance().reloadCalendarInfo(loadCalendarInfoCallback);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_calendar_index);
        // Binding must come before toggleMonthWeek, which adds children to mContainer and uses
        // mTopBarView's neighbours.
        ButterKnife.bind(this);
        // mIsInited is still false at this point, so toggleMonthWeek builds and shows a container
        // even though the mode value it receives is unchanged.
        this.mIsMonth = ConfigFactory.isCalendarEnterMonth();
        toggleMonthWeek(this.mIsMonth);
        // The content view is set directly above, so no view is returned.
        return null;
    }

    @Override
    public void initView() {
        initTopBar();
        int radiusAndDistance = WwUtil.dip2px(6.0F);
        Drawable titleDrawable = ContextCompat.getDrawable(this, R.drawable.ic_colleague_post_edit);
        // Builds the button label with the edit icon placed beside the add-schedule text, using
        // the 6dp pixel value for the icon's spacing.
        mAddCalendarTv.setText(QMUISpanHelper.generateSideIconText(true, radiusAndDistance, getResources().getString(R.string.calendar_add_schedule), titleDrawable));
        updateWaterMask();
    }

    @Override
    public boolean shouldShowWaterMask() {
        // 后台水印开关
        return EnterpriseManagerEngine.isCalendarMgrWatermarkEnabled();
    }

    private void initTopBar() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        // The title starts empty. onChangeMonth or onChangeWeek fill it once a container reports
        // the period it shows.
        updateTitle("");
        this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.icon_topbar_member, null);
        this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.icon_topbar_toggle, null);
        this.mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View v, int id) {
                switch (id) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON1:
                        onContactClick();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON2:
                        // Flips the mode; toggleMonthWeek also saves the new mode, so the next
                        // launch opens in the same mode.
                        toggleMonthWeek(!mIsMonth);
                        break;
                }
            }
        });
        // Double-tapping the bar snaps every container created so far back to today, including one
        // that is not currently attached.
        this.mTopBarView.setOnDoubleClickedListener(new TopBarView.IOnTopBarDoubleClickedListener() {
            @Override
            public void onTopBarDoubleClicked() {
                if (mCalendarWeekContainer != null) {
                    mCalendarWeekContainer.snapToTodayScreen();
                }
                if (mCalendarMonthContainer != null) {
                    mCalendarMonthContainer.snapToTodayScreen();
                }
            }
        });
    }

    private void updateTitle(String title) {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, title);
    }

    private void onContactClick() {
        // 通讯录协作成员
        startActivity(CalendarMemberActivity.createIntent(this));
    }

    /*
     * 切换月和周的模式
     * */
    private void toggleMonthWeek(boolean isMonth) {
        // Returns early only when the mode is unchanged and a container has already been shown;
        // the first call always goes on.
        if (mIsMonth == isMonth && this.mIsInited) {
            return;
        }
        this.mIsInited = true;
        this.mIsMonth = isMonth;
        // Saves the choice that initLayout reads on the next launch.
        ConfigFactory.setCalendarEnterMonth(this.mIsMonth);
        if (this.mIsMonth) {
            if (this.mCalendarWeekContainer != null) {
                // Keeps only one container as a child of mContainer at a time.
                this.mContainer.removeView(this.mCalendarWeekContainer);// 若有的话移除
            }
            if (mCalendarMonthContainer == null) {
                mCalendarMonthContainer = new CalendarMonthContainer(this);
                mCalendarMonthContainer.setOnCalendarIndexListener(this);
                mCalendarMonthContainer.setDateActionListener(this);
                mCalendarMonthContainer.setCalendarOrientation(1);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                mCalendarMonthContainer.setLayoutParams(lp);
            }

            // Detaches the container from any other parent first; addView throws
            // IllegalStateException for a view that still has a parent.
            if (mCalendarMonthContainer.getParent() != null) {
                ((ViewGroup) mCalendarMonthContainer.getParent()).removeView(mCalendarMonthContainer);
            }
            // Snapping before attaching makes every switch into month mode start on the current
            // date.
            this.mCalendarMonthContainer.snapToTodayScreen();
            mContainer.addView(mCalendarMonthContainer);
            mCalendarMonthContainer.refreshData();
        } else {
            if (this.mCalendarMonthContainer != null) {
                this.mContainer.removeView(mCalendarMonthContainer);// 若有的话移除
            }
            if (this.mCalendarWeekContainer == null) {
                this.mCalendarWeekContainer = new CalendarWeekContainer(this);
                this.mCalendarWeekContainer.setDateActionListener(this);
                this.mCalendarWeekContainer.setOnCalendarIndexListener(this);
                this.mCalendarWeekContainer.setCalendarOrientation(2);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                mCalendarWeekContainer.setLayoutParams(lp);
            }

            if (mCalendarWeekContainer.getParent() != null) {
                ((ViewGroup) mCalendarWeekContainer.getParent()).removeView(mCalendarWeekContainer);
            }

            // The page-change listener is set anew on each switch into week mode, replacing the
            // one set before.
            this.mCalendarWeekContainer.snapToTodayScreen();
            //早上下午切换
            mCalendarWeekContainer.setListener(new CalendarWeekContainer.PageChangeListener() {
                @Override
                public void onClickType(int type) {
                    // Type 0 means morning; any other value selects afternoon for the next new
                    // schedule.
                    mWeekSelectMorning = type == 0;
                }
            });
            mContainer.addView(mCalendarWeekContainer);
            mCalendarWeekContainer.refreshData();
        }
    }

    /**
     * Carries no extras; the screen picks month or week from the saved preference.
     */
    public static Intent obtainIntent(Activity activity) {
        Intent intent = new Intent(activity, CalendarIndexActivity.class);
        return intent;
    }

    /**
     * Long presses on a date are ignored.
     */
    @Override
    public void onLongClickDate(CalendarDayInfo day, View view) {

    }

    @Override
    public void onSelectDate(CalendarDayInfo info, View v) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so month 3 from info becomes index 2. Only the date
        // fields are set, so the time of day stays the current one.
        calendar.set(info.getYear(), info.getMonth() - 1, info.getDay());
        // Dividing by 1000 turns milliseconds into whole seconds, dropping the remainder.
        mCreateInfoChooseTime = calendar.getTimeInMillis() / 1000L;
    }

    @Override
    public void onChangeMonth(int year, int month) {
        // The title updates in both modes; the local calendar refresh below runs only in month
        // mode.
        updateTitle(String.format(getString(R.string.calendar_month_title), month, year));
        if (!this.mIsMonth) {
            return;
        }
        if (this.mCalendarMonthContainer != null) {
            // 月份变化时刷新本地系统日历
            this.mCalendarMonthContainer.refreshFromLocalSysCalendars(month, year);
        }
    }

    @Override
    public void onChangeWeek(int year, int month, int week) {
        // The week number is not used; only month and year go into the title.
        updateTitle(String.format(getString(R.string.calendar_week_title), month, year));
    }

    @Override
    public void onDayViewDoubleClick(CalendarDayInfo info, View view) {
        // Same date-to-seconds conversion as onSelectDate, so the double-clicked day becomes the
        // start of the new schedule opened below.
        Calendar calendar = Calendar.getInstance();
        calendar.set(info.getYear(), info.getMonth() - 1, info.getDay());
        mCreateInfoChooseTime = calendar.getTimeInMillis() / 1000L;

        int type = mIsMonth ? CalendarEditActivity.ChooseType.FROM_MONTH.ordinal() :
                (mWeekSelectMorning ? CalendarEditActivity.ChooseType.FROM_WEEK_MORNING.ordinal()
                        : CalendarEditActivity.ChooseType.FROM_WEEK_AFTERNOON.ordinal());
        // 新建日程
        startActivity(CalendarEditActivity.createIntent(
                this,
                true,
                true,
                mCreateInfoChooseTime,
                type
        ));
    }

    @Override
    public void goCalendarDetail(WWCalendarInfo info) {
        // Passes both the id and the full info object, and marks the detail screen as opened from
        // the main screen.
        startActivity(CalendarDetailActivity.createIntent(
                this,
                info.getCalendarId(),
                info,
                CalendarDetailActivity.FromType.FROM_MAIN.ordinal()
        ));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Refreshes every container that exists, whether or not it is currently attached to
     * mContainer.
     */
    private void updateSchedule() {
        if (mCalendarMonthContainer != null) {
            mCalendarMonthContainer.refreshData();
        }
        if (mCalendarWeekContainer != null) {
            mCalendarWeekContainer.refreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Mirrors the registration in initData with the same TOPICS array.
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }

    @Override
    public void onTPFEvent(String topic, int type, int arg1, int arg2, Object result) {
        // Only type 100 on the list-update topic triggers a refresh; other types and topics are
        // ignored.
        if (TextUtils.equals(topic, "event_topic_calendar_list_update") &&
                type == 100) {
            updateSchedule();
        }
    }
}
