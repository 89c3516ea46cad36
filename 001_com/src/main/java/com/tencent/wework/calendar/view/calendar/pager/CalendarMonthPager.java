/*
 * Lays out months as pages of 7-column grids, one CalendarPage per month counted from mFirstPage,
 * and turns grid taps into selection, double-tap and long-press callbacks on mCalenderListener.
 * getView builds a page or reuses a recycled one and rebuilds its adapter data only when the month
 * differs or the data is marked dirty, then pushes the current selected day. Page heights and
 * start offsets come from the laid-out child when one exists. Otherwise they are estimated by
 * adding up week counts of months, counted from the current month, times the grid cell height. The
 * selected cell and day are kept in mSelectedView and mSelectedDay and updated together on each
 * tap.
 */
package com.tencent.wework.calendar.view.calendar.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.view.calendar.model.CalendarDataManager;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.calendar.view.calendar.model.CalendarInfo;

import java.util.Calendar;

/**
 * 日历月视图
 */
public class CalendarMonthPager extends CalendarBasePager implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Time of the previous tap on any cell, used to detect a second tap on the same cell within
     * the double-tap timeout.
     */
    private long lastClickTime;

    public CalendarMonthPager(final Context context) {
        this(context, null);
    }

    public CalendarMonthPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(final Context context) {
        super.initViews(context);
        // A month grid has 7 weekday columns and at most 6 week rows.
        mNumColumns = 7;
        mNumRows = 6;
    }

    /**
     * 获得日历页面CalendarPage视图<br>
     * 如果已经存在 就更新<br>
     * 如果是新的，就创建并设置数据<br>
     * 监听设置OnItemClickListener
     */
    @Override
    public View getView(final int childItemIndex, View convertView) {
        // Cloned so mFirstPage is not changed. Example: mFirstPage in March and childItemIndex 2
        // give May 1, so month is 5 because Calendar months start at 0.
        Calendar dateSet = (Calendar) mFirstPage.clone();
        dateSet.add(Calendar.MONTH, childItemIndex);
        dateSet.set(Calendar.DAY_OF_MONTH, 1);
        int month = dateSet.get(Calendar.MONTH) + 1;
        int year = dateSet.get(Calendar.YEAR);
        CalendarPage calendarPage = null;
        CalendarPageAdapter adapter = null;
        // A new page gets its own adapter, listeners and padding; a recycled page already has them
        // and only needs its data checked.
        if (convertView == null) {
            calendarPage = new CalendarPage(getContext());
            convertView = calendarPage;
            CalendarInfo calendar = CalendarDataManager.getMonthCalendarInfo(dateSet, isStartFromMonday(), false, getCalendarDayInfoTransformer());
            adapter = new CalendarPageAdapter(getContext(), calendar);
            adapter.setCellHeight(getGridCellHeight());
            calendarPage.setAdapter(adapter);
            calendarPage.setNumColumns(7);
            int padding = getResources().getDimensionPixelSize(R.dimen.qmui_calendar_pager_padding_hor);
            calendarPage.setPadding(padding, 0, padding, 0);
            calendarPage.setOnItemClickListener(this);
            calendarPage.setOnItemLongClickListener(this);
            calendarPage.setVerticalScrollBarEnabled(false);
            calendarPage.setSelector(R.color.qmui_config_color_transparent);
        } else {
            calendarPage = ((CalendarPage) convertView);
            adapter = ((CalendarPageAdapter) calendarPage.getAdapter());
            // Rebuilding the month data is skipped when the recycled page already shows this year
            // and month and has not been marked dirty.
            if (adapter.isDirtyData() || adapter.getYear() != year || adapter.getMonth() != month) {
                CalendarInfo calendar = CalendarDataManager.getMonthCalendarInfo(dateSet, isStartFromMonday(), false, getCalendarDayInfoTransformer());
                adapter.updateMonth(calendar);
            }
        }
        // Runs for new and reused pages alike, so each page shown compares its cells against the
        // current selection.
        adapter.setSelectedDay(mSelectedDay);
        return convertView;
    }

    @Override
    public int getCurrentPageHeight() {
        // During a forced relayout the height comes from the target position, not from the page
        // currently on screen.
        if (mForceRelayout) {

            return getScreenHeightByIndex(mSpecificPosition);
        } else {
            return getScreenHeightByIndex(mCurrentScreen);
        }
    }

    @Override
    protected CalendarCell findSelectedCell(final CalendarPage calendarPage, final Calendar date) {
        Calendar calendar;
        if (date == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) date.clone();
        }

        CalendarCell selectedCell;
        if (calendarPage.getMonth() == (calendar.get(Calendar.MONTH) + 1) && calendarPage.getYear() == calendar.get(Calendar.YEAR)) {
            selectedCell = calendarPage.findView(calendar);
        } else {
            selectedCell = calendarPage.getFirstDayView();
        }

        CalendarDayInfo dayInfo = selectedCell.getDayInfo();
        // Month is 1-based in CalendarDayInfo and 0-based in Calendar, hence the -1.
        calendar.set(dayInfo.getYear(), dayInfo.getMonth() - 1, dayInfo.getDay());
        setSelectedDay(calendar);
        return selectedCell;
    }

    @Override
    protected Runnable createPageChangeAction() {
        // Reports the month and year of the page on screen when it runs; nothing is reported if no
        // page is present or no listener is set.
        return new Runnable() {

            @Override
            public void run() {
                CalendarPage child = (CalendarPage) getCurrentScreenView();
                if (child != null && mCalenderListener != null) {
                    mCalenderListener.onChangeMonth(child.getMonth(), child.getYear());
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // A tap on a different cell moves the selection, and a tap on the already selected cell is
        // checked for a double tap.
        if (mSelectedView != view) {
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            mSelectedView = (CalendarCell) view;
            if (mSelectedView != null && mSelectedView.getDayInfo() != null) {
                CalendarDayInfo dayInfo = mSelectedView.getDayInfo();
                Calendar calendar = Calendar.getInstance();
                // Day info months are 1-based, so they are converted to Calendar's 0-based month.
                calendar.set(dayInfo.getYear(), dayInfo.getMonth() - 1, dayInfo.getDay());
                setSelectedDay(calendar);
                mSelectedView.setSelected(true);
                mCalenderListener.onSelectDate(dayInfo, mSelectedView);
            }
        } else {
            int timeout = ViewConfiguration.getDoubleTapTimeout();
            // Example: a 300 ms timeout with taps at 1000 ms and 1200 ms on the same cell gives
            // 200 < 300, a double tap.
            if (currentTime - lastClickTime < timeout) {
                mCalenderListener.onDayViewDoubleClick(mSelectedView.getDayInfo(), mSelectedView);
            }
        }
        // Updated on every tap, so a third quick tap is measured against the second.
        lastClickTime = currentTime;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the cell that is already selected does nothing but is still consumed.
        if (mSelectedView != view) {
            mSelectedView.setSelected(false);
            mSelectedView = (CalendarCell) view;
            CalendarPage page = (CalendarPage) getCurrentScreenView();
            Calendar calendar = Calendar.getInstance();
            CalendarDayInfo dayInfo = mSelectedView.getDayInfo();
            // Year and month come from the page on screen and the day from the cell.
            calendar.set(page.getYear(), page.getMonth() - 1, dayInfo.getDay());
            setSelectedDay(calendar);
            mSelectedView.setSelected(true);

            mCalenderListener.onSelectDate(dayInfo, mSelectedView);
            CalendarDayInfo dayInfo1 = mSelectedView.getDayInfo();
            mCalenderListener.onLongClickDate(dayInfo1, mSelectedView);
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public int getScreenHeightByIndex(int index) {
        // Screen indices are absolute, and children are numbered from mFirstItemPosition, so the
        // difference finds the laid-out view.
        int childIndex = index - mFirstItemPosition;
        View child = getChildAt(childIndex);
        if (child == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, index);
            // Estimate for a page not laid out, counted from the current month. Example: a 5-week
            // month with cell height 120 gives 600.
            return CalendarDataManager.getWeekCountOfMonth(calendar, false) * getGridCellHeight();
        }
        return getChildAt(childIndex).getHeight();
    }

    @Override
    public int getScreenStartByIndex(int index) {
        // Index 0 is taken as the origin, at offset 0.
        if (index == 0) {
            return 0;
        }
        int childIndex = index - mFirstItemPosition;
        if (getChildAt(childIndex) == null) {
            // When getOrientation() returns 2, each page is assumed to be one view width wide.
            if (getOrientation() == 2) {
                return index * getWidth();
            }
            int weeks = 0;
            Calendar calendar = Calendar.getInstance();
            // Positive indices count the current month and the months after it, and negative
            // indices count back starting from the previous month. Example: index 2 adds this
            // month's and next month's weeks, and index -1 subtracts last month's weeks.
            while (index != 0) {
                if (index < 0) {
                    calendar.add(Calendar.MONTH, -1);
                    weeks -= CalendarDataManager.getWeekCountOfMonth(calendar, false);
                    index++;
                } else {
                    weeks += CalendarDataManager.getWeekCountOfMonth(calendar, false);
                    index--;
                    calendar.add(Calendar.MONTH, 1);
                }
            }
            return weeks * getGridCellHeight();
        }
        return getViewStart(getChildAt(childIndex));
    }

    @Override
    public int getFirstVisibleScreenIndex() {
        int scroll = getScroll();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // A laid-out child that contains the scroll position answers directly.
            if (containScroll(getChildAt(i))) {
                return i + mFirstItemPosition;
            }
        }
        if (getOrientation() == 2) {
            return (int) Math.floor(scroll * 1f / getWidth());
        }
        // Example: scroll 700 and cell height 100 give 7 weeks. A 5-week current month leaves 2
        // and counts index 1. A 6-week next month leaves -4 and does not count, so the result is
        // 1.
        int weeks = Math.abs(scroll) / getGridCellHeight();
        Calendar calendar = Calendar.getInstance();
        int index = 0;
        if (scroll < 0) {
            while (weeks > 0) {
                calendar.add(Calendar.MONTH, -1);
                weeks -= CalendarDataManager.getWeekCountOfMonth(calendar, false);
                if (weeks >= 0) {
                    index--;
                }
            }
        } else {
            while (weeks > 0) {
                weeks -= CalendarDataManager.getWeekCountOfMonth(calendar, false);
                calendar.add(Calendar.MONTH, 1);
                if (weeks >= 0) {
                    index++;
                }
            }
        }
        return index;
    }
}
