/*
 * Abstract pager of calendar pages that tracks the selected day and turns layout and paging events
 * into two one-shot actions. One is a selected-day change; the other is a page-change action built
 * by the subclass. Each action is created only when none is pending and is cleared right after it
 * runs, so repeated triggers before then collapse into one. Data changes and forced relayouts post
 * the actions to run after layout. Screen changes run them at once unless a drag is in progress,
 * in which case doOnTouchEnd runs them.
 */
package com.tencent.wework.calendar.view.calendar.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wework.calendar.view.calendar.DirtyAble;
import com.tencent.wework.calendar.view.calendar.UnlimitedViewPager;
import com.tencent.wework.calendar.view.calendar.model.CalendarDataManager;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;

import java.util.Calendar;

public abstract class CalendarBasePager extends UnlimitedViewPager
{
    /** 一个星期中天数 */
    public static final int DAYS_OF_WEEK = 7;
    /** 最长周数(目的，保证高低可预知)*/
    public static final int MAX_WEEKS_OF_MONTH = 6;
    /** 默认每周以星期一开始*/
    public static final boolean DEFAULT_START_FROM_MONDAY = true;
    private boolean mStartFromMonday = DEFAULT_START_FROM_MONDAY;

    /**
     * setCalendarDayInfoTransformer compares by identity, so passing the same instance again does
     * nothing.
     */
    private CalendarDataManager.CalendarDayInfoTransformer mCalendarDayInfoTransformer = CalendarDataManager.DEFAULT_CALENDAR_DAY_INFO_TRANSFORMER;


    protected DateActionListener mCalenderListener;
    protected Calendar mFirstPage; // 第一个显示的日历
    protected CalendarCell mSelectedView; // 被选中的view
    protected boolean mIsSelectedDayChangeAuto = true; // 选择的天变化是否是自动变化

    /**
     * Set by refreshData; the next onLayout posts a selected-day change toward mSelectedDay and
     * clears this flag.
     */
    protected boolean mNotifyDataChangeAfterLayout;


    /* 指定强制第一个显示的
    * 这必须跟mForceRelayout 一起使用，
    * 否则表格显示会有顺序问题
    * */
    protected int mSpecificPosition;

    private Runnable mPageChangeAction;
    protected Calendar mSelectedDay; // 被选中的天
    /**
     * Pending selected-day change, like mPageChangeAction above; null means nothing is queued, and
     * a non-null value blocks creating another.
     */
    private PerformSelectedDayChange mDayChange;
    protected boolean mForceRelayout; // 是否强制重新布局
    private boolean mFlingToToday; // 滚动到今天
    private boolean mFindTodayTarget; // 找到今天的目标，只触发一次对象变化方法

    public CalendarBasePager(Context context){
        this(context, null);
    }

    public CalendarBasePager(Context context, AttributeSet attrs){
        super(context, attrs);

        mFirstPage = Calendar.getInstance();

        // mSelectedDay and mFirstPage start as the same Calendar object, so changing one in place
        // changes the other until setSelectedDay replaces it.
        mSelectedDay = mFirstPage;
    }

    public void setStartFromMonday(boolean startFromMonday){
        if(mStartFromMonday != startFromMonday){
            mStartFromMonday = startFromMonday;
            refreshData();
        }
    }

    /**
     * 设置CalendarDayInfo转换器
     */
    public void setCalendarDayInfoTransformer(CalendarDataManager.CalendarDayInfoTransformer transformer){
        if(mCalendarDayInfoTransformer != transformer){
            mCalendarDayInfoTransformer = transformer;
            refreshData();
        }
    }

    /**
     * 获取CalendarDayInfo转换器
     */
    public CalendarDataManager.CalendarDayInfoTransformer getCalendarDayInfoTransformer(){
        return mCalendarDayInfoTransformer;
    }

