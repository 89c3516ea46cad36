/*
 * Shows a month calendar whose day cells carry a dot when a schedule touches that day, and below
 * it a list of the schedules for the day the user picks. Schedules are gathered into one list: the
 * follower query always, plus the system calendar events for the current month when sync is
 * allowed and a month is known. updateCalendarBluePoint turns that list into the set of dotted
 * days, which the day-cell transformer reads while cells are built. onSelectDate filters the same
 * list for the picked day, then either hands the result to the adapter or shows the empty view.
 * Times in the list are in seconds.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.qmui.widget.QMUIEmptyView;
import com.tencent.wework.calendar.model.WWCalendarDay;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.calendar.view.calendar.CalendarMonthLayout;
import com.tencent.wework.calendar.view.calendar.CalendarScheduleLayout;
import com.tencent.wework.calendar.view.calendar.model.CalendarDataManager;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.calendar.view.calendar.pager.CalendarCell;
import com.tencent.wework.calendar.view.calendar.pager.CalendarMonthPager;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.controller.Lists;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.foundation.logic.Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class CalendarMonthContainer extends CalendarScheduleLayout<CalendarMonthPager> {

    private CalendarMonthScheduleAdapter mAdapter;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mScheduleView;

    //需要在日历中显示的日程列表
    private ArrayList<WWCalendarInfo> mWWCalendarInfoList = Lists.newArrayList();

    //有日程显示点的日历
    private Set<WWCalendarDay> modeSet = new HashSet<>();
    //当前日历所在的年份和月份
    private int mCurrentYear = 0;
    private int mCurrentMonth = 0;
    private boolean mMonthDirty = false;

    /**
     * Loads the follower schedules and computes the dots at once, so the first month drawn already
     * has them; system events are added only after a month has been set.
     */
    public CalendarMonthContainer(Context context) {
        super(context);
        getDataFromDb();
        updateCalendarBluePoint();
    }


    /**
     * 更新圆点
     */
    @Override
    protected CalendarMonthLayout onCreateCalendarViewLayout() {
        CalendarMonthLayout calendarMonthLayout = new CalendarMonthLayout(getContext());
        // Every cell's CalendarDayInfo passes through this transformer, which sets its schedule
        // flag when modeSet holds a day with the same year, month and day. modeSet stores 1-based
        // months, so a match depends on the month argument using the same numbering.
        calendarMonthLayout.setCalendarDayInfoTransformer(new CalendarDataManager.CalendarDayInfoTransformer() {
            @Override
            public CalendarDayInfo apply(CalendarDayInfo calendarDayInfo, int year, int month) {
                boolean isExist = false;
                int day = calendarDayInfo.getDay();
                // The fields are compared one by one and the scan stops at the first match; with
                // an empty set the flag stays false.
                for (WWCalendarDay day1 : modeSet) {
                    if (day1.year == year && day1.month == month && day1.day == day) {
                        isExist = true;
                    } else {
                        isExist = false;
                    }
                    if (isExist) {
                        break;
                    }
                }
                calendarDayInfo.setExistSchedule(isExist);
                return calendarDayInfo;
            }
        });
        return calendarMonthLayout;
    }

    @Override
    public ViewGroup onCreateEventContainer() {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The list and the empty view both fill this FrameLayout. The empty view is added later,
        // so it lies on top, and it stays GONE until a day with no schedules is picked.
        mScheduleView = new RecyclerView(getContext());
        //层叠设计
        mScheduleView.setBackgroundResource(R.color.common_background_color);
        mScheduleView.setPadding(0, WwUtil.dip2px(16.0F), 0, 0);

        mAdapter = new CalendarMonthScheduleAdapter(getContext());
        mScheduleView.setAdapter(mAdapter);

        // A row click opens that schedule's detail through the listener set by
        // setOnCalendarIndexListener; with no listener set the click does nothing.
        mAdapter.setActionListener(new CalendarMonthScheduleAdapter.ActionListener() {
            @Override
            public void onItemClick(CalendarMonthScheduleAdapter.ViewHolder viewHolder, WWCalendarInfo wwCalendarInfo) {
                if (mOnCalendarIndexListener != null) {
                    //跳转到日程详情
                    mOnCalendarIndexListener.goCalendarDetail(wwCalendarInfo);
                }
            }
        });


        // Overridden so that an item view with no layout params of its own gets full width and
        // wraps its height.
        mScheduleView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        mScheduleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(mScheduleView);

        mEmptyView = new QMUIEmptyView(getContext());
        mEmptyView.setBackgroundResource(R.color.common_background_color);
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setTitleColor(ContextCompat.getColor(getContext(), R.color.config_color_gray_6));
        mEmptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(mEmptyView);
        return layout;
    }

    @Override
    public void onSelectDate(CalendarDayInfo calendarDayInfo, View view) {
        super.onSelectDate(calendarDayInfo, view);
        //获取日历信息
        int year = calendarDayInfo.getYear();
        int month = calendarDayInfo.getMonth();

        //过滤日程信息
        ArrayList<WWCalendarInfo> chooseDayInfoList = Lists.newArrayList();
        // The picked day becomes the half-open range from 00:00 of that day to 00:00 of the next
        // day, in local time. month - 1 converts to Calendar's 0-based month, and day + 1 on a
        // month's last day rolls over, e.g. 31 January gives 1 February.
        Calendar start = Calendar.getInstance();
        start.set(year, month - 1, calendarDayInfo.getDay(), 0, 0, 0);
        Calendar end = Calendar.getInstance();
        end.set(year, month - 1, calendarDayInfo.getDay() + 1, 0, 0, 0);
        //注意日程表里面的时间是精确到秒，要把当前点击时间精确到秒
        long startTime = start.getTimeInMillis() / 1000;
        long endTime = end.getTimeInMillis() / 1000;
        // A schedule is kept if it lies inside the range, if it starts before the range and ends
        // after 00:00, or if it starts before the next midnight and ends at or after it. Example:
        // 23:00 the day before to 01:00 passes the second test, while one ending exactly at 00:00
        // passes none and is left out.
        for (WWCalendarInfo calendarInfo : mWWCalendarInfoList) {
            long calendarStartTime = calendarInfo.getStartTime();
            long calendarEndTime = calendarInfo.getEndTime();
            //精确到秒
            if (startTime <= calendarStartTime && calendarEndTime <= endTime) {
                chooseDayInfoList.add(calendarInfo);
            } else if (calendarStartTime < startTime && startTime < calendarEndTime) {//当前点击跨天，起始时间就是点击这一天的零点
                chooseDayInfoList.add(calendarInfo);
            } else if (calendarStartTime < endTime && endTime <= calendarEndTime) {//当前点击跨天，结束时间就是第二天的零点
                chooseDayInfoList.add(calendarInfo);
            }
        }

        //进行渲染
        if (chooseDayInfoList.isEmpty()) {
            mScheduleView.setVisibility(View.GONE);
            mEmptyView.show(getResources().getString(R.string.calendar_no_schedule), null);
        } else {
            mScheduleView.setVisibility(View.VISIBLE);
            mEmptyView.hide();
            mAdapter.updateScheduleView(chooseDayInfoList);
        }

    }

    @Override
    public int getCalendarPageMaxHeight() {
        // Six rows of cells, the most weeks any month can span.
        return CalendarCell.CELL_DEFAULT_HEIGHT * 6;
    }

    private OnCalendarIndexListener mOnCalendarIndexListener;

    public void setOnCalendarIndexListener(OnCalendarIndexListener onCalendarIndexListener) {
        mOnCalendarIndexListener = onCalendarIndexListener;
    }

    @Override
    public void refreshData() {
        // Rebuilds the list from scratch: follower schedules first, then the current month's
        // system events, but only when sync is allowed and refreshFromLocalSysCalendars has set a
        // month. The dots are recomputed from the merged list before the parent refresh runs.
        getDataFromDb();
        //加载本地日历
        if (getEnableSyncSys() && this.mCurrentYear != 0) {
            ArrayList<WWCalendarInfo> calendarInfoListWithMonth = WWCalendarManager.getInstance().getCalendarInfoListWithMonth(mCurrentYear, mCurrentMonth);
            mWWCalendarInfoList.addAll(calendarInfoListWithMonth);
        }
        updateCalendarBluePoint();
        super.refreshData();
    }



    public void refreshFromLocalSysCalendars(int year, int month) {
        // A repeat call with the same year and month returns at once, so data is reloaded only
        // when the shown month changes.
        if (this.mCurrentYear == year && this.mCurrentMonth == month) return;

        this.mCurrentYear = year;
        this.mCurrentMonth = month;
        refreshData();
    }

    private boolean getEnableSyncSys() {
        // System events are merged only when the profile setting is on and the app holds calendar
        // permission; if either is missing, merging is off.
        boolean enableSyncSys = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getBool("KEY_BOOL_SYNC_SYS_CALENDAR");

        return enableSyncSys
                && PermissionUtils.hasCalendarPermission(WwUtil.APPLICATION_CONTEXT);
    }

    //查出数据并且设置完成
    private void getDataFromDb() {
        // Clearing first drops any system events merged for an earlier month, so a caller that
        // wants them must add them again afterwards, as refreshData does.
        mWWCalendarInfoList.clear();
        ArrayList<WWCalendarInfo> calendarInfoListWithFollower = WWCalendarManager.getInstance().getCalendarInfoListWithFollower();
        mWWCalendarInfoList.addAll(calendarInfoListWithFollower);
    }

    //点亮有日程的日历
    private void updateCalendarBluePoint() {
        // A new set replaces the old one, so days of removed schedules lose their dot. For each
        // schedule, the start day, the end day and every day between are added.
        modeSet = new HashSet<>();
        for (WWCalendarInfo calendarInfo : mWWCalendarInfoList) {
            long startTime = calendarInfo.getStartTime();
            long endTime = calendarInfo.getEndTime();

            WWCalendarDay startDay = new WWCalendarDay();
            Calendar startCalendar = Calendar.getInstance();
            //注意日程表里面的时间是单位为秒
            startCalendar.setTimeInMillis(startTime * 1000);
            startDay.year = startCalendar.get(Calendar.YEAR);
            startDay.month = startCalendar.get(Calendar.MONTH) + 1;
            startDay.day = startCalendar.get(Calendar.DATE);
            modeSet.add(startDay);

            WWCalendarDay endDay = new WWCalendarDay();
            Calendar endCalendar = Calendar.getInstance();
            // The end is taken one second early so a schedule ending exactly at midnight does not
            // mark the next day. It is also never earlier than the start, so a zero-length
            // schedule marks only its start day.
            endCalendar.setTimeInMillis(Math.max(startTime, endTime - 1) * 1000);
            endDay.year = endCalendar.get(Calendar.YEAR);
            endDay.month = endCalendar.get(Calendar.MONTH) + 1;
            endDay.day = endCalendar.get(Calendar.DATE);
            modeSet.add(endDay);
            //如果时间跨越了一天以上
            while (startCalendar.before(endCalendar)) {
                WWCalendarDay middleDay = new WWCalendarDay();
                //上面添加了一天，这里手动添加一天判断
                startCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + 1000 * 24 * 60 * 60);
                if (startCalendar.before(endCalendar)) {
                    middleDay.year = startCalendar.get(Calendar.YEAR);
                    middleDay.month = startCalendar.get(Calendar.MONTH) + 1;
                    middleDay.day = startCalendar.get(Calendar.DATE);
                    modeSet.add(middleDay);
                }
            }

        }
    }


}
