package com.tencent.wework.multitalk.viewmodel.recycle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Contract through which the owner reloads data and refreshes only the visible tiles of a member
 * strip.
 */
public interface VoipRecycler {
    boolean hasDataChanged();
    void notifyVisibleItemsChange(RecyclerView recyclerView);
    void notifyVisibleItemsFastChange(RecyclerView recyclerView);
    void renderVisibleItemsVideo(RecyclerView recyclerView);
    void updateData();
    void release();
    void bindView(RecyclerView recyclerView);
}
