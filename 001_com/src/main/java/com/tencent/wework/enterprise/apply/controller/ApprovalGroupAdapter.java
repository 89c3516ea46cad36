/*
 * Holds the shared data model and the click and selection handling for a RecyclerView of approval
 * groups; subclasses supply view creation and binding. Callers pass a list of DataItem subclasses
 * to bindData, and each item's mType doubles as its view type. Row roots carry their
 * CommonMapHolder as tag and this adapter as click listener, so onClick can map a tapped view back
 * to its position, move the single selection through setSelected and then notify the
 * OnItemClickListener.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.weworklocal.foundation.model.pb.WwWorkflow;

import java.util.List;

public class ApprovalGroupAdapter extends RecyclerView.Adapter<CommonMapHolder>
        implements View.OnClickListener {

    /**
     * Base row model: mType picks both the view type and the bind branch, and each subclass sets
     * it in its constructor.
     */
    public static class DataItem {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_COMM = 2;

        public int mType = TYPE_DEFAULT;

    }

    public static class AddItem extends DataItem {
        Drawable mIconDrawable;

        public AddItem(Drawable drawable) {
            mType = TYPE_ADD;
            mIconDrawable = drawable;
        }

    }

    /**
     * Keeps TYPE_DEFAULT, so subclasses bind it in their default branch.
     */
    public static class AppDataItem extends DataItem {
        int mBusinessId;
        Drawable mIconDrawable;
        String mName;

        public AppDataItem(int businessId, Drawable drawable, String name) {
            mType = TYPE_DEFAULT;
            mBusinessId = businessId;
            mIconDrawable = drawable;
            mName = name;
        }

    }

    public static class CommDataItem extends DataItem {
        WwWorkflow.CommAppList mCommAppList;

        public CommDataItem(WwWorkflow.CommAppList commAppList) {
            mType = TYPE_COMM;
            mCommAppList = commAppList;
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(int type, int position, View view, View itemView, DataItem item);
        public boolean onItemLongClick(int type, int position, View view, View itemView, DataItem item);
    }

    private OnItemClickListener mListener = null;
    protected List<DataItem> mArray = null;
    protected final LayoutInflater mLayoutInflater;
    /**
     * Position of the selected row, or -1 when no row is selected.
     */
    protected int mSelected = -1;

    public ApprovalGroupAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public void bindData(List<DataItem> aList) {
        mArray = aList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the rows whose selection changed. Moving from 2 to 5 notifies 2 and 5, moving
     * from -1 to 3 notifies only 3, and setting the current value again does nothing. The hook
     * then gets the new position, which may be -1.
     */
    public void setSelected(int selected) {
        if (selected != mSelected) {
            int oldSelected = mSelected;
            mSelected = selected;
            if (oldSelected >= 0) {
                notifyItemChanged(oldSelected);
            }
            if (mSelected >= 0) {
                notifyItemChanged(mSelected);
            }
            onItemChanged(mSelected);
        }
    }

    /**
     * Empty hook for subclasses, called after each real selection change.
     */
    public void onItemChanged(int position) {
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mArray == null ? 0 : mArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mArray == null ? 0 : mArray.get(position).mType;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CommonMapHolder) {
            int position = ((RecyclerView.ViewHolder) tag).getAdapterPosition();
            // NO_POSITION means the holder's row is no longer bound, so the tap is dropped instead
            // of indexing mArray with -1.
            if (position == RecyclerView.NO_POSITION) return;
            // Selection changes before the listener runs, so the listener sees the tapped row
            // already selected. The tapped view is passed as both view and itemView.
            setSelected(position);
            if (mListener != null) {
                mListener.onItemClick(mArray.get(position).mType, position, v, v, mArray.get(position));
            }
        }
    }

}
