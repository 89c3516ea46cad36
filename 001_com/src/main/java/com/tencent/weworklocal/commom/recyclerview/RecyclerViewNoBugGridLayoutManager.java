package com.tencent.weworklocal.commom.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.WwLog;

/**
 * A GridLayoutManager that survives RecyclerView's "Inconsistency detected" error: when the
 * adapter's data changed without a matching notify, the layout pass is dropped and logged instead
 * of crashing; the next notify lays the grid out again.
 */
public class RecyclerViewNoBugGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "RecyclerViewNoBugGridLayoutManager";

    public RecyclerViewNoBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            WwLog.w(TAG, "onLayoutChildren", e);
        }
    }
}
