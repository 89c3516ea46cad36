/*
 * Shows one month as a grid of CalendarCell children and answers lookups over them: the cell for a
 * date, the first day cell, the selected cell and today's cell. Only cells with visible content
 * are considered, because blank cells may still hold the day info from an earlier bind. Year,
 * month, week and the dirty flag are all read from its CalendarPageAdapter, which setAdapter
 * requires.
 */
package com.tencent.wework.calendar.view.calendar.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.tencent.wework.calendar.view.calendar.DirtyAble;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;

import java.util.Calendar;

/**
 * 显示日历数据的GridView视图布局<br>
 * 这个GridView使用的adapter必须是CalendarPageAdapter<br>
 * 是月数据视图的一个页面。
 */
public class CalendarPage extends GridView implements DirtyAble {

    public CalendarPage(final Context context) {
        super(context);
    }

    public CalendarPage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarPage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A very large AT_MOST height lets the grid measure to the full height of all its rows, so the
     * page does not scroll inside itself.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 直接限制高度
        int height = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }

    public CalendarCell findView(final Calendar calendar) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            CalendarCell calendarCell = (CalendarCell) this.getChildAt(i);
            // Blank cells are skipped because the adapter does not clear their day info when it
            // hides them.
            if (calendarCell.getContentVisibility() == View.VISIBLE) {
                CalendarDayInfo calendarDayInfo = calendarCell.getDayInfo();
                if (calendarDayInfo != null
                        && calendarDayInfo.getYear() == calendar.get(Calendar.YEAR)
                        && calendarDayInfo.getMonth() - 1 == calendar.get(Calendar.MONTH)
                        && calendarDayInfo.getDay() == calendar.get(Calendar.DAY_OF_MONTH)) {
                    return calendarCell;
                }
            }
        }
        // Also returned when the date lies outside this page's month.
        return null;
    }

    /**
     * Returns the first cell in grid order that shows a day, or null if none is laid out yet.
     */
    public CalendarCell getFirstDayView() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            CalendarCell calendarCell = (CalendarCell) getChildAt(i);
            if (calendarCell.getContentVisibility() == View.VISIBLE) {
                return calendarCell;
            }
        }
        return null;
    }

    public CalendarCell findSelectedView() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            CalendarCell calendarCell = (CalendarCell) getChildAt(i);
            if (calendarCell.getContentVisibility() == View.VISIBLE && calendarCell.hasSelected()) {
                return calendarCell;
            }
        }
        return null;
    }

    public CalendarCell findTodayView() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            CalendarCell calendarCell = (CalendarCell) getChildAt(i);
            if (calendarCell.getContentVisibility() == View.VISIBLE && calendarCell.isToday()) {
                return calendarCell;
            }
        }
        return null;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The getters below cast getAdapter() to CalendarPageAdapter, so any other adapter type is
        // refused here.
        if (!(adapter instanceof CalendarPageAdapter)) {
            throw (new IllegalArgumentException("must use CalendarPageAdapter"));
        }
        super.setAdapter(adapter);
    }

    public int getMonth() {
        CalendarPageAdapter cAdapter = (CalendarPageAdapter) getAdapter();
        return cAdapter.getMonth();
    }

    public int getYear() {
        CalendarPageAdapter cAdapter = (CalendarPageAdapter) getAdapter();
        return cAdapter.getYear();
    }

    public int getWeek() {
        CalendarPageAdapter cAdapter = (CalendarPageAdapter) getAdapter();
        return cAdapter.getWeek();
    }

    @Override
    public void setDirty() {

        // With no adapter there is no data to invalidate, so setDirty does nothing and isDirty
        // returns false.
        if (getAdapter() == null) {
            return;
        }
        CalendarPageAdapter cAdapter = (CalendarPageAdapter) getAdapter();
        cAdapter.setDirty();

    }

    @Override
    public boolean isDirty() {
        if (getAdapter() == null) {
            return false;
        }
        CalendarPageAdapter cAdapter = (CalendarPageAdapter) getAdapter();
        return cAdapter.isDirtyData();
    }
}
