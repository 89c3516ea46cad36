/*
 * Routes every adapter change notification, of any kind or range, to the single onAny hook, so a
 * subclass can react to any change by overriding one method.
 */
package com.tencent.wework.multitalk.view;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerAdapterDataObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public void onChanged() {
        onAny();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onAny();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        // The payload variant forwards to the two-argument one, so overriding that also covers
        // payload updates.
        onItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onAny();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onAny();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onAny();
    }

    protected void onAny() {
    }
}
