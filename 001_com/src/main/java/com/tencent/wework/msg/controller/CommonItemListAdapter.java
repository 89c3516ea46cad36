/*
 * Base adapter holding an ordered list of items, a separate set of selected items and an editable
 * flag. Selection is kept by equals and hashCode of T, so it can hold items no longer in the list.
 * Every change to the data, the selection or the flag calls notifyDataSetChanged, and read access
 * goes through unmodifiable views.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.model.ICommonItemData;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通用列表的适配器 <br/>
 *
 *
 * @param <T>
 *            实现了ICommonItemData接口的数据类型
 */
public abstract class CommonItemListAdapter<T extends ICommonItemData> extends SuperAdapter {

	/**
	 * TAG is static, so each constructor sets it for every adapter of this type and the last one
	 * constructed wins.
	 */
	protected static String TAG = "CommonItemListAdapter";

	/**
	 * 数据源
	 */
	private List<T> mDataList = null;

	/**
	 * 临时变量，无任何意义，用完就丢，在更新数据源前使用
	 */
	private List<T> mTempDataList = null;

	/**
	 * 已经选中的数据
	 */

	private Set<T> mSelectedDataSet = new HashSet<T>();

	/**
	 * 是否允许编辑
	 */
	private boolean mIsEditable = false;

	public CommonItemListAdapter(Context context) {
		super(context);

		TAG = logTag();

		mDataList = new ArrayList<T>();
		mTempDataList = new ArrayList<T>();
		mSelectedDataSet = new HashSet<T>();
	}

	/**
	 * 子类必须实现的，用于打印统一风格的LOG
	 *
	 * @return log tag
	 */
	protected abstract String logTag();

	/**
	 * Copying through the temp list first means a caller may pass getDataList() itself without it
	 * being emptied by the clear. A null list leaves the data unchanged.
	 */
	public void updateData(List<T> data) {
		if (data != null) {
			mTempDataList.addAll(data);
			mDataList.clear();
			mDataList.addAll(mTempDataList);
			mTempDataList.clear();

			notifyDataSetChanged();
		}
	}

	public boolean isSelected(T t) {
		return mSelectedDataSet.contains(t);
	}

	public boolean isSelected(int pos) {
		return isSelected(getData(pos));
	}

	/**
	 * These views are read-only but follow later changes to the selection.
	 */
	public Set<T> getSelectedData() {
		return Collections.unmodifiableSet(mSelectedDataSet);
	}

	public int getSelectedCount() {
		return WwUtil.getSize(getSelectedData());
	}

	public void addSelectedData(T data) {
		if (data != null) {
			mSelectedDataSet.add(data);

			notifyDataSetChanged();
		}
	}

	public void addSelectedData(Collection<T> data) {
		if (data != null) {
			mSelectedDataSet.addAll(data);

			notifyDataSetChanged();
		}
	}

	public void removeSelectedData(T data) {
		if (data != null) {
			mSelectedDataSet.remove(data);

			notifyDataSetChanged();
		}
	}

	public void removeSelectedData(Collection<T> data) {
		if (data != null) {
			mSelectedDataSet.removeAll(data);

			notifyDataSetChanged();
		}
	}

	public void removeAllSelectedData() {
		removeSelectedData(getAllSelectedData());
	}

	/**
	 * Selecting all adds the current items but keeps any selected item that is no longer listed.
	 */
	public void setSelectAll(boolean isAll) {
		if (isAll) {
			mSelectedDataSet.addAll(getDataList());
		} else {
			mSelectedDataSet.clear();
		}

		notifyDataSetChanged();
	}

	/**
	 * Example: with no items and no selection this returns false, because the size check fails
	 * first.
	 */
	public boolean isSelectAll() {
		return (WwUtil.getSize(mSelectedDataSet) > 0) && mSelectedDataSet.containsAll(getDataList());
	}

	public List<T> getDataList() {
		return Collections.unmodifiableList(mDataList);
	}

	public Collection<T> getAllSelectedData() {
		return Collections.unmodifiableCollection(mSelectedDataSet);
	}

	public T getData(int position) {
		// Returns null for an empty list or for a position outside 0 to getCount() - 1.
		return (WwUtil.isEmpty(mDataList) || position < 0 || position >= getCount()) ? null : mDataList.get(position);
	}

	public int getCount(boolean distinctSelectData) {
		// Counts distinct items by equals: a list a, b, a gives 2 here and 3 otherwise.
		if (distinctSelectData) {
			Set<T> newList = new HashSet<T>();
			newList.addAll(getDataList());

			return newList.size();
		} else {
			return WwUtil.getSize(getDataList());
		}
	}

	public int getDataPosition(T detailListItem) {
		// Gives the index of the first equal item, or -1 when the item is absent or null.
		return (detailListItem != null) ? mDataList.indexOf(detailListItem) : -1;
	}

	@Override
	public long getItemId(int position) {
		return WwUtil.isEmpty(mDataList) ? -1 : mDataList.get(position).getId();
	}

	@Override
	public int getCount() {
		return getCount(false);
	}

	@Override
	public Object getItem(int position) {
		return WwUtil.isEmpty(mDataList) ? null : mDataList.get(position);
	}

	public final boolean isEditable() {
		return mIsEditable;
	}

	public void setEditable(boolean isEditable) {
		mIsEditable = isEditable;

		notifyDataSetChanged();
	}

}
