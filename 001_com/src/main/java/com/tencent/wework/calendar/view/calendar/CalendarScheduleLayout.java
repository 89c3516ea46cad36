/*
 * Stacks a calendar view over an event area and moves the event area when the height of the
 * calendar's visible page changes. The layout registers itself with the pager as page-animation
 * and date-action listener; date actions go on to an optional outside listener, while
 * notifyAnimation shifts the event area. mTopOffset is shared by onMeasure, onLayout,
 * notifyAnimation and the animation end handler. It equals the current page height plus header
 * height minus the calendar's measured height, so calendar height plus mTopOffset is the top of
 * the event area.
 */
package com.tencent.wework.calendar.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.tencent.mail.calendar.view.TranslateValueAnimation;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.calendar.view.calendar.pager.CalendarBasePager;

import java.util.Calendar;

/**
 * 该容器包括日历控件以及日程列表两个部分，日历高度变化时日程列表随之纵向移动。
 */
public abstract  class CalendarScheduleLayout<T extends CalendarBasePager> extends ViewGroup implements UnlimitedViewPager.PageAnimationListener, CalendarBasePager.DateActionListener {


    /**
     * True from the start of a shift animation until its end callback runs.
     */
    private boolean mAnimating;

    private CalendarBaseLayout<T> mCalender;
    private ViewGroup mEventContainer;
    private OffsetAnimationListener mAnimationListener;

    private CalendarBasePager.DateActionListener mDateActionListener;

    private int mTopOffset;



    public CalendarScheduleLayout(Context context) {
        this(context, null, 0);
    }

