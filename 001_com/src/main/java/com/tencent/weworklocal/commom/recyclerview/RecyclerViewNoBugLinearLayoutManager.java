package com.tencent.weworklocal.commom.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.WwLog;

/**
 * A LinearLayoutManager that survives RecyclerView's "Inconsistency detected" error: when the
 * adapter's data changed without a matching notify, the layout pass is dropped and logged instead
 * of crashing; the next notify lays the list out again.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "RecyclerViewNoBugLinearLayoutManager";

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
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
