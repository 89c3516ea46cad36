/*
 * Variant of BaseRecyclerViewAdapter with the same behaviour that declares its own listener and
 * list fields under the same names and overrides each accessor, bind method and neighbour lookup
 * to use them. Code that goes through the methods, such as BaseViewHolder's click handling,
 * therefore sees the listeners and list stored here. Subclasses of this class that name mList
 * directly get this class's field, not the parent's.
 */
package com.tencent.wework.common.views.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerViewAdapter1 extends BaseRecyclerViewAdapter {
    private RecyclerViewItemEventListener mListener = null;
    private RecyclerViewItemEventListener2 mListener2 = null;
    private RecyclerViewItemTextChangeListener mTextChangeListener = null;

    /**
     * Hides the parent's mList; bindData below fills this one.
     */
    protected List<BaseAdapterItem> mList = null;

    @Override
    public void setListener(final RecyclerViewItemEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setListener(RecyclerViewItemEventListener2 listener) {
        this.mListener2 = listener;
    }

    @Override
    public void setTextChangeListener(RecyclerViewItemTextChangeListener listener) {
        this.mTextChangeListener = listener;
    }

    @Override
    public RecyclerViewItemTextChangeListener getTextChangeListener() {
        return mTextChangeListener;
    }

    @Override
    public RecyclerViewItemEventListener getListener() {
        return mListener;
    }

    @Override
    public RecyclerViewItemEventListener2 getListener2() {
        return mListener2;
    }

    /**
     * Overridden together with getItemCount, getItemViewType and the neighbour lookups, because
     * the parent's versions read the parent's own list.
     */
    @Override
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

    @Override
    protected BaseAdapterItem prevData(final int position) {
        if (this.mList == null) return null;
        // With 4 items, position 0 gives null and position 2 gives item 1; nextData gives null
        // only at position 3.
        return position == 0 ? null : this.mList.get(position - 1);
    }

    @Override
    protected BaseAdapterItem nextData(final int position) {
        if (this.mList == null) return null;
        return position == this.mList.size() - 1 ? null : this.mList.get(position + 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(prevData(position), this.mList.get(position), nextData(position));
    }


    public static View inflate(ViewGroup viewGroup, int layoutRes) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
    }
}
