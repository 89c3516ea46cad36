/*
 * Feeds a RecyclerView grid of photo tiles and add tiles from a list of DataItem subclasses
 * supplied by the caller, with each item's mType serving as its view type. Every tile uses one
 * layout, and its name label is hidden for both bound types. Roots carry their holder as tag and
 * this adapter as click listener, so onClick maps a tap back to its position and reports the type,
 * position, item and view to IOnItemClickListener. Unlike the approval-group adapters, it keeps no
 * selection state.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<CommonMapHolder> implements View.OnClickListener {

    /**
     * mType selects the bind branch, and TYPE_DEFAULT items bind nothing.
     */
    public static class DataItem {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_PHOTO = 2;

        public int mType = TYPE_DEFAULT;
    }

    public static class AddItem extends DataItem {
        private Drawable mIconDrawable = null;

        public AddItem(Drawable drawable) {
            mIconDrawable = drawable;
            mType = TYPE_ADD;
        }
    }

    public static class PhotoItem extends DataItem {
        public String mUrl = null;

        public PhotoItem(String url) {
            mUrl = url;
            mType = TYPE_PHOTO;
        }
    }

    public interface IOnItemClickListener {
        public void onPhotoGridItemClicked(int type, int position, PhotoGridAdapter.DataItem item, View view);
    }

    private IOnItemClickListener mListener;
    /**
     * The list is kept by reference, so later edits to it need their own notify calls to reach the
     * grid.
     */
    private List<DataItem> mArray;
    private LayoutInflater mLayoutInflater;

    public void setItemClickListener(IOnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    public PhotoGridAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void bindData(List<DataItem> aList) {
        mArray = aList;
        notifyDataSetChanged();
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.photo_grid_item_view, parent, false);
        CommonMapHolder holder = new CommonMapHolder(view);
        view.setTag(holder);
        // The holder tag and this listener let onClick turn a tapped tile back into a position.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
        // Both branches check the class before casting. A default-typed or mismatched item sets
        // nothing, so the recycled tile keeps its earlier image.
        int itemType = mArray.get(position).mType;
        switch (itemType) {
            case PhotoGridAdapter.DataItem.TYPE_ADD:
                if (mArray.get(position) instanceof PhotoGridAdapter.AddItem) {
                    PhotoGridAdapter.AddItem addItem = (PhotoGridAdapter.AddItem) mArray.get(position);
                    PhotoImageView imageView = (PhotoImageView) holder.get(com.tencent.qmui.R.id.photo);
                    imageView.setImageDrawable(addItem.mIconDrawable);
                    View nameView = holder.get(com.tencent.qmui.R.id.name);
                    nameView.setVisibility(View.GONE);
                }
                break;
            case PhotoGridAdapter.DataItem.TYPE_PHOTO:
                if (mArray.get(position) instanceof PhotoGridAdapter.PhotoItem) {
                    PhotoGridAdapter.PhotoItem photoItem = (PhotoGridAdapter.PhotoItem) mArray.get(position);
                    PhotoImageView imageView = (PhotoImageView) holder.get(com.tencent.qmui.R.id.photo);
                    // Photo tiles load from the item's URL instead of a drawable.
                    imageView.setImage(photoItem.mUrl);
                    View nameView = holder.get(com.tencent.qmui.R.id.name);
                    nameView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mArray == null ? 0 : mArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own mType, so view types are the mType values of the bound items.
        return mArray == null ? 0 : mArray.get(position).mType;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CommonMapHolder) {
            int position = ((CommonMapHolder) tag).getAdapterPosition();
            // A missing listener, or NO_POSITION once the row is no longer bound, drops the tap.
            // The type is read through getItemViewType, which is the item's mType.
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onPhotoGridItemClicked(getItemViewType(position), position, mArray.get(position), v);
            }
        }
    }

}
