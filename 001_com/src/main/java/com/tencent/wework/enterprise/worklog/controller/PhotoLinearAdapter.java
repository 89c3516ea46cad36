/*
 * Backs a horizontal RecyclerView of square thumbnails for image and message attachments.
 * getItemCount caps the rows at maxCount, and positionOfAddNew decides whether the last row is the
 * add button. onBindViewHolder and onItemClickProxy both use that same position, so the button is
 * drawn and routed consistently. Every bound holder reports clicks through the proxy, which sends
 * button clicks to the add listener and all others to the item listener. Data comes in through
 * bindData or is filtered by updateData, and each is followed by a full refresh.
 */
package com.tencent.wework.enterprise.worklog.controller;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.model.MessageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 横向图片列表，可选在末尾显示增加图片按钮
 */
public class PhotoLinearAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    public static final int PHOTO_MAX_COUNT = 9;
    static final int PHOTO_VIEW_ADD_NEW_RESID = R.drawable.s_photo_grid_add;
    private static final int PHOTO_VIEW_DEFAULT_RESID = R.drawable.default_pic;
    public static final int PHOTO_VIEW_DEFAULT_SIZE = WwUtil.dip2px(40f);
    public static final int PHOTO_VIEW_DEFAULT_OUTER_MARGIN = WwUtil.dip2px(0f);
    public static final int PHOTO_VIEW_DEFAULT_ITEM_MARGIN = WwUtil.getDimen(R.dimen.photo_grid_item_margin);
    private final boolean addNewPhotoButtonVisible;

    /**
     * Caps the rows, add button included. Changing it does not notify.
     */
    private int maxCount = PHOTO_MAX_COUNT;
    private List<ItemData> dataList;

    private IOnAddNewItemClickListener onAddNewItemClickListener;
    private IOnItemClickListener onItemClickListener;

    public PhotoLinearAdapter(boolean addNewPhotoButtonVisible) {
        dataList = new ArrayList<>();
        this.addNewPhotoButtonVisible = addNewPhotoButtonVisible;
    }

    public void setOnAddNewItemClickListener(IOnAddNewItemClickListener listener) {
        this.onAddNewItemClickListener = listener;
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String[] getUrlArray() {
        List<String> list = getUrlList();
        return list.toArray(new String[list.size()]);
    }

    /**
     * Only ImageItemData entries contribute, so message attachments are left out and indexes here
     * do not match dataList.
     */
    public List<String> getUrlList() {
        List<String> urlList = new ArrayList<>();
        for (ItemData data : dataList) {
            if (data instanceof PhotoLinearAdapter.ImageItemData) {
                urlList.add(data.getUrl());
            }
        }
        return urlList;
    }

    public List<ItemData> getDataList() {
        return dataList;
    }

    public ItemData getData(int pos) {
        return dataList.get(pos);
    }

    /**
     * Arrays.asList wraps the array in a fixed-size list, so adding or removing through
     * getDataList throws until another bindData or updateData replaces it.
     */
    public void bindData(ItemData[] datas) {
        if (datas == null) {
            dataList = new ArrayList<>();
        } else {
            dataList = Arrays.asList(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so its later changes appear on the next refresh.
     */
    public void bindData(List<ItemData> datas) {
        if (datas == null) {
            dataList = new ArrayList<>();
        } else {
            dataList = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * 遍历itemList，选择类型等于itemClass的item，如果items包含它就留下，不包含就删去
     */
    public void updateData(List<ItemData> items, Class<? extends ItemData> itemClass) {
        // Matching uses equals, which for ImageItemData compares urls only. items is modified:
        // each kept entry is removed from it, so afterwards it holds only entries that were not
        // already shown, and a second equal entry in dataList is dropped. For example, data [img
        // a, msg m, img b] with items [img b, img c] and ImageItemData leaves data [msg m, img b]
        // and items [img c].
        List<ItemData> temp = new ArrayList<>();
        for (ItemData item : dataList) {
            if (!itemClass.isInstance(item)) {
                temp.add(item);
            } else {
                if (items.contains(item)) {
                    temp.add(item);
                    items.remove(item);
                }
            }
        }
        dataList = temp;
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A square thumbnail of the default 40dp size, with the item gap on its right.
        ImageView v = new ImageView(parent.getContext(), null);
        RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(PHOTO_VIEW_DEFAULT_SIZE, PHOTO_VIEW_DEFAULT_SIZE);
        rlp.rightMargin = PHOTO_VIEW_DEFAULT_ITEM_MARGIN;
        v.setLayoutParams(rlp);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // The add slot always sits at index dataList.size(), so dataList.get is reached only for
        // positions that hold real items.
        if (position == positionOfAddNew()) {
            holder.setAddNewMode();
        } else {
            holder.setPhotoMode();
            ItemData data = dataList.get(position);
            holder.asyncSetImage(data.getUrl(), data.getDrawableResId());
        }
        holder.ownerAdapter = this;
        holder.onItemClickCallback = onItemClickProxy;
        try {
            // The margin is set again on every bind because holders are reused, and one that was
            // last may now sit in the middle.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // 最后一项不留右边距
            mlp.rightMargin = (holder.getAdapterPosition() == getItemCount() - 1 ? 0 : PHOTO_VIEW_DEFAULT_ITEM_MARGIN);
        } catch (Exception e) {
        }
    }

    /**
     * Shared by every holder; the add slot is recognised by position, not by the view's mode.
     */
    public IOnItemClickListener onItemClickProxy = new IOnItemClickListener() {
        @Override
        public void onItemClick(PhotoLinearAdapter holder, int position) {
            if (position == positionOfAddNew()) {
                if (onAddNewItemClickListener != null) {
                    onAddNewItemClickListener.onAddNewItemClick();
                }
            } else {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        }
    };

    /**
     * 找到add new图片按钮的位置
     */
    public int positionOfAddNew() {
        // Returns -1 when the button is hidden or dataList has reached maxCount; otherwise it is
        // the last row. With max 9, 3 items put the button at 3, while 9 items give -1.
        return !addNewPhotoButtonVisible ? -1 : dataList.size() >= getMaxCount() ? -1 : getItemCount() - 1;
    }

    /**
     * Counts every entry, images and messages alike, unlike getUrlList.
     */
    public int getUrlCount() {
        return dataList.size();
    }

    @Override
    public int getItemCount() {
        // Clamped to maxCount. With the button shown and max 9, 3 items give 4 rows and 9 items
        // give 9 rows with no button. With it hidden, 12 items still give 9 rows.
        return addNewPhotoButtonVisible ? Math.min(dataList.size() + 1, getMaxCount()) : Math.min(dataList.size(), getMaxCount());
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public static interface IOnItemClickListener {
        void onItemClick(PhotoLinearAdapter holder, int position);
    }

    /**
     * Routes clicks by item type to hooks that do nothing unless a subclass overrides them.
     */
    public static class SimpleOnItemClickListener implements IOnItemClickListener {
        @Override
        public void onItemClick(PhotoLinearAdapter holder, int position) {
            ItemData data = holder.getData(position);
            if (data instanceof ImageItemData) {
                onImageItemClick((ImageItemData) data, position);
            } else if (data instanceof MessageItemData) {
                onMessageItemClick((MessageItemData) data, position);
            }
        }

        protected void onImageItemClick(ImageItemData data, int position) {
        }

        protected void onMessageItemClick(MessageItemData data, int position) {
        }
    }

    public static interface IOnAddNewItemClickListener {
        void onAddNewItemClick();
    }

    /**
     * Separate from the worklog api ItemData; this one needs only a url and an icon.
     */
    public static abstract class ItemData {
        public abstract String getUrl();

        public int getDrawableResId() {
            return PHOTO_VIEW_DEFAULT_RESID;
        }

        /**
         * Unchecked cast to the type the caller assigns.
         */
        public <T extends ItemData> T get() {
            return (T) this;
        }
    }

    /**
     * Equality is by url alone, so name, size and the id fields do not affect updateData matching.
     */
    public static class ImageItemData extends ItemData {
        public final String url;
        public String name;
        public long size;
        public String fileId = "";
        public String aesKey = "";
        public String md5 = "";

        public ImageItemData(String url) {
            this.url = url;
        }

        public ImageItemData(String url, String name, long size) {
            this.url = url;
            this.name = name;
            this.size = size;
        }

        public ImageItemData(String url, String name, String fileId, String aesKey, String md5, long size) {
            this.url = url;
            this.name = name;
            this.size = size;
            this.fileId = fileId;
            this.aesKey = aesKey;
            this.md5 = md5;
        }

        @Override
        public String getUrl() {
            return url;
        }

        /**
         * One entry per url, in order; the array must not be null.
         */
        public static List<ItemData> asList(String[] imageUrlList) {
            List<ItemData> list = new ArrayList<>();
            for (String imageUrl : imageUrlList) {
                list.add(new ImageItemData(imageUrl));
            }
            return list;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (!(obj instanceof ImageItemData)) return false;

            ImageItemData other = (ImageItemData) obj;
            return TextUtil.equalsString(url, other.url);
        }
    }

    public static class MessageItemData extends ItemData {
        public final MessageItem messageItem;

        public MessageItemData(MessageItem messageItem) {
            this.messageItem = messageItem;
        }

        /**
         * Chooses the icon from the message's file extension, or the generic file icon when there
         * is no message.
         */
        @Override
        public int getDrawableResId() {
            return (messageItem != null) ?
                    FileDownloadPreviewActivity.switchToPreviewResource(CollectionEntity.getPopFileTypeImageResource(messageItem.getDotExtName())) :
                    R.drawable.preview_file_others;
        }

        /**
         * Message items have no image url, which is also why getUrlList ignores them.
         */
        @Override
        public String getUrl() {
            return null;
        }
    }
}
