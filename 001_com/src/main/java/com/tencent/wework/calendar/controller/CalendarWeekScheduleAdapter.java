/*
 * Feeds a RecyclerView with one row per pair of event and followed attendant, followed by one row
 * for each followed person who attends none of the given events. update rebuilds both lists from
 * WWCalendarManager's follow list and the events passed in, then refreshes the whole list. Binding
 * decides a row's kind by comparing its position with the number of event rows. Clicks on event
 * rows go to the ActionListener.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.calendar.model.WWCalendarFollower;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.calendar.view.ScheduleWeekItemView;
import com.tencent.wework.enterprise.mail.controller.Lists;

import java.util.ArrayList;
import java.util.Iterator;

public class CalendarWeekScheduleAdapter extends RecyclerView.Adapter<CalendarWeekScheduleAdapter.ViewHolder> {
    private ArrayList<CalendarWeekSchedule> scheduleList = Lists.newArrayList();
    /**
     * Follower ids with no event row; these rows are shown after all scheduleList rows.
     */
    private ArrayList<Long> freeList = Lists.newArrayList();
    private ArrayList<Long> followList = Lists.newArrayList();
    private Context mContext = null;
    private ActionListener mActionListener = null;

    interface ActionListener {
        void onItemClick(ViewHolder viewHolder, WWCalendarInfo wWCalendarInfo);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * One row: an event and the followed attendant it is shown for. An event with two followed
     * attendants therefore gives two rows.
     */
    class CalendarWeekSchedule {
        long attendant;
        WWCalendarInfo info;

        private CalendarWeekSchedule() {
        }

        public WWCalendarInfo getInfo() {
            return this.info;
        }

        public void setInfo(WWCalendarInfo wWCalendarInfo) {
            this.info = wWCalendarInfo;
        }

        private long getAttendant() {
            return this.attendant;
        }

        private void setAttendant(long attendant) {
            this.attendant = attendant;
        }
    }

    public CalendarWeekScheduleAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(new ScheduleWeekItemView(this.mContext));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        ScheduleWeekItemView scheduleWeekItemView = (ScheduleWeekItemView) viewHolder.itemView;
        // Positions below the event-row count are events; the rest index freeList at an offset.
        // For example, with 3 event rows, position 4 is freeList entry 1.
        if (i < this.scheduleList.size()) {
            final WWCalendarInfo info = this.scheduleList.get(i).getInfo();
            // The listener is set on every bind because views are recycled; free rows clear it
            // again.
            scheduleWeekItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CalendarWeekScheduleAdapter.this.mActionListener != null) {
                        CalendarWeekScheduleAdapter.this.mActionListener.onItemClick(viewHolder, info);
                    }
                }
            });
            scheduleWeekItemView.render(info, this.scheduleList.get(i).getAttendant(), true);
            return;
        }
        // Followers without a schedule are listed after the scheduled items
        scheduleWeekItemView.setOnClickListener(null);
        scheduleWeekItemView.render(null, this.freeList.get(i - this.scheduleList.size()).longValue(), false);
    }

    public void setActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // Event rows plus free rows; both lists are empty until update is first called.
        return this.scheduleList.size() + this.freeList.size();
    }

    public void update(ArrayList<WWCalendarInfo> arrayList) {
        this.followList = Lists.newArrayList();
        this.freeList = Lists.newArrayList();
        this.scheduleList = Lists.newArrayList();
        // Only followers marked as followed are considered, and each one starts out as free.
        ArrayList<WWCalendarFollower> calendarFollowList = WWCalendarManager.getInstance().getCalendarFollowList();
        Iterator<WWCalendarFollower> it = calendarFollowList.iterator();
        while (it.hasNext()) {
            WWCalendarFollower next = it.next();
            if (next.isFollowed()) {
                this.followList.add(Long.valueOf(next.getFollowerId()));
                this.freeList.add(Long.valueOf(next.getFollowerId()));
            }
        }
        Iterator<WWCalendarInfo> it2 = arrayList.iterator();
        while (it2.hasNext()) {
            WWCalendarInfo next2 = it2.next();
            // Rows keep the order of the events, then the order of attendants within each event.
            for (long j : next2.getAttendantList()) {
                if (this.followList.contains(Long.valueOf(j))) {
                    CalendarWeekSchedule calendarWeekSchedule = new CalendarWeekSchedule();
                    calendarWeekSchedule.setInfo(next2);
                    calendarWeekSchedule.setAttendant(j);
                    this.scheduleList.add(calendarWeekSchedule);
                    // Long.valueOf makes this call remove(Object), so it drops the id rather than
                    // treating it as an index. It removes one occurrence and does nothing if the
                    // id is already gone.
                    this.freeList.remove(Long.valueOf(j));
                }
            }
        }
        // Rebinds every row, since both lists have been replaced.
        notifyDataSetChanged();
    }
}
