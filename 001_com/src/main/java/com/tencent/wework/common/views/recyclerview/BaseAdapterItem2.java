package com.tencent.wework.common.views.recyclerview;

import android.view.ViewGroup;

/**
 * One row of a {@link BaseRecyclerViewAdapter2}: it carries its data, names its view type, creates
 * its view holder and binds itself (seeing its neighbours, e.g. to draw group dividers).
 *
 * <p>The view type defaults to the item's class, so items of one class share holders; the
 * adapter creates a type's holders through the last item of that type it saw.
 */
public abstract class BaseAdapterItem2<T> {

    public T data;

    public BaseAdapterItem2(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getViewType() {
        return getClass().getName().hashCode();
    }

    public abstract ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * @param prev the item above, or null for the first row
     * @param curr this item
     * @param next the item below, or null for the last row
     */
    public abstract void onBindData(ViewHolder2 holder, BaseAdapterItem2<?> prev, BaseAdapterItem2<?> curr,
                                    BaseAdapterItem2<?> next);
}
