/*
 * Base RecyclerView holder that sends clicks on the whole item and on chosen child views to one
 * adapter-level listener. Subclasses call installView for each child they need and later fetch it
 * with getView. They also supply the bound data item through getDataItem, so onClick can report it
 * along with the position and view type.
 */
package com.tencent.wework.namecard.view;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private SparseArray<View> mViewMap = new SparseArray<>();
    private BaseRecyclerViewAdapter.OnItemClickListener mOnItemClickListener = null;
    private int mViewType = 0;

    protected abstract BaseRecyclerViewAdapter.DataItem getDataItem();

    public BaseMapViewHolder(View view, int viewType, BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        super(view);
        this.mViewType = viewType;
        this.mOnItemClickListener = onItemClickListener;
        // The item view and all installed children share this listener; the clickedView argument
        // tells them apart.
        view.setOnClickListener(this);
    }

    protected int getViewType() {
        return this.mViewType;
    }

    // Finds the child view, makes it clickable and caches it by id.
    protected void installView(int id) {
        View findViewById = this.itemView.findViewById(id);
        findViewById.setOnClickListener(this);
        this.mViewMap.put(id, findViewById);
    }

    protected <T extends View> T getView(int id) {
        // Returns null for an id that was never installed. The cast is unchecked, so asking for
        // the wrong T fails at the caller's assignment.
        return (T) this.mViewMap.get(id);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.mOnItemClickListener != null) {
            // Does nothing when no listener was given. getLayoutPosition is the position as
            // currently laid out, which can lag the adapter while updates are pending.
            this.mOnItemClickListener.onItemClick(getLayoutPosition(), getViewType(), view, this.itemView, getDataItem());
        }
    }
}
