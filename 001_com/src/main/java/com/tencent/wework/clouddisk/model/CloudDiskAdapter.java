/*
 * Backs a cloud disk file list. bindData keeps the caller's raw list and builds a filtered copy
 * without nulls, without items whose aclopbits is zero, and without items the optional IDataFilter
 * rejects. Reads, inserts and removals act only on that copy. Rows come from a view factory in two
 * types, folder and file, and each row's view holder sends clicks, checks and long presses back
 * here, where positions are turned into items for the IOnItemOpListener. Selection is kept in a
 * separate list, and in SELECT_DIR mode files and folders without write access are disabled.
 */
package com.tencent.wework.clouddisk.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.view.CloudDiskViewFactory;
import com.tencent.wework.clouddisk.view.CloudDiskViewHolder;
import com.tencent.wework.clouddisk.view.CloudDiskViewType;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskAdapter extends BaseAdapter implements CloudDiskViewHolder.IOnItemCheckListener,
        CloudDiskViewHolder.IOnItemClickListener, CloudDiskViewHolder.IOnItemLongPressListener {
    private static final String TAG = "CloudDiskAdapter";
    private IOnItemOpListener mOnItemOpListener;
    /**
     * Unfiltered list as last bound; it is kept so a new filter can be applied without binding
     * again.
     */
    private List<CloudDiskFile> mRawDataSet;
    /**
     * Filtered list behind every position lookup. It is rebuilt as a new list on each bind, so
     * edits to it never reach mRawDataSet.
     */
    private List<CloudDiskFile> mDataSet = new ArrayList<>(0);
    /**
     * Items shown as selected. Matching uses contains, so CloudDiskFile equality decides which
     * rows appear selected.
     */
    private List<CloudDiskFile> mSelectDataList = new ArrayList<>(0);
    private IDataFilter mDataFilter = null;

    private EmListAdapterMode mAdapterMode = EmListAdapterMode.NORMAL;

    private CloudDiskViewFactory mViewFactory = CloudDiskViewFactory.newCloudDiskViewFactory(CloudDiskViewType.ALL_VIEW_TYPE_SET);

    public CloudDiskAdapter(EmListAdapterMode adapterMode) {
        mAdapterMode = adapterMode;
    }

    public void setOnItemOpListener(IOnItemOpListener onItemOpListener) {
        mOnItemOpListener = onItemOpListener;
    }

    /**
     * Keeps whatever filter was set before; only the two-argument overload or setDataFilter
     * replaces it.
     */
    public void bindData(List<CloudDiskFile> dataSet) {
        bindDataInternal(dataSet);
    }

    public void bindData(List<CloudDiskFile> dataSet, IDataFilter filter) {
        mDataFilter = filter;
        bindDataInternal(dataSet);
    }

    private void bindDataInternal(List<CloudDiskFile> dataSet) {
        mRawDataSet = dataSet;
        // A null list is still stored and yields an empty display list, so isRawDataEmpty reports
        // true.
        if (mRawDataSet == null) {
            mDataSet = new ArrayList<CloudDiskFile>(0);
        } else {
            mDataSet = filter(dataSet);
        }
        notifyDataSetChanged();
    }

    public boolean isRawDataEmpty() {
        return mRawDataSet == null || mRawDataSet.isEmpty();
    }

    /**
     * Filters the stored raw list again. An item dropped only through notifyItemRemoved comes back
     * if it is still in that list and passes.
     */
    public void setDataFilter(IDataFilter filter) {
        mDataFilter = filter;
        bindDataInternal(mRawDataSet);
    }

    /**
     * Keeps the input order. Example: [A, null, B with aclopbits 0, C] with no filter gives [A,
     * C]. A filter keeps an item by returning true.
     */
    private List<CloudDiskFile> filter(List<CloudDiskFile> list) {
        ArrayList<CloudDiskFile> result = new ArrayList<>();
        for (CloudDiskFile item : list) {
            if (item == null) {
                continue;
            }
            boolean hasNoPerm = 0L == item.data.aclopbits;
            if (hasNoPerm) {
                WwLog.w(TAG, "filter hasNoPerm: ", item.toDebugString());
                continue;
            }
            if (mDataFilter != null && !mDataFilter.filter(item)) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Skips the refresh when the mode has not changed.
     */
    public void setAdapterMode(EmListAdapterMode mode) {
        if (mAdapterMode == mode) {
            return;
        }
        mAdapterMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Single-choice selection: every other selection is cleared, and a null argument leaves
     * nothing selected.
     */
    public void setRadioCheck(CloudDiskFile cloudDiskFile) {
        mSelectDataList.clear();
        if (cloudDiskFile != null) {
            mSelectDataList.add(cloudDiskFile);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it change the selection,
     * and setRadioCheck then clears that same list.
     */
    public void setSelectSet(List<CloudDiskFile> dataSet) {
        if (dataSet == null) {
            mSelectDataList = new ArrayList<CloudDiskFile>(0);
        } else {
            mSelectDataList = dataSet;
        }
        notifyDataSetChanged();
    }

    public void notifyItemChanged(int index, CloudDiskFile newData) {
        // An out-of-range index makes getData return null, so the call does nothing.
        notifyItemChanged(getData(index), newData);
    }

    public void notifyItemChanged(CloudDiskFile oldData, CloudDiskFile newData) {
        if (null == oldData || null == newData) {
            return;
        }
        // The old item is updated in place, and the list refreshes only when set reports a change.
        boolean isChanged = oldData.set(newData);
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    public void notifyItemRemoved(CloudDiskFile removeData) {
        if (null == removeData) {
            return;
        }
        // Removes the item from the displayed list only; the raw list keeps it.
        boolean isChanged = mDataSet.remove(removeData);
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index just after the last folder, or 0 when there is none. Example: [dir, dir,
     * file, file] gives 2.
     */
    public int lastPositionOfFolder() {
        int position = 0;
        for (int i = mDataSet.size() - 1; i >= 0; --i) {
            CloudDiskFile data = mDataSet.get(i);
            if (data != null && data.isDirectory()) {
                position = i + 1;
                break;
            }
        }
        return position;
    }

    /**
     * A negative index is clamped to 0, and an index past the end falls back to an append.
     * Example: with 3 items, index 7 lands at position 3. Any other exception is swallowed and no
     * refresh happens.
     */
    public void notifyItemInserted(int index, CloudDiskFile newData) {
        if (null == newData) {
            return;
        }
        boolean isChanged = false;
        try {
            int nIndex = (index < 0 ? 0 : index);
            mDataSet.add(nIndex, newData);
            isChanged = true;
        } catch (IndexOutOfBoundsException e) {
            isChanged = mDataSet.add(newData);
        } catch (Exception e) {
        }
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Uses the same clamping and append fallback as notifyItemInserted, but for a whole list; null
     * or empty input does nothing.
     */
    public void notifyItemRangeInserted(int indexStart, List<CloudDiskFile> newDataSet) {
        if (null == newDataSet || newDataSet.isEmpty()) {
            return;
        }
        boolean isChanged = false;
        try {
            int nIndex = (indexStart < 0 ? 0 : indexStart);
            isChanged = mDataSet.addAll(nIndex, newDataSet);
        } catch (IndexOutOfBoundsException e) {
            isChanged = mDataSet.addAll(newDataSet);
        } catch (Exception e) {
        }
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    /**
     * Scans the list in order for a matching objectid. A blank id, or any exception during the
     * scan, returns null instead of throwing.
     */
    public CloudDiskFile getData(String objectId) {
        if (TextUtil.isNullOrEmptyWithTrim(objectId)) {
            return null;
        }
        try {
            for (CloudDiskFile data : mDataSet) {
                if (data.data.objectid.equals(objectId)) {
                    return data;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null for any invalid index, so the listener callbacks and notifyItemChanged get null
     * for stale positions.
     */
    public CloudDiskFile getData(int index) {
        try {
            return mDataSet.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getItem(int index) {
        return getData(index);
    }

    @Override
    public long getItemId(int index) {
        // The position serves as the id, so ids shift whenever items are inserted or removed.
        return index;
    }

    /**
     * Returns -1 when the index is out of range.
     */
    @Override
    public int getItemViewType(int index) {
        boolean isFolder = false;
        try {
            isFolder = mDataSet.get(index).isDirectory();
        } catch (Exception e) {
            WwLog.w(TAG, "getItemViewType err: ", e);
            return -1;
        }
        // 0: folder, 1: file
        return isFolder ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // The count comes from a factory built over ALL_VIEW_TYPE_SET, while getItemViewType
        // returns only 0, 1 or -1.
        return mViewFactory.getViewTypeCount();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(index);
        View bindView = convertView;
        if (null == bindView) {
            bindView = mViewFactory.build(index, viewType, parent);
        }
        CloudDiskViewHolder viewHolder = (CloudDiskViewHolder) bindView.getTag();
        // A recycled view is reused only when its holder has the same view type; otherwise a new
        // view of the needed type is built.
        if (viewHolder.viewType != viewType) {
            bindView = mViewFactory.build(index, viewType, parent);
            viewHolder = (CloudDiskViewHolder) bindView.getTag();
        }
        WwLog.w(TAG, "getView viewType data=", viewType, " view=", viewHolder.viewType);
        // The holder is rewired on every bind. It stores the current position, because recycled
        // views move between rows, and takes this adapter as all three listeners before
        // resetCallbacks runs.
        viewHolder.position = index;
        viewHolder.bindView = bindView;
        viewHolder.onClickListener = this;
        viewHolder.onLongPressListener = this;
        viewHolder.onCheckListener = this;
        viewHolder.resetCallbacks();
        CloudDiskFile data = getData(index);
        IViewModel.bind(data, viewHolder);
        viewHolder.updateView(data);
        viewHolder.setMode(mAdapterMode);
        viewHolder.setSelected(isItemSelected(data));
        viewHolder.setEnabled(isItemEnabled(data));
        return bindView;
    }

    public boolean containsItem(CloudDiskFile cloudDiskFile) {
        return mDataSet.contains(cloudDiskFile);
    }

    public boolean isItemSelected(CloudDiskFile cloudDiskFile) {
        if (null == cloudDiskFile) {
            return false;
        }
        return mSelectDataList.contains(cloudDiskFile);
    }

    /**
     * In SELECT_DIR mode, only folders that are neither without permission nor read-only are
     * enabled; a read-only folder and any file are disabled. In NORMAL mode every non-null item is
     * enabled.
     */
    public boolean isItemEnabled(CloudDiskFile cloudDiskFile) {
        if (null == cloudDiskFile) {
            return false;
        }
        if (mAdapterMode == EmListAdapterMode.SELECT_DIR) {
            if (!cloudDiskFile.isDirectory()) {
                return false;
            }
            boolean isSelectable = true;
            boolean hasNoPerm = cloudDiskFile.hasNoPerm();
            if (hasNoPerm) {
                isSelectable = false;
            }
            boolean hasReadOnlyPerm = !hasNoPerm && cloudDiskFile.hasReadOnlyPerm();
            if (hasReadOnlyPerm) {
                isSelectable = false;
            }
            return isSelectable;
        }
        return true;
    }

    @Override
    public void onItemCheck(int position, int state) {
        if (mOnItemOpListener != null) {
            mOnItemOpListener.onItemCheck(getData(position));
        }
    }

    @Override
    public void onItemClick(int position, int state) {
        if (mOnItemOpListener != null) {
            mOnItemOpListener.onItemClick(getData(position));
        }
    }

    @Override
    public void onItemLongPress(int position, int state) {
        if (mOnItemOpListener != null) {
            mOnItemOpListener.onItemLongPress(getData(position));
        }
    }

    /**
     * In NORMAL mode every row is enabled; in SELECT_DIR mode only folders that pass the
     * permission checks in isItemEnabled are enabled.
     */
    public static enum EmListAdapterMode {
        NORMAL,
        SELECT_DIR
    }

    public static interface IDataFilter {
        boolean filter(CloudDiskFile item);
    }

    public static interface IOnItemOpListener {
        void onItemClick(CloudDiskFile item);

        void onItemCheck(CloudDiskFile item);

        void onItemLongPress(CloudDiskFile item);
    }
}
