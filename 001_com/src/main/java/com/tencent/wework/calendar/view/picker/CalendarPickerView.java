/*
 * Lets the user pick a date and time. A tab row holds date and time titles and a done button, and
 * below it sits either a month calendar or a time picker, chosen by mState. onMeasure gives both
 * content views the height left under the tab row. onLayout pushes the visible content and the tab
 * row down by mTopOffset so they sit at the bottom. A date selection, a time change or Done
 * combines the pager's selected day with the picker's hour and minute and passes the result to
 * ActionListener. When the month pager's height changes, the tab row and calendar slide there by
 * animation, and the offset becomes a real layout shift when the animation ends.
 */
package com.tencent.wework.calendar.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.TimePicker;
import com.tencent.mail.calendar.view.TranslateValueAnimation;
import com.tencent.wework.calendar.view.calendar.CalendarMonthLayout;
import com.tencent.wework.calendar.view.calendar.UnlimitedViewPager;
import com.tencent.wework.calendar.view.calendar.model.CalendarDataManager;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.calendar.view.calendar.pager.CalendarBasePager;
import com.tencent.wework.calendar.view.calendar.pager.CalendarMonthPager;

import java.util.Calendar;

public class CalendarPickerView extends ViewGroup implements View.OnClickListener,
        TimePicker.OnTimeChangedListener, UnlimitedViewPager.PageAnimationListener,
        CalendarBasePager.DateActionListener {

    private static final String TAG = "CalendarPickerView";
    
    /**
     * DATE and TIME are the values of mState and of changeTabSelected's argument, and they name
     * the tab that is shown.
     */
    public static final int DATE = 0;
    public static final int TIME = 1;

    //偏移量
    private int mTopOffset;

    //外部的监听
    private ActionListener mActionLister;

    //动画的监听
    private OffsetAnimationListener mAnimationListener;

    /**
     * Set by a tab switch so the next onLayout repositions every child even if the bounds did not
     * change; onLayout clears it.
     */
    private boolean mIsTabChanged;

    /**
     * 初始日期
     */
    private Calendar mOrignalTime;

    //控件
    private LinearLayout mTabContainer;
    private TextView mDateTitleTv;
    private View mDateTimeDivider;
    private TextView mTimeTitleTv;
    private Button mDoneBtn;

    private CalendarMonthLayout mCalendarMonthLayout;
    private CalendarMonthPager mCalendarMonthPager;

    private TimePicker mTimePicker;

    /**
     * The pick type decides which titles are shown and whether the time appears in 24-hour form or
     * with AM/PM.
     */
    public static final int DATE_PICKER_TYPE_TIME = 0;
    public static final int DATE_PICKER_TYPE_DATE = 1;
    public static final int DATE_PICKER_TYPE_DATE_TIME = 2;
    public static final int DATE_PICKER_TYPE_DATE_AM_PM = 3;

    /**
     * Has no members; it marks the ints that hold one of the DATE_PICKER_TYPE_ values.
     */
    public @interface PICK_TYPE {}

    private
    @PICK_TYPE
    int mPickerType = DATE_PICKER_TYPE_DATE_TIME;

    /**
     * Starts at DATE, so changeTabSelected(DATE) returns at once until the user has switched tabs.
     */
    private int mState = DATE;

    /**
     * While true, onClick ignores every tap.
     */
    private boolean mIsAnimating = false;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.calendar_picker_dialog, this);
        mTabContainer = (LinearLayout) findViewById(R.id.calendar_tap_buttons); // 选项卡，选择“日期”和“时间”的地方
        mDateTitleTv = (TextView) findViewById(R.id.date_title);
        mDateTimeDivider = findViewById(R.id.date_time_divider);
        mTimeTitleTv = (TextView) findViewById(R.id.time_title);
        mDoneBtn = (Button) findViewById(R.id.done_button);  //确定按钮，计算并返回时间

        mCalendarMonthLayout = (CalendarMonthLayout) findViewById(R.id.calendar_month_layout);
        mCalendarMonthPager = mCalendarMonthLayout.getCalendarPager();

        mTimePicker = (TimePicker) findViewById(R.id.time_picker_view);
        mCalendarMonthPager.setSelectedDayChangeAuto(false);
        // This view receives date selection and page-animation callbacks from the month pager.
        mCalendarMonthPager.setDateActionListener(this);
        mCalendarMonthPager.setPageAnimationListener(this);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setOnTimeChangedListener(this);

        // The time title starts from the picker's own current time, before any call to setTime;
        // for example 9:05 shows as "09:05".
        int currentHour = mTimePicker.getCurrentHour();
        int currentMinute = mTimePicker.getCurrentMinute();
        mTimeTitleTv.setText(String.format("%02d:%02d", currentHour, currentMinute));

        mDateTitleTv.setOnClickListener(this);
        mDateTitleTv.setSelected(mState == DATE);
        mTimeTitleTv.setOnClickListener(this);
        mTimeTitleTv.setSelected(mState == TIME);
        mDoneBtn.setOnClickListener(this);
    }


    public void setDatePickerType(@PICK_TYPE int pickerType) {
        // Only the AM/PM type turns off 24-hour mode.
        mTimePicker.setIs24HourView(pickerType != DATE_PICKER_TYPE_DATE_AM_PM);
        // Any value that is not one of the first three types falls to the last branch and is
        // stored as DATE_TIME.
        if (pickerType == DATE_PICKER_TYPE_DATE) {
            mPickerType = pickerType;
            mTimeTitleTv.setVisibility(View.GONE);
            mDateTimeDivider.setVisibility(View.GONE);
            mDateTitleTv.setVisibility(View.VISIBLE);
            changeTabSelected(DATE);
        } else if (pickerType == DATE_PICKER_TYPE_TIME) {
            mPickerType = pickerType;
            mDateTitleTv.setVisibility(View.GONE);
            mDateTimeDivider.setVisibility(View.GONE);
            mTimeTitleTv.setVisibility(View.VISIBLE);
            changeTabSelected(TIME);
        } else if (pickerType == DATE_PICKER_TYPE_DATE_AM_PM) {
            mPickerType = DATE_PICKER_TYPE_DATE_AM_PM;
            mDateTitleTv.setVisibility(View.VISIBLE);
            mTimeTitleTv.setVisibility(View.VISIBLE);
            mDateTimeDivider.setVisibility(View.VISIBLE);
            changeTabSelected(DATE);
        } else {
            mPickerType = DATE_PICKER_TYPE_DATE_TIME;
            mDateTitleTv.setVisibility(View.VISIBLE);
            mTimeTitleTv.setVisibility(View.VISIBLE);
            mDateTimeDivider.setVisibility(View.VISIBLE);
            changeTabSelected(DATE);
        }
    }

    public void changeTabSelected(int tab) {
        // The early return means tapping the current tab neither sets mIsTabChanged nor requests a
        // layout.
        if (mState == tab) {
            return;
        }
        switch (tab) {
            case DATE:
                mDateTitleTv.setSelected(true);
                mTimeTitleTv.setSelected(false);
                mCalendarMonthLayout.setVisibility(View.VISIBLE);
                mTimePicker.setVisibility(View.GONE);
                mCalendarMonthLayout.requestLayout();
                break;
            case TIME:
                mTimeTitleTv.setSelected(true);
                mDateTitleTv.setSelected(false);
                mTimePicker.setVisibility(View.VISIBLE);
                mCalendarMonthLayout.setVisibility(View.GONE);
                mTimePicker.requestLayout();
                break;
        }
        mState = tab;
        mIsTabChanged = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Both content views are measured with the height left under the tab row, whether they are
        // visible or not: a height of 600 with a tab row of 80 gives each of them 520.
        measureChild(mTabContainer, widthMeasureSpec, heightMeasureSpec);
        int viewPagerHeight = height - mTabContainer.getMeasuredHeight();
        measureChild(mCalendarMonthLayout, widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewPagerHeight, mode));
        measureChild(mTimePicker, widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewPagerHeight, mode));
        int calendarMonthLayoutHeight = mCalendarMonthLayout.getMeasuredHeight();
        int timePickerHeight = mTimePicker.getMeasuredHeight();
        // The view's own height is the tab row plus the taller of the two content views.
        setMeasuredDimension(width, mTabContainer.getMeasuredHeight() + Math.max(calendarMonthLayoutHeight, timePickerHeight));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        long startTime = System.currentTimeMillis();
        // A full layout runs only when the bounds change, the tab changed, or the pager asks for a
        // forced relayout. Otherwise only the children that requested a layout are laid out again,
        // at their current bounds.
        if (changed || mIsTabChanged || mCalendarMonthPager.isForceRelayout()) {
            mTabContainer.layout(0, 0, r - l, mTabContainer.getMeasuredHeight());
            if (mState == DATE) {
                int oldCalendarMonthLayoutHeight = mCalendarMonthPager.getMeasuredHeight();
                mCalendarMonthLayout.layout(0, mTabContainer.getMeasuredHeight(), r - l, mTabContainer.getMeasuredHeight() + mCalendarMonthLayout.getMeasuredHeight());
                int currentLayoutHeight = mCalendarMonthPager.getCurrentPageHeight();
                // The offset is the pager's measured height minus its current page height, so a
                // shorter page is pushed down to the bottom: 500 measured and a 400 page give a
                // 100 px offset.
                int offsetDistance = oldCalendarMonthLayoutHeight - currentLayoutHeight;

                mTopOffset = offsetDistance;
                mCalendarMonthLayout.offsetTopAndBottom(mTopOffset);
            } else {
                // On the time tab, the offset is the space left below the picker, which moves the
                // picker to the bottom of the view.
                mTopOffset = b - t - mTabContainer.getMeasuredHeight() - mTimePicker.getMeasuredHeight();
                mTimePicker.layout(0, mTabContainer.getMeasuredHeight(), r - l, mTabContainer.getMeasuredHeight() + mTimePicker.getMeasuredHeight());
                mTimePicker.offsetTopAndBottom(mTopOffset);
            }
            // The tab row moves by the same amount so it stays directly above the visible content.
            mTabContainer.offsetTopAndBottom(mTopOffset);
            mIsTabChanged = false;
        } else {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View curChild = getChildAt(i);
                if (curChild.getVisibility() == View.GONE) {
                    continue;
                }
                if (!curChild.isLayoutRequested()) {
                    continue;
                }
                curChild.layout(curChild.getLeft(), curChild.getTop(),
                        curChild.getRight(), curChild.getBottom());
            }
        }
        Log.i(TAG, "View group onLayout:"
                + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the offset animation runs, so a tab switch cannot interrupt it.
        if (mIsAnimating) {
            return;
        }
        int clickId = v.getId();
        if (clickId == R.id.date_title) {
            changeTabSelected(DATE);
        } else if (clickId == R.id.time_title) {
            changeTabSelected(TIME);
        } else if (clickId == R.id.done_button) { // 由日期和时间合并而成
            onDone();
        }
    }

    @Override
    public void onSelectDate(CalendarDayInfo dayInfo, View cell) {
        int year = dayInfo.getYear();
        // dayInfo gives a 1-based month, so 1 is subtracted when it is set into the Calendar.
        int month = dayInfo.getMonth();
        mDateTitleTv.setText(getCalendarString(year, month,
                dayInfo.getDay()));
        if (mActionLister != null) {
            Calendar date = mCalendarMonthPager.getSelectedDay();
            // The pager's selected-day Calendar is given the picker's hour and minute before it is
            // reported.
            date.set(year, month - 1, dayInfo.getDay(),
                    mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
            mActionLister.onSelectDate(year, month, dayInfo.getDay(), date);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The title is updated even when there is no listener.
        updateTimeView(view, hourOfDay, minute); // 更新显示的时间

        if (mActionLister != null) {
            Calendar date = mCalendarMonthPager.getSelectedDay();
            // The date fields are kept and the hour and minute are replaced; seconds are left as
            // they are, unlike in onDone.
            date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                    mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());

            mActionLister.onTimeChanged(hourOfDay, minute, date);
        }
    }
    // 设置初始时间
    public void setStartPageMonth(Calendar startMonth) {
    	// 调用自己的复杂一点的函数，第二个参数传true，复制一份startMonth的calendar给mOrignalTime
        setStartPageMonth(startMonth, true);
    }

    private void setStartPageMonth(Calendar startMonth, boolean isDeep) {
        // The public overload stores a copy; backToOrignal passes false, so the stored Calendar is
        // reused without a second copy.
        mOrignalTime = isDeep ? (Calendar) startMonth.clone() : startMonth;
        mCalendarMonthPager.setSelectedDay(startMonth);
        mDateTitleTv.setText(getCalendarString(startMonth.get(Calendar.YEAR),
                startMonth.get(Calendar.MONTH) + 1, startMonth.get(Calendar.DAY_OF_MONTH)));
        // The month difference between the start date and now is handed to forceRelayout.
        int monthDiff = CalendarDataManager.getDiffMonths(startMonth, Calendar.getInstance());
        mCalendarMonthPager.forceRelayout(monthDiff);
    }

    public void backToOrignal() {
        if (mOrignalTime != null) {
            setStartPageMonth(mOrignalTime, false);
        }
    }
    // 把时间设置到TimePicker上
    public void setTime(int hour, int minute) {
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        // The values are read back from the picker, so the title shows what the picker actually
        // holds.
        updateTimeView(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
    }
    // 更新显示的时间
    private void updateTimeView(TimePicker view, int hourOfDay, int minute) {
        if (DATE_PICKER_TYPE_DATE_AM_PM == mPickerType) {
            // Hour is taken modulo 12: 13 shows "01 PM", 12 shows "12 PM", 0 shows "12 AM".
            mTimeTitleTv.setText(String.format("%02d:%02d %s", hourOfDay % 12 == 0 ? 12 : hourOfDay % 12, minute,
                    hourOfDay >= 12 ? "PM" : "AM"));
        } else {
            // In 24-hour form, 7:03 shows as "07:03".
            mTimeTitleTv.setText(String.format("%02d:%02d", hourOfDay, minute));
        }
    }

    private String getCalendarString(int year, int month, int day) {
        // Joins the year, month and day with the 年, 月 and 日 characters; callers pass a 1-based
        // month.
        return year + "年" + month + "月" + day + "日";
    }

    /**
     * Month paging, week paging, double clicks and long clicks from the pager are ignored here.
     */
    @Override
    public void onChangeMonth(int month, int year) {
    }

    @Override
    public void onChangeWeek(int week, int month, int year) {
    }

    @Override
    public void onDayViewDoubleClick(CalendarDayInfo dayInfo, View cell) {

    }

    @Override
    public void onLongClickDate(CalendarDayInfo dayInfo, View cell) {

    }

    /**
     * 动画形变改变大小的回调
     */
    @Override
    public void notifyAnimation(int dY) {
        // Created once and shared by both animations, so its mOffsetY builds up across several
        // calls.
        if (mAnimationListener == null) {
            mAnimationListener = new OffsetAnimationListener();
        }
        // The sign is flipped: dY = 60 moves the tab row and calendar by -60 and lowers mTopOffset
        // by 60.
        dY = -dY;
        mTopOffset += dY;
        // Builds up until onAnimationEnd applies it as a real offset.
        mAnimationListener.mOffsetY += dY;
        mIsAnimating = true;
        doTranslateAnimation(mTabContainer, dY);
        doTranslateAnimation(mCalendarMonthLayout, dY);
    }

    private void doTranslateAnimation(View child, int dY) {
        TranslateValueAnimation animation;
        Animation latestAnimation = child.getAnimation();
        if (latestAnimation instanceof TranslateValueAnimation) {
            animation = (TranslateValueAnimation) latestAnimation;
            // If a value animation is already on the view, it restarts from 0 to its old end plus
            // the new delta, so overlapping moves add up: an old end of -40 plus -20 runs from 0
            // to -60.
            float dYBegin = 0 + animation.getToDeltaY();
            float dYEnd = dYBegin + dY;
            animation.reStartValueAnimation(0, dYEnd);
        } else {
            animation = new TranslateValueAnimation(0, 0, 0, dY, 250);
        }
        // fillAfter holds the moved position until onAnimationEnd shifts the view for real.
        animation.setFillAfter(true);
        animation.setDuration(250);
        animation.setAnimationListener(mAnimationListener);
        child.startAnimation(animation);
    }

    class OffsetAnimationListener implements Animation.AnimationListener {
        private int mOffsetY;

        private OffsetAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mIsAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Because both views share this listener, the mIsAnimating guard lets only the first
            // end after a start commit the move. That end clears the animations, applies the
            // built-up offset as a layout shift and resets it.
            if (mIsAnimating) {
                mIsAnimating = false;
                mTabContainer.clearAnimation();
                mTabContainer.offsetTopAndBottom(mOffsetY);
                if (mState == DATE) {
                    mCalendarMonthLayout.clearAnimation();
                    mCalendarMonthLayout.offsetTopAndBottom(mOffsetY);
                } else {
                    mTimePicker.clearAnimation();
                    mTimePicker.offsetTopAndBottom(mOffsetY);
                }
                mOffsetY = 0;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public void setActionLister(ActionListener actionLister) {
        this.mActionLister = actionLister;
    }
    // 秒重置为0
    private void onDone() {
        Calendar date = mCalendarMonthPager.getSelectedDay();
        // The date fields come from the pager's selection and the hour and minute from the picker;
        // this is built even when no listener is set.
        date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        if (mActionLister != null) {
            mActionLister.onDone(date);
        }
    }

    /**
     * In onSelectDate the month is 1-based, while the Calendar passed with it uses Calendar's
     * 0-based month.
     */
    public static interface ActionListener {
        void onSelectDate(int year, int month, int day, Calendar date);

        void onTimeChanged(int hourOfDay, int minuteOfHour, Calendar date); // 时间被改变的时候的回调函数

        void onDone(Calendar date); // 点击确定的时候的回调函数
    }
}
