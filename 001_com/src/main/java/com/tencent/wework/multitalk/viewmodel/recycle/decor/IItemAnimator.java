/*
 * Declares the four ItemAnimator callbacks RecyclerView uses for removed, added, moved and changed
 * items, so an animator can be referred to through them. AnimatorWrapper implements it with
 * SimpleItemAnimator's versions.
 */
package com.tencent.wework.multitalk.viewmodel.recycle.decor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * preInfo may be null only on appearance and postInfo only on disappearance, so implementations
 * must check before reading them there.
 */
public interface IItemAnimator {
    /**
     * item 删除
     */
    boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

    /**
     * item 新增
     */
    boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

    /**
     * item layout 变更，或者数据变更
     */
    boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

    /**
     * item 数据变更
     */
    boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo);
}
