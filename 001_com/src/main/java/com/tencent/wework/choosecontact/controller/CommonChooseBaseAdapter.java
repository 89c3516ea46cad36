/*
 * Abstract list adapter for a chooser screen: it holds the rows, answers whether each row is
 * selected or disabled, and applies selection changes. Selection is kept in one of two places.
 * When the mode is independent (the default) and the context implements
 * ICommonChooseItemStateCallback, every read and write goes to that context. Otherwise the
 * adapter's own mSelectedDataSet is used. Each public select method mutates the state first and
 * then calls notifyDataSetChanged once, so rows redraw from the new state. Rows that report
 * themselves as fixed-selected always count as selected, whatever either store holds.
 */
package com.tencent.wework.choosecontact.controller;

import android.content.Context;
import android.view.View;

import com.tencent.wework.choosecontact.api.ICommonChooseItemData;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CommonChooseBaseAdapter<T extends ICommonChooseItemData> extends SuperAdapter {

    public static final class SelectContainerMode {
        public static final int SELECT_CONTAINER_MODE_DEPENDANT = 1; //Adapter 持有选中的集合 数据
        public static final int SELECT_CONTAINER_MODE_INDEPENDANT = 2; //Adapter 外部持有选中的集合 数据
    }

    protected String[] mIndexTitles = null;
    /**
     * Because the default is independent, selection is delegated whenever mContext implements the
     * callback interface, and mSelectedDataSet is used only as the fallback.
     */
    private int mSelectContainerMode = SelectContainerMode.SELECT_CONTAINER_MODE_INDEPENDANT;
    protected IOnItemClickListener mCheckBoxClickListener = null;
    private List<T> mDataList = new ArrayList<>();
    /**
     * HashSet membership relies on the items' equals and hashCode, so two distinct objects that
     * compare equal share one selection state.
     */
    private Set<T> mSelectedDataSet = new HashSet<>();

    public interface IOnItemClickListener<T> {
        void onItemClicked(View vButton, int position, int event, T item);

        void onCheckBoxClicked(View vButton, int position, int event, T item);

        void onRightAddTextClicked(View vButton, int position, int event, T item);
    }

    public CommonChooseBaseAdapter(Context context) {
        super(context);
    }

    /**
     * Always builds a fresh list holding the caller's elements, so later edits to the caller's
     * list do not change the adapter until the next update. Empty input leaves an empty list.
     * Selection state is not touched here.
     */
    public void updateData(List<T> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<T>();
        }
        mDataList = new ArrayList<T>();
        if (WwUtil.getSize(dataList) > 0) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void updateIndexList(String[] sections) {
        mIndexTitles = sections;
    }

    public List<T> getDataList() {
        return Collections.unmodifiableList(mDataList);
    }

    /**
     * An empty list returns false, so a group counts as selected only if it has at least one item.
     * For example, with [a selected, b not], the loop stops at b and returns false.
     */
    public boolean isItemsSelected(List<T> itemList) {
        if (WwUtil.isEmpty(itemList)) {
            return false;
        }
        for (T data : itemList) {
            if (!isItemSelected(data)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Order matters: the fixed-selected check runs before either store is consulted, so such items
     * read as selected even if they were never added.
     */
    public boolean isItemSelected(T data) {
        if (data == null) {
            return false;
        }
        if (data.isItemFixSelected()) {
            return true;
        }
        if (mSelectContainerMode == SelectContainerMode.SELECT_CONTAINER_MODE_INDEPENDANT && mContext instanceof ICommonChooseItemStateCallback) {
            return ((ICommonChooseItemStateCallback) mContext).isContactItemSelected(data);
        } else {
            return mSelectedDataSet.contains(data);
        }
    }

    /**
     * The context's answer overrides the item's own flag: 1 means enabled (false), and -1 means
     * disabled (true). Any other value, such as 0, falls through to data.isSelectIconDisable().
     */
    public boolean isSelectIconDisable(final T data) {
        if (data == null) {
            return false;
        }
        if (mContext instanceof ICommonChooseItemStateCallback) {
            int state = ((ICommonChooseItemStateCallback) mContext).getSelectIconDisableState(data);
            if (state == 1) {
                return false;
            } else if (state == -1) {
                return true;
            }
        }
        return data.isSelectIconDisable();
    }

    public boolean isItemSelected(int position) {
        T data = getItem(position);
        return isItemSelected(data);
    }

    public void selectItemSingle(T data, boolean isSelected) {
        handleItemSelect(data, isSelected);
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so that single and batch callers can each redraw exactly once after
     * mutating.
     */
    private void handleItemSelect(T data, boolean isSelected) {
        if (data == null) {
            return;
        }
        if (mSelectContainerMode == SelectContainerMode.SELECT_CONTAINER_MODE_INDEPENDANT && mContext instanceof ICommonChooseItemStateCallback) {
            ((ICommonChooseItemStateCallback) mContext).itemSelectStateChanged(data, isSelected);
        } else {
            if (isSelected) {
                mSelectedDataSet.add(data);
            } else {
                mSelectedDataSet.remove(data);
            }
        }
    }

    public void selectItemBatch(List<T> dataList, boolean isSelected) {
        handleItemSelectBatch(dataList, isSelected);
        notifyDataSetChanged();
    }

    private void handleItemSelectBatch(List<T> dataList, boolean isSelected) {
        if (dataList == null) {
            return;
        }
        if (mSelectContainerMode == SelectContainerMode.SELECT_CONTAINER_MODE_INDEPENDANT && mContext instanceof ICommonChooseItemStateCallback) {
            ((ICommonChooseItemStateCallback) mContext).itemsSelectStateBatchChanged(dataList, isSelected);
        } else {
            if (isSelected) {
                mSelectedDataSet.addAll(dataList);
            } else {
                mSelectedDataSet.removeAll(dataList);
            }
        }
    }

    public void selectItemAll(boolean isSelected) {
        handleItemSelectAll(isSelected);
        notifyDataSetChanged();
    }

    /**
     * Only selectable, non-fixed rows whose state differs from the target are sent. For example,
     * with 5 selectable rows where 1 is fixed and 2 are already selected, selecting all sends just
     * the remaining 2 in a single batch call.
     */
    private void handleItemSelectAll(boolean isSelected) {
        List<T> dataList = new ArrayList<>();
        int count = getCount();
        T item;
        for (int i = 0; i < count; i++) {
            item = getItem(i);
            if (item != null && item.isItemCanSelectable()) {
                if (!item.isItemFixSelected()) {
                    if (isItemSelected(item) != isSelected) {
                        dataList.add(item);
                    }
                }
            }
        }
        handleItemSelectBatch(dataList, isSelected);
    }

    /**
     * Fixed-selected rows set isValid without being checked. If no row is selectable at all the
     * result is false, so an empty list never reads as all-selected.
     */
    public boolean isAllItemSelected() {
        int count = getCount();
        T item = null;
        boolean isValid = false;
        for (int i = 0; i < count; i++) {
            item = getItem(i);
            if (item != null && item.isItemCanSelectable()) {
                if (!item.isItemFixSelected()) {
                    if (!isItemSelected(item)) {
                        return false;
                    }
                }
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * The item's own disable flag wins first; the context is asked only when the item is not
     * already disabled.
     */
    public boolean isItemDisabled(T data) {
        if (data == null) {
            return false;
        }
        if (data.isItemDisable()) {
            return true;
        }
        if (mContext instanceof ICommonChooseItemStateCallback) {
            return ((ICommonChooseItemStateCallback) mContext).isContactItemDisabled(data);
        }
        return false;
    }

    @Override
    public int getCount() {
        return WwUtil.getSize(mDataList);
    }

    @Override
    public T getItem(int i) {
        if (WwUtil.isEmpty(mDataList)) {
            return null;
        }
        if (i < 0 || i >= (getCount())) {
            return null;
        }
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        T item = getItem(i);
        if (item == null) {
            return 0;
        }
        return item.getUnionId();
    }

    /**
     * Case-insensitive match on the section index. A null title and a title with no match both
     * return 0, which cannot be told apart from a match on the first row.
     */
    protected int getFirstIndexItemPosition(String title) {
        if (title == null) {
            return 0;
        }
        int count = getCount();
        T item;
        for (int i = 0; i < count; i++) {
            item = getItem(i);
            if (item != null) {
                if (title.equalsIgnoreCase(item.getSectionIndex())) {
                    return i;
                }
            }
        }
        return 0;
    }

    //*************** click ***************
    public void setCheckBoxClickListener(IOnItemClickListener onCheckBoxClickListener) {
        // Stored for subclasses to invoke from their row views; the listener is held as a raw
        // type.
        this.mCheckBoxClickListener = onCheckBoxClickListener;
    }

    protected abstract String logTag();
}
