/*
 * Base holder for BaseRecyclerViewAdapter that caches child views by id and forwards their clicks
 * and long-clicks to the adapter's listeners. Subclasses call installView for each child, fetch
 * the children later with getView, and override setData, which the adapter calls on each bind with
 * the row and its neighbours.
 */
package com.tencent.wework.common.views.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.WwLog;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private static final String LOG_TAG = "BaseViewHolder";

    protected BaseRecyclerViewAdapter mAdapter = null;
    /**
     * Maps a view id to the child found under itemView; a missing child is stored as null.
     */
    private SparseArray<View> mViewMap = null;

    protected int mViewType = 0;

    public BaseViewHolder(final View itemView, final BaseRecyclerViewAdapter adapter) {
        super(itemView);
        this.mAdapter = adapter;
        this.mViewMap = new SparseArray<>();
    }

    // pass in a viewType explicitly
    public BaseViewHolder(final View itemView, final BaseRecyclerViewAdapter adapter, final int viewType) {
        this(itemView, adapter);
        this.mViewType = viewType;
    }

    /**
     * Registers both click and long-click on the child, with this holder as the handler.
     */
    public void installView(final int idRes) {
        installView(idRes, true);
    }

    public void installView(final int idRes, boolean registerListener) {
        final View v = this.itemView.findViewById(idRes);
        if (v != null) {
            if (registerListener) {
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
            }
        } else {
            WwLog.w(LOG_TAG, "BaseViewHolder.installView view is null");
        }

        // Put even when null, so getView returns null for that id instead of searching again.
        this.mViewMap.put(idRes, v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(final int idRes) {
        return (T) this.mViewMap.get(idRes);
    }

    /**
     * Both listeners are called when both are set. The first receives the raw adapter position,
     * which can be NO_POSITION (-1) while layout is pending. The second falls back to getPosition
     * and is skipped if that is still negative.
     */
    @Override
    public void onClick(View v) {
        if (this.mAdapter.getListener() != null) {
            this.mAdapter.getListener().onItemClick(getAdapterPosition(), v, this.itemView);
        }

        if (this.mAdapter.getListener2() != null) {
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                position = this.getPosition();

            if (position >= 0) {
                this.mAdapter.getListener2()
                        .onItemClick(position,
                                this.getItemViewType(), v, this.itemView, BaseViewHolder.this);
            }
        }
    }

    /**
     * Listener2 takes precedence: when it is set the first listener is never consulted, and a
     * negative position returns false, so the long-click is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (this.mAdapter.getListener2() != null) {
            int position = this.getAdapterPosition();
            if (position >= 0) {
                return this.mAdapter.getListener2()
                        .onItemLongClick(position,
                                this.getItemViewType(), v, itemView, BaseViewHolder.this);
            }

            return false;
        }

        if (this.mAdapter.getListener() != null) {
            return this.mAdapter.getListener().onItemLongClick(getAdapterPosition(), v, this.itemView);
        }

        return false;
    }

    /**
     * 由adapter在onBindViewHolder时进行回调
     *
     * @param pre  较上的一个元素对象
     * @param data 本元素对象
     * @param post 较下的一个元素对象
     */
    protected void setData(final BaseAdapterItem<?> pre, final BaseAdapterItem<?> data, final BaseAdapterItem<?> post) {

    }
}
