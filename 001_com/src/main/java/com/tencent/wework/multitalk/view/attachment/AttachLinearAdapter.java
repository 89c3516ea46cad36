/*
 * Adapter for a list of attachment rows that appends an add-new row after the data, within a cap
 * of maxCount rows in total. onBindViewHolder hands each PhotoViewHolder this adapter, the delete
 * listener and onItemClickProxy. The proxy sends a tap on the add-new position to
 * onAddNewItemClickListener and any other tap to onItemClickListener. getUrlList and
 * flatImagePosition help a caller work with the items that carry URLs.
 */
package com.tencent.wework.multitalk.view.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.worklog.api.ItemData;

import java.util.ArrayList;
import java.util.List;

public class AttachLinearAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    public static final int DEFAULT_TEXT_SIZE = 17;
    public static final int PHOTO_MAX_COUNT = 5;
    /**
     * Caps the number of rows, including the add-new row, so items beyond the cap are not shown.
     */
    private int maxCount = PHOTO_MAX_COUNT;
    private int mItemTextSize = DEFAULT_TEXT_SIZE;
    private boolean addNewPhotoButtonVisible = true;
    private List<ItemData> dataList;
    private IOnItemClickListener onItemClickListener;
    private IOnItemDelClickListener onItemDelClickListener;
    private IOnAddNewItemClickListener onAddNewItemClickListener;

    public AttachLinearAdapter() {
        dataList = new ArrayList<>();
    }

    public void setOnAddNewItemClickListener(IOnAddNewItemClickListener l) {
        this.onAddNewItemClickListener = l;
    }

    public void setOnItemClickListener(IOnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public void setOnItemDelClickListener(IOnItemDelClickListener l) {
        this.onItemDelClickListener = l;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_choose_grid_view_layout, parent, false);

        // Every row is full width and a fixed 50dp high, whatever height the layout file declares.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.dip2px(50));
        item.setLayoutParams(layoutParams);
        return new PhotoViewHolder(item);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.ownerAdapter = this;
        // Holders get the proxy rather than onItemClickListener so that the add-new row is routed
        // separately.
        holder.onItemClickCallback = onItemClickProxy;
        holder.onItemDelClickListener = this.onItemDelClickListener;
        if (position == positionOfAddNew()) {
            holder.setAddNewMode();
        } else {
            holder.setPhotoMode();
            holder.updateView(dataList.get(position));
        }
    }

    /**
     * 返回显示新增按钮时的指针位置
     *
     * @return 下标位置，超出范围为-1
     */
    public int positionOfAddNew() {
        // Example with maxCount 5: 3 items give 4 rows with the add-new row at 3, and 4 items give
        // 5 rows with it at 4. With 5 items the row count stays 5, all of them data, so -1 is
        // returned.
        if (!addNewPhotoButtonVisible) return -1;
        if (dataList.size() >= getMaxCount()) return -1;
        return getItemCount() - 1;
    }

    public void bindData(List<ItemData> list) {
        if (list == null) {
            dataList = new ArrayList<>();
        } else {
            // The caller's list is kept as is, so later changes to it show up only after another
            // notify call.
            dataList = list;
        }
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return dataList.size();
    }

    @Override
    public int getItemCount() {
        if (addNewPhotoButtonVisible) {
            return Math.min(dataList.size() + 1, getMaxCount());
        }
        return Math.min(dataList.size(), getMaxCount());
    }

    public void setMaxCount(int c) {
        maxCount = c;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getItemTextSize() {
        return mItemTextSize;
    }

    public void setItemTextSize(int size) {
        mItemTextSize = size;
    }

    public List<String> getUrlList() {
        List<String> list = new ArrayList<>();
        for (ItemData i : dataList) {
            String previewUrl = i.getImagePreviewUrl();
            if (!TextUtil.isNullOrEmptyWithTrim(previewUrl)) {
                list.add(previewUrl);
            }
        }
        return list;
    }

    public String[] getUrlArray() {
        List<String> list = getUrlList();
        return list.toArray(new String[list.size()]);
    }

    public int flatImagePosition(int index) {
        int i = 0;
        // Counts the items before index whose getUrl is not blank. For example, URLs [a, blank, b]
        // with index 2 give 1, the position of that item among the items that have a URL.
        for (int t = 0, s = dataList.size(); t < s && t < index; t++) {
            if (!TextUtil.isNullOrEmptyWithTrim(dataList.get(t).getUrl())) {
                i++;
            }
        }
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type. Add-new and photo rows are set at bind time, so recycled holders
        // switch modes in onBindViewHolder.
        return 0;
    }

    public IOnItemClickListener onItemClickProxy = new IOnItemClickListener() {
        @Override
        public void onItemClick(AttachLinearAdapter adapter, int position) {
            if (position == positionOfAddNew()) {
                if (onAddNewItemClickListener != null) onAddNewItemClickListener.onAddNewItemClick();
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(adapter, position);
            }
        }
    };

    public interface IOnItemClickListener {
        void onItemClick(AttachLinearAdapter adapter, int position);
    }

    public interface IOnAddNewItemClickListener {
        void onAddNewItemClick();
    }

    /**
     * Given to holders directly, not through the proxy, so its position is the raw adapter
     * position.
     */
    public interface IOnItemDelClickListener {
        void onItemClick(AttachLinearAdapter adapter, int position);
    }
}
