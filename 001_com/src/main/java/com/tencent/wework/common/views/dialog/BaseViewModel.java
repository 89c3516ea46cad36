/*
 * Describes one list item: its view type, how to create its holder and how to bind it.
 */
package com.tencent.wework.common.views.dialog;

import android.view.ViewGroup;

public abstract class BaseViewModel<VH extends BaseViewHolder> {

    public int getViewType() {
        return viewType;
    }

    protected abstract void bindView(VH vh);

    protected abstract VH installView(ViewGroup parent);

    /**
     * Taken from the runtime class, so all instances of a subclass share one type.
     */
    protected final int viewType = getClass().hashCode();
}
