/*
 * Adapter that lists GovUnitInfo entries as text rows, with a mark on the main one. updateData
 * replaces the list and drops repeated partyid values. Each row view finds its holder through a
 * view tag that is set when newView inflates it, so bindView works only on views that newView
 * created.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.Objects;

public class SettingUnitInfoAdapter extends SuperAdapter {
    private final ArrayList<UnitListData> mListUnitInfo = new ArrayList<UnitListData>();
    private final LayoutInflater mLayoutInflater;

    public SettingUnitInfoAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        View view = mLayoutInflater.inflate(R.layout.unit_list_item_layout, parent, false);
        UnitItemHolder holder = new UnitItemHolder(view);
        return holder.itemView;
    }

    @Override
    public void bindView(View view, int position, int type) {
        UnitItemHolder holder = (UnitItemHolder)view.getTag(R.id.item);
        holder.setData(mListUnitInfo.get(position));
    }

    @Override
    public int getCount() {
        return mListUnitInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return mListUnitInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Notifies only when something changed, meaning the old list was not empty or the new array
     * has entries; a null or empty array on an empty list does nothing. Duplicates are found with
     * a linear contains, so n entries cost up to n*(n-1)/2 comparisons, for example 45 for 10.
     */
    public void updateData(Common.GovUnitInfo[] listData) {
        boolean hasChange = false;
        if (mListUnitInfo.size() > 0) {
            mListUnitInfo.clear();
            hasChange = true;
        }

        if (listData != null && listData.length > 0) {
            for (Common.GovUnitInfo item: listData) {
                UnitListData data = new UnitListData(item);
                if (!mListUnitInfo.contains(data)) {
                    mListUnitInfo.add(data);
                }
            }
            hasChange = true;
        }

        if (hasChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first entry flagged as main, or null when there is none.
     */
    public UnitListData getCurrentMainUnitData() {
        for (UnitListData item : mListUnitInfo) {
            if (item.isMainUnit) {
                return item;
            }
        }
        return null;
    }

    public static class UnitItemHolder {
        private final View itemView;
        private final TextView mTxtUnitName;
        private final View mViewUnitMark;

        public UnitItemHolder(View view) {
            this.itemView = view;
            // Stores the holder under R.id.item so bindView can get it back from a recycled view.
            itemView.setTag(R.id.item, this);
            mTxtUnitName = (TextView) itemView.findViewById(R.id.unit_list_item_unit_name);
            mViewUnitMark = itemView.findViewById(R.id.unit_list_item_unit_mark);
        }

        public void setData(UnitListData data) {
            mTxtUnitName.setText(data.unitName);
            // INVISIBLE rather than GONE keeps the mark's layout space on rows that are not the
            // main one.
            mViewUnitMark.setVisibility(data.isMainUnit ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static class UnitListData {
        public Common.GovUnitInfo mData;
        public String unitName;
        public boolean isMainUnit;

        public UnitListData(Common.GovUnitInfo data) {
            mData = data;
            unitName = new String(data.partyName);
            isMainUnit = data.isMainUnit;
        }

        /**
         * Two entries are equal when both are exactly this class and their partyid matches; name
         * and main flag are ignored, which lets updateData drop a repeated partyid.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UnitListData that = (UnitListData) o;
            return mData.partyid == that.mData.partyid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mData.partyid);
        }
    }
}
