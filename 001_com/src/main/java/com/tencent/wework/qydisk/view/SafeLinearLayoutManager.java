/*
 * A LinearLayoutManager whose layout pass catches any Exception thrown by the parent's
 * onLayoutChildren and logs it as a warning instead of letting it propagate out of layout.
 */
package com.tencent.wework.qydisk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.Log;

public class SafeLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "SafeLinearLayoutManager";

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When super throws, this layout pass ends early and children stay in whatever state
            // super had reached; only Exception subclasses are caught, so Errors still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }
    }
}
