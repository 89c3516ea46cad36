/*
 * Displays the call records of one call log entry as list rows, each with a day header, time,
 * duration and a call state coloured red for missed calls. setData copies the records, rebuilds a
 * member lookup from the first record's members and starts a three-second refresh loop. Each tick
 * recomputes every record's start-time text and redraws the list. finish must be called to stop
 * that loop, because the runnable keeps posting itself while any row is shown.
 */
package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PstnCallLogDetailAdapter extends SuperAdapter {

    /**
     * Holds every record passed to setData; getCount may expose only a prefix of it.
     */
    private List<PbCallLogItem> mData = new ArrayList<PbCallLogItem>();
    /**
     * A negative value means no cap. With a cap of 3 and 5 records, getCount returns 3 and hasMore
     * returns true.
     */
    private int mShowCount = -1;

    public PstnCallLogDetailAdapter(Context context) {
        super(context);
    }

    /**
     * The data is copied into mData, so later changes to the caller's list have no effect. Any
     * queued refresh is cancelled before a new one is posted, so only one is pending at a time.
     */
    public void setData(List<PbCallLogItem> data) {
        mData.clear();
        mData.addAll(data);
        resloveMemberCache();
        notifyDataSetChanged();
        Threads.cancleAction(updateTimeRunnable);
        if (getCount() > 0) {
            Threads.runOnMainThread(updateTimeRunnable, 3 * 1000);
        }
    }

    @Override
    public int getCount() {
        if (mShowCount >= 0) {
            return Math.min(mShowCount, mData.size());
        }
        return mData.size();
    }

    /**
     * True only when a cap is set and records exist beyond it. With no cap or a cap of 5 over 5
     * records, it returns false.
     */
    public boolean hasMore() {
        if (mShowCount < 0 || mData.size() <= mShowCount) {
            return false;
        }
        return true;
    }

    @Override
    public PbCallLogItem getItem(int pos) {
        // Bounds are checked against mData, not getCount. bindView relies on the null result when
        // it asks for row -1 above the first row.
        if (pos < 0 || pos >= mData.size()) {
            return null;
        }
        return mData.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.pstn_freecall_item_loglist, null);
        ViewHolder holder = new ViewHolder();
        holder.duration = (TextView) view.findViewById(R.id.tv_stateinfo);
        holder.date = (TextView) view.findViewById(R.id.tv_dateinfo);
        holder.time = (TextView) view.findViewById(R.id.tv_time);
        holder.state = (TextView) view.findViewById(R.id.tv_callinfo);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int pos, int viewType) {
        ViewHolder holder = (ViewHolder) view.getTag();
        PbCallLogItem callLogItem = getItem(pos);
        if (holder == null || callLogItem == null) {
            return;
        }

        PbCallLogItem preLogItem = getItem(pos - 1);
        // The day header appears only when this record's day differs from the previous row's, so
        // records from the same day share one header.
        boolean isShowDay = !callLogItem.isSameDay(preLogItem);

        holder.time.setVisibility(isShowDay ? View.VISIBLE : View.GONE);
        // A description with no space is treated as today's entry. For input "X", the array
        // becomes {today label, "X"}, so index 1 always exists below.
        String[] dateInfo = callLogItem.getDetailCallStartTimeDes().split(" ");
        if (dateInfo.length == 1) {
            dateInfo = new String[] { mContext.getString(R.string.today),
                    dateInfo[0] };
        }
        holder.date.setText(dateInfo[1]);
        // 通话时长
        holder.duration.setText(callLogItem.getCallDurationDes());
        // 状态
        if (callLogItem.isMissedCall()) {
            holder.state.setText(WwUtil.getString(R.string.calllog_missed_call)
                    + getStarterStr(callLogItem));
        } else if (callLogItem.getCallType() == 1) {
            holder.state.setText(WwUtil.getString(R.string.calllog_incoming_call)
                    + getStarterStr(callLogItem));
        } else {
            holder.state.setText(R.string.calllog_outgoing_call);
        }
        // color
        holder.date.setTextColor(mContext.getResources().getColor(
                callLogItem.isMissedCall()
                        ? R.color.pstn_calllog_red
                        : R.color.custom_dialog_gray_text_color));
        holder.duration.setTextColor(mContext.getResources().getColor(
                callLogItem.isMissedCall()
                        ? R.color.pstn_calllog_red
                        : R.color.custom_dialog_gray_text_color));
        holder.state.setTextColor(mContext.getResources().getColor(
                callLogItem.isMissedCall()
                        ? R.color.pstn_calllog_red
                        : R.color.custom_dialog_gray_text_color));

        holder.time.setText(dateInfo[0]);
    }

    private LongSparseArray<PbCallLogItem> mVidToMember = new LongSparseArray<PbCallLogItem>();
    private HashMap<String, PbCallLogItem> mPhoneToMember = new HashMap<String, PbCallLogItem>();

    /**
     * Returns an empty string unless the record is a multi-party call of type 1. In that case the
     * starter is first filled from the member cache, then its title is wrapped as "(title +
     * group-start text)".
     */
    public String getStarterStr(PbCallLogItem callLogItem) {
        String str = "";
        if (callLogItem.isMultiPstn()
                && callLogItem.getCallType() == 1) {
            resolveMemberByCache(callLogItem.getStarter());
            str = "("
                    + callLogItem.getStarter().getTitle()
                    + WwUtil.getString(R.string.pstn_call_group_start) + ")";
        }
        return str;
    }

    /**
     * A negative value removes the cap. The list is redrawn immediately.
     */
    public void setShowCount(int showCount) {
        mShowCount = showCount;
        notifyDataSetChanged();
    }

    /**
     * Without this cancel, updateTimeRunnable keeps rescheduling itself every three seconds.
     */
    public void finish() {
        Threads.cancleAction(updateTimeRunnable);
    }

    /**
     * Only the first record's members are indexed, by vid and by phone. On a duplicate key, the
     * later member replaces the earlier one.
     */
    private void resloveMemberCache() {
        mVidToMember.clear();
        mPhoneToMember.clear();
        if (mData == null || mData.size() <= 0) {
            return;
        }
        PbCallLogItem logItem = mData.get(0);
        if (logItem == null || !logItem.isMultiPstn()) {
            return;
        }
        List<PbCallLogItem> items = logItem.getMembers();
        for (PbCallLogItem item : items) {
            mVidToMember.put(item.getVid(), item);
            mPhoneToMember.put(item.getPhone(), item);
        }
    }

    private void resolveMemberByCache(PbCallLogItem callLogItem) {
        if (callLogItem == null) {
            return;
        }
        // The vid lookup is tried first. The phone lookup is used only when no member has that
        // vid.
        PbCallLogItem item = mVidToMember.get(callLogItem.getVid());
        if (item == null) {
            item = mPhoneToMember.get(callLogItem.getPhone());
        }
        if (item == null) {
            return;
        }
        // Equal hash codes stop the copy. This covers the case where the cache holds the starter
        // object itself.
        if (item.hashCode() == callLogItem.hashCode()) {
            return;
        }
        callLogItem.update(item.mUser);
        callLogItem.setName(item.getName());
        callLogItem.setEnName(item.getEnName());
        callLogItem.setHeadUrl(item.getHeadUrl());
        callLogItem.setVid(item.getVid());
        callLogItem.setDepartment(item.getDepartment());
        callLogItem.setJob(item.getJob());
        callLogItem.setContactId(item.getContactId());
    }

    class ViewHolder {
        public TextView date;
        public TextView time;
        public TextView duration;
        public TextView state;
    }

    private Runnable updateTimeRunnable = new Runnable() {

        @Override
        public void run() {
            // The runnable cancels itself before reposting, so it never has two pending copies.
            Threads.cancleAction(updateTimeRunnable);
            for (Iterator<PbCallLogItem> it = mData.iterator(); it.hasNext();) {
                PbCallLogItem item = it.next();
                // Every record is refreshed, including those beyond the show cap.
                item.updateListCallStartTimeDes();
            }
            notifyDataSetChanged();
            if (getCount() > 0) {
                Threads.runOnMainThread(updateTimeRunnable, 3 * 1000);
            }
        }
    };
}