    public CalendarScheduleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both abstract factories are called during construction, before subclass fields are
     * initialized. The calendar child is made tall enough for the tallest page plus the header,
     * and mTopOffset then narrows the visible part.
     */
    public CalendarScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCalender = onCreateCalendarViewLayout();
        addView(mCalender, new LayoutParams(LayoutParams.MATCH_PARENT,
                getCalendarPageMaxHeight() + mCalender.getHeaderHeight()));
        // Must follow the creation of mCalender, since it registers this layout on that calendar's
        // pager.
        initCalendar();
        mEventContainer = onCreateEventContainer();
        addView(mEventContainer);
    }

    @NonNull
    protected abstract ViewGroup onCreateEventContainer();

    public void setDateActionListener(CalendarBasePager.DateActionListener dateActionListener) {
        this.mDateActionListener = dateActionListener;
    }

    @NonNull
    protected abstract CalendarBaseLayout<T> onCreateCalendarViewLayout();

    protected abstract int getCalendarPageMaxHeight();

    private void initCalendar() {
        mCalender.getCalendarPager().setPageAnimationListener(this);
        mCalender.getCalendarPager().setDateActionListener(this);
    }

    public void setStartFromMonday(boolean startFromMonday) {
        mCalender.setStartFromMonday(startFromMonday);
    }

    public void setCalendarOrientation(int orientation) {
        mCalender.getCalendarPager().setOrientation(orientation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The event area's height is derived from an exact height size, so a parent that leaves
        // either dimension UNSPECIFIED is rejected.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CalendarContainer cannot have UNSPECIFIED dimensions");
        } else {
            final View calendarView = mCalender;

            measureChild(calendarView, widthMeasureSpec, heightMeasureSpec);
            int calendarViewHeight = calendarView.getMeasuredHeight();
            // Example: height 1000, calendar 700 (600 max page plus 100 header), current page 400,
            // so mTopOffset is -200 and the list gets 1000 - 700 + 200 = 500.
            int calendarListHeight = heightSize - calendarViewHeight - mTopOffset;

            measureChild(mEventContainer, widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(calendarListHeight, MeasureSpec.EXACTLY));

            setMeasuredDimension(widthSize, heightSize);

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Full placement runs only on a size or position change or when the pager asks for it.
        // Otherwise each visible child is re-laid at its current bounds, which keeps positions
        // left by finished animations.
        if (changed || mCalender.getCalendarPager().isForceRelayout()) {
            //calendar view
            int calendarViewWidth = mCalender.getMeasuredWidth();
            int calendarViewHeight = mCalender.getMeasuredHeight();
            mCalender.layout(0, 0, calendarViewWidth, calendarViewHeight);
            // With page 400, calendar 700 and header 100, the offset is -200, so the event area
            // starts at 500, right under the visible page.
            mTopOffset = mCalender.getCalendarPager().getCurrentPageHeight() - calendarViewHeight + mCalender.getHeaderHeight();

            //content container
            int juanAreaTop = calendarViewHeight + mTopOffset;
            // The right and bottom edges are converted to this layout's own coordinates.
            mEventContainer.layout(0, juanAreaTop, r - l, b - t);
        } else {
            for (int i = 0, N = getChildCount(); i < N; ++i) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public View getEventContaine() {
        return mEventContainer;
    }

    public boolean isMoving() {
        return mAnimating;
    }

    /**
     * The height delta is added to mTopOffset, so a positive value moves the event area down and a
     * negative value moves it up.
     */
    @Override
    public void notifyAnimation(int height) {
        if (mAnimationListener == null) {
            mAnimationListener = new OffsetAnimationListener();
        }
        int left = mEventContainer.getLeft();
        int top = mEventContainer.getTop();
        int right = mEventContainer.getRight();
        int bottom = mEventContainer.getBottom();

        mTopOffset += height;

        TranslateValueAnimation animation = null;
        Animation anim = mEventContainer.getAnimation();
        // If a shift is already running, it is retargeted: its end point grows by the new delta
        // and it restarts from 0. Otherwise a new 0-to-height translation starts, after the
        // container's bottom is set to bottom minus mTopOffset, but never above its top.
        if (anim instanceof TranslateValueAnimation) {
            animation = (TranslateValueAnimation) anim;
            float toY = animation.getToDeltaY() + height;
            animation.reStartValueAnimation(0f, toY);
        } else {
            animation = new TranslateValueAnimation(0, 0, 0, height, 250);
            mEventContainer.layout(left, top, right, Math.max(top, bottom - mTopOffset));
        }

        // Deltas from chained calls add up here, so the end handler applies the net shift once.
        mAnimationListener.mOffsetY += height;

        // fillAfter keeps the drawn translation until the end handler replaces it with a real
        // position.
        animation.setFillAfter(true);
        animation.setDuration(250);
        animation.setAnimationListener(mAnimationListener);
        mAnimating = true;
        mEventContainer.startAnimation(animation);
    }

    /**
     * 滚动显示出今天这一页
     *
     */
    public void snapToTodayScreen() {
        if (mCalender != null) {
            CalendarBasePager calenderPager = mCalender.getCalendarPager();
            calenderPager.snapToTodayScreen();
        }
    }

    public void refreshData() {
        mCalender.refreshData();
    }

    public Calendar getSelectedDay() {
        return mCalender.getCalendarPager().getSelectedDay();
    }


    class OffsetAnimationListener implements Animation.AnimationListener {
        private int mOffsetY;

        public void onAnimationStart(Animation animation) {

        }

        /**
         * A net upward shift moves the container by mOffsetY; for example, calls of -50 and -30
         * move it up 80 px. A net downward shift re-lays it from calendar height plus mTopOffset
         * to this layout's bottom. A net of zero leaves it in place.
         */
        public void onAnimationEnd(Animation animation) {
            mEventContainer.clearAnimation();
            mAnimating = false;
            if (mOffsetY < 0) {
                mEventContainer.offsetTopAndBottom(mOffsetY);
            } else if (mOffsetY > 0) {
                int left = 0;
                int top = mCalender.getHeight() + mTopOffset;
                int right = mEventContainer.getWidth();
                int bottom = getHeight();
                mEventContainer.layout(left, top, right, bottom);
            }
            // Reset so the next animation starts counting from zero.
            mOffsetY = 0;
        }

        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void onSelectDate(CalendarDayInfo date, View view) {
        // With no outside listener set, date actions are dropped. The same holds for each
        // forwarder below.
        if (mDateActionListener != null) {
            mDateActionListener.onSelectDate(date, view);
        }
    }

    @Override
    public void onChangeMonth(int year, int month) {
        if (mDateActionListener != null) {
            mDateActionListener.onChangeMonth(year, month);
        }
    }

    @Override
    public void onChangeWeek(int year, int mont, int weekOfMonth) {
        if (mDateActionListener != null) {
            mDateActionListener.onChangeWeek(year, mont, weekOfMonth);
        }
    }

    @Override
    public void onLongClickDate(CalendarDayInfo date, View view) {
        if (mDateActionListener != null) {
            mDateActionListener.onLongClickDate(date, view);
        }
    }

    @Override
    public void onDayViewDoubleClick(CalendarDayInfo calendarDay, View dayView) {
        if (mDateActionListener != null) {
            mDateActionListener.onDayViewDoubleClick(calendarDay, dayView);
        }
    }
}
