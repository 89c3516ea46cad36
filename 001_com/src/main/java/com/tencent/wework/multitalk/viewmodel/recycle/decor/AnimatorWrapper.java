/*
 * Records the holders and layout bounds passed to each of RecyclerView's four animate callbacks,
 * but only while that call runs, so the add, remove, move and change hooks that SimpleItemAnimator
 * calls from them can read the full before and after state. Each override stores its arguments,
 * delegates to SimpleItemAnimator, and clears the fields in a finally block. dump and its two
 * formatting helpers turn the captured state into one warning log line for diagnosing animations.
 */
package com.tencent.wework.multitalk.viewmodel.recycle.decor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.wework.common.utils.Log;

/**
 * Subclasses should read the four protected fields only inside one of the animate callbacks below,
 * because each callback resets them to null when it returns.
 */
abstract class AnimatorWrapper extends SimpleItemAnimator implements IItemAnimator {
    @Nullable
    protected RecyclerView.ViewHolder animateOldHolder;
    @Nullable
    protected RecyclerView.ViewHolder animateNewHolder;
    @Nullable
    protected RecyclerView.ItemAnimator.ItemHolderInfo animatePreInfo;
    @Nullable
    protected RecyclerView.ItemAnimator.ItemHolderInfo animatePostInfo;

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        // Disappearance has no separate old holder, so the old slot is stored as null. Appearance
        // and persistence do the same.
        beforeAnimateMethod(null, viewHolder, preInfo, postInfo);
        try {
            return super.animateDisappearance(viewHolder, preInfo, postInfo);
        } finally {
            // Clearing in finally keeps the bounds of one call from leaking into the next, even if
            // the superclass call throws.
            afterAnimateMethod();
        }
    }

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        beforeAnimateMethod(null, viewHolder, preInfo, postInfo);
        try {
            return super.animateAppearance(viewHolder, preInfo, postInfo);
        } finally {
            afterAnimateMethod();
        }
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        beforeAnimateMethod(null, viewHolder, preInfo, postInfo);
        try {
            return super.animatePersistence(viewHolder, preInfo, postInfo);
        } finally {
            afterAnimateMethod();
        }
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        // Only change animations fill both holder slots. Old and new may be the same object when
        // an item is rebound in place.
        beforeAnimateMethod(oldHolder, newHolder, preInfo, postInfo);
        try {
            return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
        } finally {
            afterAnimateMethod();
        }
    }

    private void beforeAnimateMethod(@Nullable RecyclerView.ViewHolder oldHolder, @Nullable RecyclerView.ViewHolder newHolder, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo _preInfo, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo _postInfo) {
        animateOldHolder = oldHolder;
        animateNewHolder = newHolder;
        animatePreInfo = _preInfo;
        animatePostInfo = _postInfo;
    }

    private void afterAnimateMethod() {
        animateOldHolder = null;
        animateNewHolder = null;
        animatePreInfo = null;
        animatePostInfo = null;
    }

    /**
     * Logs the captured state under the given tag as four parts. Called outside an animate
     * callback, every part reads null.
     */
    protected void dump(String tag) {
        Log.w(tag, getViewHolderInfo("old", animateOldHolder), getViewHolderInfo("new", animateNewHolder), getAnimHolderInfo("pre", animatePreInfo), getAnimHolderInfo("post", animatePostInfo));
    }

    /**
     * Formats the bounds and the derived size. For example, pre with left 10, top 20, right 110,
     * bottom 70 and changeFlags 2 gives "[holder#pre] (l,t - r,b)=|10|20|110|70 w,h=100|50
     * flag=0x2".
     */
    private static String getAnimHolderInfo(String tag, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        StringBuilder sb = new StringBuilder();
        if (info == null) {
            sb.append(String.format("[holder#%s] null", tag));
        } else {
            sb.append(String.format("[holder#%s] (l,t - r,b)=", tag)).append("|").append(info.left).append("|").append(info.top).append("|").append(info.right).append("|").append(info.bottom).append(" w,h=").append(info.right - info.left).append("|").append(info.bottom - info.top).append(" flag=0x").append(Integer.toHexString(info.changeFlags));
        }
        return sb.toString();
    }

    /**
     * Prints the old, layout and adapter positions, then the item view's current size, e.g.
     * "[holder#new] (old, view, data) pos=|-1|2|2 w,h=300|200", where -1 is RecyclerView's
     * no-position value.
     */
    private static String getViewHolderInfo(String tag, RecyclerView.ViewHolder viewHolder) {
        StringBuilder sb = new StringBuilder();
        if (viewHolder == null) {
            sb.append(String.format("[holder#%s] null", tag));
        } else {
            sb.append(String.format("[holder#%s] (old, view, data) pos=", tag)).append("|").append(viewHolder.getOldPosition()).append("|").append(viewHolder.getLayoutPosition()).append("|").append(viewHolder.getAdapterPosition()).append(" w,h=").append(viewHolder.itemView.getWidth()).append("|").append(viewHolder.itemView.getHeight());
        }
        return sb.toString();
    }

}
