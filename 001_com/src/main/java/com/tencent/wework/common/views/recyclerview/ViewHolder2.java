/*
 * Holder for BaseRecyclerViewAdapter2 that caches child views by id and forwards their clicks and
 * long-clicks to the adapter's listener together with the item at that position. It is also a
 * TextWatcher that reports edited text to the adapter's text listener. The adapter sets mAdapter
 * only after the item creates the holder, so none of these callbacks may run before
 * onCreateViewHolder returns.
 */
package com.tencent.wework.common.views.recyclerview;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.Log;

public class ViewHolder2 extends RecyclerView.ViewHolder
        implements TextWatcher, View.OnClickListener, View.OnLongClickListener {

    private static final String LOG_TAG = "BaseViewHolder";

    protected BaseRecyclerViewAdapter2 mAdapter = null;
    private SparseArray<View> mViewMap = null;

    /**
     * Fixed at construction and passed to the text listener; the click callbacks use
     * getItemViewType instead.
     */
    protected int mViewType = 0;

    public ViewHolder2(final View itemView, int viewType) {
        super(itemView);
        this.mViewMap = new SparseArray<>();
        this.mViewType = viewType;
    }

    public View installView(final int idRes) {
        return installView(idRes, true);
    }

    public View installView(final int idRes, boolean registerListener) {
        return installView(idRes, registerListener, registerListener);
    }

    /**
     * Returns the child, or null if the id is not under itemView; the null is still cached, so
     * getView also yields null for that id.
     */
    public View installView(final int idRes, boolean withClickListener,
                            boolean withLongClickListener) {
        final View v = this.itemView.findViewById(idRes);
        if (v != null) {
            if (withClickListener) {
                v.setOnClickListener(this);
            }

            if (withLongClickListener) {
                v.setOnLongClickListener(this);
            }
        } else {
            Log.w(LOG_TAG, "BaseViewHolder.installView view is null");
        }

        this.mViewMap.put(idRes, v);

        return v;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(final int idRes) {
        return (T) this.mViewMap.get(idRes);
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION (-1) appears while layout is pending, and getPosition then supplies the
        // layout position instead.
        int position = this.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            position = this.getPosition();

        // The bounds check guards the list lookup below, for example after items were removed but
        // before this holder was rebound.
        if (position < 0 || this.mAdapter.mList == null || position >= this.mAdapter.mList.size()) return;

        if (this.mAdapter.getListener() != null) {
            this.mAdapter.getListener()
                    .onItemClick(position,
                            this.getItemViewType(),
                            v, this.itemView, this,
                            this.mAdapter.mList.get(position) /*额外带上被操作哪一个元素对象*/);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener it returns false, so the long-click is not consumed.
        if (this.mAdapter.getListener() != null) {
            int position = this.getAdapterPosition();
            if (position >= 0) {
                return this.mAdapter.getListener()
                        .onItemLongClick(position,
                                this.getItemViewType(),
                                v, itemView, this,
                                this.mAdapter.mList.get(position) /*额外带上被操作哪一个元素对象*/);
            }

            return false;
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
    protected void setData(final BaseAdapterItem2<?> pre,
                           final BaseAdapterItem2<?> data, final BaseAdapterItem2<?> post) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires only if this holder was added as a watcher to a text view. After each edit it reports
     * the full text with the raw adapter position, which can be -1 while layout is pending.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (this.mAdapter.getTextChangeListener() != null) {
            this.mAdapter.getTextChangeListener().onTextChanged(getAdapterPosition(),
                    mViewType,
                    s.toString(),
                    this.itemView, this);
        }
    }
}
