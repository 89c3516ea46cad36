/*
 * Feeds a RecyclerView grid of photo tiles from a list of URL strings, optionally followed by one
 * extra "add new" tile, with the total capped at maxCount. bindData replaces the list and
 * refreshes the grid. getItemCount and positionOfAddNew both derive from the list size, the
 * add-new flag and the cap, so the extra tile appears only while fewer URLs than the cap are
 * bound. Every bound holder gets the shared onItemClickProxy, which sends a click on the add-new
 * position to the add-new listener and a click on any other position to the item listener.
 * PhotoGridMargin adds vertical spacing, assuming rows of PHOTO_SPAN_COUNT tiles.
 */
package com.tencent.wework.colleague.controller;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

    /**
     * Sets only top and bottom offsets. Horizontal spacing comes from the right margin given to
     * each tile in onCreateViewHolder.
     */
    public static class PhotoGridMargin extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);

            // The first row (positions 0 to 4 with a span of 5) gets no gap above it. Every later
            // row gets the item margin on top.
            if (pos < PHOTO_SPAN_COUNT) {
                outRect.top = 0;
            } else {
                outRect.top = PHOTO_VIEW_DEFAULT_ITEM_MARGIN;
            }

            // lastPos is the first position of the last row among the children currently attached
            // to parent. With 7 children, (7 - 1) / 5 * 5 = 5, so positions 5 and 6 get the outer
            // bottom margin.
            int lastPos = (parent.getChildCount() - 1) / PHOTO_SPAN_COUNT * PHOTO_SPAN_COUNT;

            if (pos < lastPos) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = PHOTO_VIEW_DEFAULT_OUTER_MARGIN;
            }
        }
    }

    public interface IOnAddNewItemClickListener {
        void onAddNewItemClick();
    }

    public interface IOnItemClickListener {
        void onItemClick(int i);
    }

    public static final int PHOTO_MAX_COUNT = 9;
    public static final int PHOTO_SPAN_COUNT = 5;
    private static final int PHOTO_VIEW_ADD_NEW_RESID = R.drawable.enterprise_photo_card;
    private static final int PHOTO_VIEW_DEFAULT_RESID = R.drawable.default_pic;
    public static final int PHOTO_VIEW_DEFAULT_SIZE = WwUtil.getDimen(R.dimen.photo_grid_item_length);
    /**
     * Outer margin is converted from 0 dp. It is applied only below the last row.
     */
    public static final int PHOTO_VIEW_DEFAULT_OUTER_MARGIN = WwUtil.dip2px(0.0f);
    public static final int PHOTO_VIEW_DEFAULT_ITEM_MARGIN = WwUtil.getDimen(R.dimen.photo_grid_item_margin);
    private final boolean addNewPhotoButtonVisible;
    private IOnAddNewItemClickListener onAddNewItemClickListener;
    private IOnItemClickListener onItemClickListener;
    /**
     * Caps getItemCount, and the add-new tile counts toward the cap.
     */
    private int maxCount = 9;
    private List<String> urlList = new ArrayList();
    /**
     * Shared click router handed to every holder. A click on the add-new tile with no add-new
     * listener is dropped; it is never passed on to the item listener.
     */
    public IOnItemClickListener onItemClickProxy = new IOnItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            if (pos == PhotoGridAdapter.this.positionOfAddNew()) {
                if (PhotoGridAdapter.this.onAddNewItemClickListener != null) {
                    PhotoGridAdapter.this.onAddNewItemClickListener.onAddNewItemClick();
                    return;
                }
                return;
            }
            if (PhotoGridAdapter.this.onItemClickListener != null) {
                PhotoGridAdapter.this.onItemClickListener.onItemClick(pos);
            }
        }
    };

    public PhotoGridAdapter(boolean addNewPhotoButtonVisible) {
        this.addNewPhotoButtonVisible = addNewPhotoButtonVisible;
    }

    public void setOnAddNewItemClickListener(IOnAddNewItemClickListener onAddNewItemClickListener) {
        this.onAddNewItemClickListener = onAddNewItemClickListener;
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String[] getUrlArray() {
        return this.urlList.toArray(new String[this.urlList.size()]);
    }

    public List<String> getUrlList() {
        // Returns a copy, so callers can change the result without altering what the grid shows.
        return new ArrayList(this.urlList);
    }

    public void bindData(String[] urlArray) {
        if (urlArray == null) {
            this.urlList = new ArrayList();
        } else {
            // Arrays.asList is backed by the caller's array, so later writes to that array show up
            // on the next redraw.
            this.urlList = Arrays.asList(urlArray);
        }
        notifyDataSetChanged();
    }

    public void bindData(List<String> urlList) {
        if (urlList == null) {
            this.urlList = new ArrayList();
        } else {
            // Keeps the caller's list itself rather than a copy.
            this.urlList = urlList;
        }
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoImageView view = new PhotoImageView(parent.getContext(), null);
        // Each tile is PHOTO_VIEW_DEFAULT_SIZE tall. Its width is the size plus one item margin,
        // and it also has a right margin of one item margin.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(PHOTO_VIEW_DEFAULT_ITEM_MARGIN + PHOTO_VIEW_DEFAULT_SIZE, PHOTO_VIEW_DEFAULT_SIZE);
        lp.rightMargin = PHOTO_VIEW_DEFAULT_ITEM_MARGIN;
        view.setLayoutParams(lp);
        view.setMaskType(3);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder vh, int position) {
        // The add-new slot shows the card drawable. Other slots load their URL, with default_pic
        // passed as the default resource.
        if (position == positionOfAddNew()) {
            vh.photoView.setImage("", PHOTO_VIEW_ADD_NEW_RESID);
        } else {
            vh.photoView.setImage(this.urlList.get(position), PHOTO_VIEW_DEFAULT_RESID);
        }
        // The proxy is set again on every bind because holders are recycled between positions.
        vh.onItemClickCallback = this.onItemClickProxy;
        vh.photoView.setDefaultClickedMask(true);
    }

    /**
     * Returns -1 when the flag is off or the list already fills the cap; otherwise the last index.
     * With 3 URLs and max 9, the count is 4 and add-new sits at 3. With 9 URLs the count is
     * min(10, 9) = 9, so -1 is returned and all 9 tiles are photos.
     */
    public int positionOfAddNew() {
        if (!this.addNewPhotoButtonVisible) {
            return -1;
        }
        if (this.urlList.size() >= getMaxCount()) {
            return -1;
        }
        return getItemCount() - 1;
    }

    public int getUrlCount() {
        return this.urlList.size();
    }

    @Override
    public int getItemCount() {
        if (this.addNewPhotoButtonVisible) {
            // With 8 URLs and max 9, min(9, 9) = 9, so the add-new tile takes index 8.
            return Math.min(this.urlList.size() + 1, getMaxCount());
        }
        // URLs beyond the cap are kept in the list but not shown.
        return Math.min(this.urlList.size(), getMaxCount());
    }

    /**
     * Does not refresh the grid. Call bindData or notify the adapter afterwards for the new cap to
     * take effect.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return this.maxCount;
    }
}