    /**
     * 刷新数据
     */
    public void refreshData(){
        // Marks each DirtyAble child and the cache dirty, then requests a layout whose onLayout
        // posts the follow-up actions.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if(view instanceof DirtyAble){
                ((DirtyAble) view).setDirty();
            }
        }
        setCacheDirty();
        mNotifyDataChangeAfterLayout = true;
        requestLayout();
        invalidate();
    }

    public boolean isStartFromMonday(){
        return mStartFromMonday;
    }

    public void reset() {
        forceRelayout(0);
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            mRect.set(0, 0, getWidth(), getHeight());

            // Cell size uses integer division: a width of 1000 over 7 columns gives 142 px cells
            // with 6 px left over.
            setGridCellWidth(getWidth() / mNumColumns);
            setGridCellHeight(getHeight() / mNumRows);
        }

        if (mForceRelayout) {
            // A forced relayout jumps straight to mSpecificPosition before scrolling, so
            // super.onLayout places pages around that position.
            mCurrentScreen = mSpecificPosition;
        }

        resetScroll(mCurrentScreen);

        super.onLayout(changed, l, t, r, b);

        // 数据是变化了而产生的layout
        if (mForceRelayout || mNotifyDataChangeAfterLayout) {
            if (mPageChangeAction == null) {
                mPageChangeAction = createPageChangeAction();
                // Posted rather than run inline so it runs after this layout pass, when the new
                // children exist; it runs whatever action is pending at that time.
                post(new Runnable() {
                    public void run() {
                        performPageChangeAction();
                    }
                });
            }
            mForceRelayout = false;
        }

        if (mNotifyDataChangeAfterLayout) {
            if (mDayChange == null) {
                mDayChange = new PerformSelectedDayChange();
                // This path targets mSelectedDay; the other paths leave mTargetDay null and let
                // findSelectedCell decide.
                mDayChange.mTargetDay = mSelectedDay;
                post(new Runnable() {
                    public void run() {
                        performSelectedDayChange();
                    }
                });
            }
            mNotifyDataChangeAfterLayout = false;
        }
    }

    public void onInitLayout(boolean changed, int l, int t, int r, int b) {
        // Children are held from mFirstItemPosition onward, so the current page is at index
        // mCurrentScreen - mFirstItemPosition; it must be a CalendarPage.
        mSelectedView = ((CalendarPage) getChildAt(mCurrentScreen - mFirstItemPosition)).findSelectedView();

        setRectSize(r - l, b - t);
        // While a forced relayout is pending, the action posted from onLayout reports the page
        // change instead.
        if (mPageChangeAction == null && !mForceRelayout) {
            mPageChangeAction = createPageChangeAction();
            performPageChangeAction();
        }
    }

    public final void onScreenChanged(int newScreen, int oldScreen) {
        mCurrentScreen = newScreen;

        // During a forced relayout, only the screen index is recorded; the actions posted from
        // onLayout do the reporting.
        if (mForceRelayout) return;

        if (newScreen != mTouchDownScreen) {
            // No automatic selection while flinging to today; that path selects through onChildAdd
            // or snapToTodayScreen.
            if (mDayChange == null && mIsSelectedDayChangeAuto && !mFlingToToday) {
                mDayChange = new PerformSelectedDayChange();
                // 在非拖动的情况下才执行操作
                if (!isDragging()) {
                    performSelectedDayChange();
                }
            }

            if (mPageChangeAction == null) {
                mPageChangeAction = createPageChangeAction();
                // 在非拖动的情况下才执行操作
                if (!isDragging()) {
                    performPageChangeAction();
                }
            }
        } else {
            // Returning to the touch-down screen discards anything queued during the drag.
            mDayChange = null;
            mPageChangeAction = null;
        }
    }

    public void onScrollFinish() {
        if (mFlingToToday) mFlingToToday = false;
    }

    public void snapToTodayScreen() {
        // More than 6 screens from screen 0, it selects the current date and jumps there with a
        // forced relayout instead of animating through every page.
        if (Math.abs(mCurrentScreen) > 6) {// 相差太多不经过中间页直接滚动到去


            setSelectedDay(Calendar.getInstance());
            forceRelayout(0);
            return;
        }

        if (mScroller != null) {
            // gotoStartScreen always returns true, so mFlingToToday stays set until onScrollFinish
            // clears it.
            mFlingToToday = gotoStartScreen();
            // 看下当前screen是否就是今天的，不是的话需要改变选中的天
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                CalendarPage panel = (CalendarPage) getChildAt(i);
                // If an attached page already shows today, it selects now; otherwise
                // mFindTodayTarget stays false and onChildAdd selects once such a page is added.
                if (panel.findTodayView() != null) {
                    mFindTodayTarget = true;
                    mDayChange = new PerformSelectedDayChange();
                    performSelectedDayChange();
                    return;
                }
                mFindTodayTarget = false;
            }
        }
    }

    public boolean isForceRelayout() {
        return mForceRelayout;
    }

    public void forceRelayout(int specificPosition) {
        mForceRelayout = true;
        View child = getChildAt(0);
        // Detaches from index 0 until none remain, recycling each child and marking it for a fresh
        // layout.
        while (child != null) {
            detachViewFromParent(0);
            recycle(child);
            child.forceLayout();
            child = getChildAt(0);
        }
        mSpecificPosition = specificPosition;
        // Putting the first and last item positions on the target makes the next layout rebuild
        // pages starting from it.
        mFirstItemPosition = mSpecificPosition;
        mLastItemPosition = mSpecificPosition;
        requestLayout();
    }

    public void onChildAdd(final View child) {
        // 如果正在跳转到当前月份，当child里面有今天的，就立即通知数据改变
        if (mFlingToToday && !mFindTodayTarget) {
            // Runs at most once per fling, because mFindTodayTarget is set after the first page
            // containing today.
            if (((CalendarPage) child).findTodayView() != null) {
                mDayChange = new PerformSelectedDayChange();
                performSelectedDayChange();
                mFindTodayTarget = true;
            }
        }
    }

    public boolean gotoStartScreen() {
        // Recording the current screen as the touch-down screen lets onScreenChanged treat
        // arriving at screen 0 as a page change.
        mTouchDownScreen = mCurrentScreen;
        flingToScreen(0);
        return true;
    }

    protected View getCurrentScreenView() {
        return getChildAt(mCurrentScreen - mFirstItemPosition);
    }

    @Override
    public void doOnTouchEnd() {
        super.doOnTouchEnd();
        // Runs any actions held back while dragging; each call does nothing when no action is
        // pending.
        performSelectedDayChange();
        performPageChangeAction();
    }

    public void setDateActionListener(DateActionListener listener) {
        mCalenderListener = listener;
    }

    public Calendar getSelectedDay() {
        return mSelectedDay;
    }

    public boolean isSelectedDayChangeAuto() {
        return mIsSelectedDayChangeAuto;
    }

    public void setSelectedDayChangeAuto(boolean isSelectedDayChangeAuto) {
        mIsSelectedDayChangeAuto = isSelectedDayChangeAuto;
    }

    public void setSelectedDay(Calendar calendar) {
        mSelectedDay = calendar;
    }

    public CalendarCell getSelectedView() {
        return mSelectedView;
    }

    private void performSelectedDayChange() {
        // Reads the field into a local, runs it, then clears it, so each queued change runs at
        // most once.
        PerformSelectedDayChange dayChange = mDayChange;
        if (dayChange != null) {
            dayChange.run();
            mDayChange = null;
        }
    }

    private void performPageChangeAction() {
        Runnable pageChangeAction = mPageChangeAction;
        if (pageChangeAction != null) {
            pageChangeAction.run();
            mPageChangeAction = null;
        }
    }

    protected abstract Runnable createPageChangeAction();

    public abstract int getCurrentPageHeight();

    /**
     * Receives the current page and a target day that may be null; PerformSelectedDayChange calls
     * setSelected on the result, so it must return a cell.
     */
    protected abstract CalendarCell findSelectedCell(CalendarPage calendarPage, Calendar mTargetDay);

    /**
     * Of these callbacks, this class itself calls only onSelectDate.
     */
    public interface DateActionListener {

        /**
         * 点击选中操作回调
         */
        public void onSelectDate(CalendarDayInfo info, View selectedView);

        /**
         * 日历翻页到了另一月
         */
        public void onChangeMonth(int year, int month);

        /**
         * 日历所在页改变回调
         */
        public void onChangeWeek(int year, int month, int week);

        /**
         * 日历天双击回调
         */
        public void onDayViewDoubleClick(CalendarDayInfo info, View selectedView);

        /**
         * 长按日历天触发的回调
         */
        public void onLongClickDate(CalendarDayInfo info, View selectedView);
    }

    /**
     * Moves the selection to the cell for mTargetDay on the current page and reports it through
     * onSelectDate, which needs a listener set by setDateActionListener.
     */
    class PerformSelectedDayChange implements Runnable {
        private Calendar mTargetDay;

        public void run() {
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }

            CalendarPage panel = (CalendarPage) getChildAt(mCurrentScreen - mFirstItemPosition);
            if (panel != null) {
                mSelectedView = findSelectedCell(panel, mTargetDay);
                mSelectedView.setSelected(true);
                CalendarDayInfo info = mSelectedView.getDayInfo();
                mCalenderListener.onSelectDate(info, mSelectedView);
            } else {
                // With no page at the current index, the previous cell is selected again so the
                // highlight is not lost.
                if (mSelectedView != null) mSelectedView.setSelected(true);
            }
        }
    }

}
