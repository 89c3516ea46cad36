/*
 * Adapter in which each BaseAdapterItem2 renders itself: the item reports its view type, creates
 * the ViewHolder2 for it and binds its data into it along with its neighbours. getItemViewType
 * records, per view type, the item last seen with that type, and onCreateViewHolder asks that
 * recorded item to build the holder, relying on RecyclerView asking for a position's type before
 * creating a holder for it. Each created holder gets a back reference to this adapter, so its
 * click and text callbacks can reach the listeners and the list.
 */
package com.tencent.wework.common.views.recyclerview;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.android.support.util.Log;

import java.util.List;

public class BaseRecyclerViewAdapter2 extends RecyclerView.Adapter<ViewHolder2> {
    private RecyclerViewItemTextChangeListener2 mTextChangeListener = null;
    /**
     * Keyed by view type. A later item with the same type replaces the earlier one, so any item of
     * a type must be able to create holders for every row of that type.
     */
    private SparseArray<BaseAdapterItem2> map_viewType2DataItem = new SparseArray<>();

    private RecyclerViewItemEventListener3 mListener2 = null;

    protected List<BaseAdapterItem2> mList = null;

    public void setListener(RecyclerViewItemEventListener3 listener) {
        this.mListener2 = listener;
    }

    public void setTextChangeListener(RecyclerViewItemTextChangeListener2 listener) {
        this.mTextChangeListener = listener;
    }

    public RecyclerViewItemTextChangeListener2 getTextChangeListener() {
        return mTextChangeListener;
    }

    public RecyclerViewItemEventListener3 getListener() {
        return mListener2;
    }

    public void bindData(final List<BaseAdapterItem2> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The side effect is needed by onCreateViewHolder; without it, get(viewType) there returns
        // null.
        this.map_viewType2DataItem.put(this.mList.get(position).getViewType(), this.mList.get(position));
        return this.mList.get(position).getViewType();
    }

    protected BaseAdapterItem2 prevData(final int position) {
        if (this.mList == null) return null;
        return position == 0 ? null : this.mList.get(position - 1);
    }

    protected BaseAdapterItem2 nextData(final int position) {
        if (this.mList == null) return null;
        return position == this.mList.size() - 1 ? null : this.mList.get(position + 1);
    }

    @Override
    public void onBindViewHolder(ViewHolder2 holder, int position) {
        // Errors thrown by an item's own bind are logged and swallowed so one row cannot crash the
        // list; the holder may then keep content from an earlier row.
        try {
            mList.get(position).onBindData(holder,
                                           prevData(position),
                                           mList.get(position),
                                           nextData(position));
        } catch (Throwable e) {
            Log.w("BaseRecyclerViewAdapter2", "onBindViewHolder", e);
        }
    }

    @NonNull
    @Override
    public ViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder2 h = this.map_viewType2DataItem.get(viewType).onCreateViewHolder(parent, viewType);
        // Set here rather than in the holder's constructor; ViewHolder2's click, long-click and
        // text callbacks all dereference it.
        h.mAdapter = this;
        return h;
    }


    public static View inflate(final ViewGroup viewGroup, int layoutRes) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
    }
}
