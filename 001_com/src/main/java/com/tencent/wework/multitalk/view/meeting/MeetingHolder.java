/*
 * Holds one list item view, caches child lookups by id in a SparseArray, and forwards fast-change
 * notifications to whichever view model is attached at that moment.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.multitalk.viewmodel.recycle.FastChangeHolder;
import com.tencent.wework.multitalk.viewmodel.recycle.VidHolder;

public final class MeetingHolder extends VidHolder implements FastChangeHolder {
    private SparseArray<View> views = new SparseArray<>();
    @Nullable
    public MeetingViewModel viewModel;

    public MeetingHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Returns the cached view, or looks it up on itemView and caches it; a cached null is looked
     * up again on each call, and any throwable falls back to a fresh lookup that overwrites the
     * cache. The cast to T is unchecked, so a mismatched type fails at the caller's assignment.
     */
    public final <T extends View> T findViewById(int id) {
        try {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (T) v;
        } catch (Throwable e) {
            View v = itemView.findViewById(id);
            views.put(id, v);
            return (T) v;
        }
    }

    @Override
    public void onFastChange() {
        // Copied to a local so that the null check and the call use the same reference.
        MeetingViewModel viewModelToUse = viewModel;
        if (viewModelToUse != null) {
            viewModelToUse.onFastChange();
        }
    }

}
