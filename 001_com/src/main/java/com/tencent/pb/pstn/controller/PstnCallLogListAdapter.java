/*
 * Backs a list of call-log rows. setData replaces the held items, while newView and bindView
 * inflate each row and fill it from a PbCallLogItem. A self-rescheduling runnable refreshes each
 * item's start-time text and redraws the list every 3 seconds on the main thread for as long as
 * the list is non-empty. Tapping a row's right-hand view opens a detail screen, chosen by whether
 * the item is a multi-party call. finish cancels the pending refresh; without it, the cycle keeps
 * rescheduling while items remain.
 */
package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PstnCallLogListAdapter extends SuperAdapter implements View.OnClickListener {
    /**
     * The adapter's own list: setData clears it and copies the elements in, so later changes to
     * the list passed by the caller do not reach the adapter.
     */
    private List<PbCallLogItem> mData;
    private Runnable updateTimeRunnable = new Runnable() {

        @Override
        public void run() {
            // Removes any other queued copy so that at most one refresh is pending, even when
            // setData has also posted one.
            Threads.cancleAction(updateTimeRunnable);
            Iterator<PbCallLogItem> it = mData.iterator();
            while (it.hasNext()) {
                PbCallLogItem item = it.next();
                item.updateListCallStartTimeDes();
            }
            PstnCallLogListAdapter.this.notifyDataSetChanged();
            // Reschedules only while there are rows; an empty list ends the cycle until setData
            // posts it again.
            if (getCount() > 0) {
                Threads.runOnMainThread(updateTimeRunnable, 3 * 1000);
            }
        }
    };

    public PstnCallLogListAdapter(Context context) {
        super(context);
        mData = new ArrayList<PbCallLogItem>();
    }

    public void setData(List<PbCallLogItem> data) {
        this.mData.clear();
        this.mData.addAll(data);
        this.notifyDataSetChanged();
        // Cancelling before posting keeps repeated setData calls from stacking several timers; the
        // first refresh runs 3 s after the data arrives.
        Threads.cancleAction(updateTimeRunnable);
        if(getCount()>0) {
            Threads.runOnMainThread(updateTimeRunnable, 3 * 1000);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PbCallLogItem getItem(int position) {
        // Out-of-range positions give null instead of throwing; bindView then leaves the row
        // unbound.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        // Inflated with a null parent; the holder caches the six child views in the tag so
        // bindView avoids repeated lookups.
        View v = LayoutInflater.from(mContext).inflate(R.layout.pstn_free_call_item_calllog, null);
        ViewHolder holder = new ViewHolder();
        holder.arrow = v.findViewById(R.id.call_arrow);
        holder.name = (TextView) v.findViewById(R.id.call_name);
        holder.info = (TextView) v.findViewById(R.id.call_info);
        holder.time = (TextView) v.findViewById(R.id.call_date);
        holder.right = v.findViewById(R.id.call_right);
        holder.icon =v.findViewById(R.id.call_multi_icon);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, int position, int type) {
        ViewHolder holder = (ViewHolder) v.getTag();
        PbCallLogItem item = getItem(position);
        if (holder != null && item != null) {
            // The arrow shows only for call type 2; every other type hides it.
            holder.arrow.setVisibility(item.getCallType() ==2? View.VISIBLE:View.GONE);
            holder.name.setTextColor(mContext.getResources().getColor(
                    item.isMissedCall() ? R.color.pstn_calllog_red : com.tencent.R.color.black));
            int maxWidth = 0;
            // getMaxWidth exists only from API 16. When no positive max width is set, or on older
            // devices, the title is trimmed to 180dp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maxWidth = holder.name.getMaxWidth() > 0 ? holder.name.getMaxWidth() : WwUtil.dip2px(180);
            } else {
                maxWidth = WwUtil.dip2px(180);
            }

            holder.name.setText(PbCallLogItem.getTrimedTitle(maxWidth, holder.name.getTextSize(), item, true));
            holder.info.setText(item.getSubTitle());
            holder.time.setText(item.getListCallStartTimeDes());

            // The item is stored as the tag so onClick can tell which row was tapped; this adapter
            // is the one listener shared by all rows.
            holder.right.setTag(item);
            holder.right.setOnClickListener(this);

            holder.icon.setVisibility(item.isMultiPstn()?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not an item are ignored.
        if(v.getTag() instanceof PbCallLogItem) {
            if(((PbCallLogItem)v.getTag()).isMultiPstn()){
                MultiPstnCallLogDetailActivity.startPstnCallLogDetail(((PbCallLogItem) v.getTag()).getKey());
            }else {
                PstnCallLogDetailActivity.startPstnCallLogDetail(((PbCallLogItem) v.getTag()).getKey(), true);
            }
        }
    }

    class ViewHolder {
        public View arrow;
        public TextView name;
        public View right;
        public TextView info;
        public TextView time;
        public View icon;
    }

    /**
     * Stops the periodic refresh; a later setData posts it again.
     */
    public void finish(){
        Threads.cancleAction(updateTimeRunnable);
    }
}
