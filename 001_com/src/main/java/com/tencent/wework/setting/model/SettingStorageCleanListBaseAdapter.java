/*
 * Generic base for the storage-clean list adapters. It holds the shown items in mDataList and the
 * checked ones in mSelectedDataSet, keyed by item equality rather than position. Subclasses call
 * updateData and then filter mDataList, and read the set in bindView. Every selection change calls
 * notifyDataSetChanged so rows redraw their check state.
 */
package com.tencent.wework.setting.model;

import android.content.Context;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.views.SettingStorageCleanListBaseItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SettingStorageCleanListBaseAdapter<T> extends SuperAdapter {
    private static final String TAG = "SettingStorageCleanListBaseAdapter";

    protected List<T> mDataList;
    protected Set<T> mSelectedDataSet;

    protected SettingStorageCleanListBaseItemView.ISettingStorageCleanListItemViewCallback mCallback = null;

    public SettingStorageCleanListBaseAdapter(Context context, SettingStorageCleanListBaseItemView.ISettingStorageCleanListItemViewCallback callback) {
        super(context);

        mCallback = callback;

        mDataList = new ArrayList<>();
        mSelectedDataSet = new HashSet<>();
    }

    /**
     * Selections are not cleared here, so items equal to an earlier selected one stay checked
     * after a refresh.
     */
    public void updateData(List<T> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);

        notifyDataSetChanged();
    }

    /**
     * A position that fails the range check changes nothing but still triggers a redraw.
     */
    public void select(int position, boolean selected) {
        if (WwUtil.isInRange(0, WwUtil.getSize(mDataList) - 1, position)) {
            final T data = mDataList.get(position);

            if (selected) {
                mSelectedDataSet.add(data);
            } else {
                mSelectedDataSet.remove(data);
            }
        }

        notifyDataSetChanged();
    }

    public void selectAll(boolean selectAll) {
        doSelectAll(selectAll);
    }

    /**
     * Returns a read-only view backed by the live set, so it reflects later selection changes.
     */
    public Set<T> getSelectedItems() {
        return Collections.unmodifiableSet(mSelectedDataSet);
    }

    public int getSelectedCount() {
        return WwUtil.getSize(getSelectedItems());
    }

    /**
     * Compares counts only; an empty list never counts as all selected, because getCount must be
     * above 0.
     */
    public boolean isAllSelected() {
        return this.getCount() > 0 && WwUtil.getSize(mDataList) == WwUtil.getSize(mSelectedDataSet);
    }

    public boolean isSelected(int position) {
        return mSelectedDataSet.contains(mDataList.get(position));
    }

    /**
     * Removes the given items from the selection only; mDataList is left as it is.
     */
    public void removeSelectedItems(Set<StorageCleanListHelper.SettingStorageCleanItem> deletedItems) {
        mSelectedDataSet.removeAll(deletedItems);
    }

    private void doSelectAll(boolean selectAll) {
        if (selectAll) {
            mSelectedDataSet.addAll(mDataList);
        } else {
            mSelectedDataSet.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return WwUtil.getSize(mDataList);
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
