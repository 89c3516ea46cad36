/*
 * Base list adapter for apply records. It inflates one row layout, caches the row's five text
 * views in a ViewHolder stored as the view tag, and on bind fetches the row's item and hands those
 * views to updataItemInfo. The base getCount, getItem and updataItemInfo do nothing, so subclasses
 * supply both the data and the text; without overrides the list shows no rows.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;

/**
 * 申请通用Adapter
 */
public class ApplyInfoBaseAdapter extends SuperAdapter {

    /**
     * Row views are found once in newView and kept in the view tag, so binding avoids repeated
     * lookups.
     */
    class ViewHolder {
        TextView type;
        TextView applyTime;
        TextView applyEndTime;
        TextView applyInfo;
        TextView applyStatus;
    }

    // 当前申请页状态
    public enum ApplyInfoType {
        EApply_Vocation,        // 请假申请
        EApply_Expense,            // 报销申请
    }

    protected ApplyInfoType mType;
    protected Context mContext;

    public ApplyInfoBaseAdapter(Context context, ApplyInfoType type) {
        super(context);
        mType = type;
        mContext = context;
    }

    @Override
    public boolean isNeedsNewView(int position, View convertView, int type) {
        // A row is reused whenever a convert view exists, since every row uses the same layout
        // whatever its type.
        return (convertView == null);
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        // 填充列表项
        ViewHolder holder = new ViewHolder();

        // The view is inflated without a parent, so the layout params on the XML root are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.work_flow_apply_list_item, null);

        holder.type = (TextView) view.findViewById(R.id.apply_type);
        holder.applyTime = (TextView) view.findViewById(R.id.apply_time);
        holder.applyEndTime = (TextView) view.findViewById(R.id.endtime_duration);
        holder.applyInfo = (TextView) view.findViewById(R.id.apply_duration);
        holder.applyStatus = (TextView) view.findViewById(R.id.apply_status);

        // 缓存Holder
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, int type) {
        // Views without a holder tag are skipped, as are positions for which getItem returns null.
        if (view == null || view.getTag() == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        Object info = getItem(position);
        if (null == info) {
            // 如果没有基本数据，停止刷新视图
            return;
        }

        // 更新条目信息
        updataItemInfo(holder.type, holder.applyTime
                , holder.applyInfo, holder.applyStatus, info, holder.applyEndTime);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    protected void updataItemInfo(TextView type, TextView time
            , TextView duration, TextView status, Object item, TextView endTime) {
    }

}
