/*
 * Feeds the schedules of one picked day to a RecyclerView, one ScheduleMonthItemView per entry,
 * and reports row clicks through ActionListener. updateScheduleView swaps the whole list, keeping
 * the caller's list object, and redraws every row.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.calendar.view.ScheduleMonthItemView;
import com.tencent.wework.enterprise.mail.controller.Lists;

import java.util.ArrayList;

public class CalendarMonthScheduleAdapter extends RecyclerView.Adapter<CalendarMonthScheduleAdapter.ViewHolder> {

    /**
     * Starts empty, so the list shows no rows before the first update.
     */
    private ArrayList<WWCalendarInfo> mChooseDayInfoList = Lists.newArrayList();
    private ActionListener mActionListener;

    /**
     * RecyclerView 要提供一定的方法
     * 1.创建 Adapter 中维护的 ViewHolder
     * 2.绑定数据和组件时所需的方法
     * 3.列表所需要的数据数量
     */

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private Context mContext;

    public CalendarMonthScheduleAdapter(Context context) {
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScheduleMonthItemView scheduleMonthItemView = new ScheduleMonthItemView(mContext);
        return new ViewHolder(scheduleMonthItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //设置组件事件
        ScheduleMonthItemView scheduleMonthItemView = (ScheduleMonthItemView) holder.itemView;
        // The click listener is set again on every bind, so a recycled view reports the schedule
        // at the position it was last bound to.
        scheduleMonthItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null) {
                    mActionListener.onItemClick(holder, mChooseDayInfoList.get(position));
                }
            }
        });

        WWCalendarInfo wwCalendarInfo = mChooseDayInfoList.get(position);
        boolean allDayInfo = CalendarUtil.isAllDayInfo(wwCalendarInfo.getStartTime(), wwCalendarInfo.getEndTime(), wwCalendarInfo.isAllDay());
        //设置日历颜色
        int labelColor = CalendarUtil.isCalendarInfoHasLabel(wwCalendarInfo) ? wwCalendarInfo.getCalendarLabel().getLabelColor() : CalendarUtil.getDefaultCalendarLabelColor();
        scheduleMonthItemView.render(
                labelColor,//设置颜色
                wwCalendarInfo.getStartTime(),//设置开始时间
                wwCalendarInfo.getSubject(),//设置名字
                wwCalendarInfo.getAttendantList(),//设置参与者显示
                allDayInfo);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return mChooseDayInfoList.size();
    }

    public void updateScheduleView(ArrayList<WWCalendarInfo> wwCalendarInfoList) {
        // The given list is stored, not copied, so later changes the caller makes to it show up on
        // the next bind.
        mChooseDayInfoList = wwCalendarInfoList;
        notifyDataSetChanged();
    }

    //设置监听器
    interface ActionListener {
        /**
         * Called with the clicked row's holder and its schedule.
         */
        void onItemClick(ViewHolder holder, WWCalendarInfo wwCalendarInfo);
    }


}
