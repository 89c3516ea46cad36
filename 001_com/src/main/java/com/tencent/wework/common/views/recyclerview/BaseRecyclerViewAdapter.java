/*
 * Base adapter that serves a bound list of BaseAdapterItem rows to a RecyclerView, using each
 * item's type field as its view type. On bind it hands the holder the row together with its
 * neighbours above and below, so a holder can draw separators or grouping from context. It also
 * stores three listeners that BaseViewHolder looks up through the getters when a child view is
 * clicked or long-clicked.
 */
package com.tencent.wework.common.views.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private RecyclerViewItemEventListener mListener = null;
    private RecyclerViewItemEventListener2 mListener2 = null;
    private RecyclerViewItemTextChangeListener mTextChangeListener = null;

    protected List<BaseAdapterItem> mList = null;

    public void setListener(final RecyclerViewItemEventListener listener) {
        this.mListener = listener;
    }

    public void setListener(RecyclerViewItemEventListener2 listener) {
        this.mListener2 = listener;
    }

    public void setTextChangeListener(RecyclerViewItemTextChangeListener listener) {
        this.mTextChangeListener = listener;
    }

    public RecyclerViewItemTextChangeListener getTextChangeListener() {
        return mTextChangeListener;
    }

    public RecyclerViewItemEventListener getListener() {
        return mListener;
    }

    public RecyclerViewItemEventListener2 getListener2() {
        return mListener2;
    }

    /**
     * Keeps the given list itself; after changing it, callers must use the RecyclerView notify
     * methods for the display to follow.
     */
    public void bindData(final List<BaseAdapterItem> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.mList.get(position).type;
    }

    /**
     * Neighbour lookup is null at the edges: with 3 items, position 0 has no previous item and
     * position 2, which is size - 1, has no next item.
     */
    protected BaseAdapterItem prevData(final int position) {
        if (this.mList == null) return null;
        return position == 0 ? null : this.mList.get(position - 1);
    }

    protected BaseAdapterItem nextData(final int position) {
        if (this.mList == null) return null;
        return position == this.mList.size() - 1 ? null : this.mList.get(position + 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(prevData(position), this.mList.get(position), nextData(position));
    }


    /**
     * Inflates with attachToRoot false, so the parent's layout params apply but RecyclerView, not
     * the parent, adds the view.
     */
    public static View inflate(final ViewGroup viewGroup, int layoutRes) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
    }
}
