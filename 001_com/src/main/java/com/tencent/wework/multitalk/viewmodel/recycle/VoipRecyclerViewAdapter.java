/*
 * Base adapter for vid-keyed holders that carries out VoipRecycler's visible-item operations.
 * Instead of notifying the whole adapter, these walk only the RecyclerView's attached children and
 * rebind, fast-change or render each holder. Subclasses supply convertVidToPosition so that a
 * recycled holder is bound at its member's current position. diff cheaply reports whether two
 * lists differ by key and content, and notifyDiff sends fine-grained changes to the adapter
 * through DiffUtil.
 */
package com.tencent.wework.multitalk.viewmodel.recycle;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class VoipRecyclerViewAdapter<VH extends VidHolder> extends RecyclerView.Adapter<VH>
        implements VoipRecycler {
    @Override
    public void notifyVisibleItemsChange(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        int count = recyclerView.getChildCount();
        for(int i = 0; i < count; ++ i) {
            View child = recyclerView.getChildAt(i);
            VH holder = (VH) recyclerView.getChildViewHolder(child);
            // The position comes from the holder's vid rather than its adapter position; a vid no
            // longer in the data gives -1 and that child is skipped.
            int itemPosition = convertVidToPosition(holder.vid);
            if (itemPosition >= 0) {
                onBindViewHolder(holder, itemPosition);
            }
        }
    }

    @Override
    public void notifyVisibleItemsFastChange(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        int count = recyclerView.getChildCount();
        for(int i = 0; i < count; ++ i) {
            View child = recyclerView.getChildAt(i);
            VH holder = (VH) recyclerView.getChildViewHolder(child);
            // Only holders that implement the marker interface are touched; others are left alone.
            if (holder instanceof FastChangeHolder) {
                ((FastChangeHolder)holder).onFastChange();
            }
        }
    }

    @Override
    public void renderVisibleItemsVideo(RecyclerView recyclerView){
        if (recyclerView == null) {
            return;
        }
        int count = recyclerView.getChildCount();
        for(int i = 0; i < count; ++ i) {
            View child = recyclerView.getChildAt(i);
            VH holder = (VH) recyclerView.getChildViewHolder(child);
            if (holder instanceof VideoHolder) {
                ((VideoHolder)holder).onRenderVideo();
            }
        }
    }

    /**
     * Does nothing by default.
     */
    @Override
    public void release(){}

    /**
     * Must return the current index for vid, or a negative value when the vid is absent.
     */
    protected abstract int convertVidToPosition(long vid);


    /**
     * Returns true when the lists differ by size, by key or in item or content. Order is ignored:
     * keys [1,2] against [2,1] with equal contents give false. Old keys that repeat collapse in
     * the map, so old [1,1] against new [1,1] finds 1 on the first pass, then nothing on the
     * second, and returns true.
     */
    protected static <Data, Comparator extends DiffUtil.ItemCallback<Data>> boolean diff(List<Data> olds, List<Data> news,
                                                                                            HashOperator<Data> operator, Comparator comparator) {
        if (olds == news) {
            return false;
        }
        if (olds == null || news == null) {
            return true;
        }
        if (olds.size() != news.size()) {
            return true;
        }

        // hash the older list
        LinkedHashMap<Long, Data> putted = new LinkedHashMap<>();
        for (Data data : olds) {
            putted.put(operator.key(data), data);
        }

        // iterate the new list
        for (Data data : news) {
            // Removing each match lets leftover entries mark old keys that are missing from the
            // new list.
            Data olddata = putted.remove(operator.key(data));
            if (olddata == null) {
                return true;
            }
            if (!comparator.areItemsTheSame(olddata, data)) {
                return true;
            }
            if (!comparator.areContentsTheSame(olddata, data)) {
                return true;
            }
        }
        return !putted.isEmpty();
    }

    /**
     * Runs DiffUtil synchronously on the calling thread, with move detection, so olds and news
     * must stay unchanged until it returns; the result is sent to this adapter as inserts,
     * removes, moves and changes.
     */
    protected final <Data, Comparator extends DiffUtil.ItemCallback<Data>> void notifyDiff(List<Data> olds, List<Data> news, Comparator comparator) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return olds.size();
            }

            @Override
            public int getNewListSize() {
                return news.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Data olddata = olds.get(oldItemPosition);
                Data newdata = news.get(newItemPosition);
                // The same reference, including both null, counts as equal; only one null counts
                // as different; otherwise the comparator decides.
                if (olddata == newdata) {
                    return true;
                }
                if (olddata == null || newdata == null) {
                    return false;
                }
                return comparator.areItemsTheSame(olddata, newdata);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Data olddata = olds.get(oldItemPosition);
                Data newdata = news.get(newItemPosition);
                if (olddata == newdata) {
                    return true;
                }
                if (olddata == null || newdata == null) {
                    return false;
                }
                return comparator.areContentsTheSame(olddata, newdata);
            }
        }).dispatchUpdatesTo(this);
    }

    /**
     * Maps an item to the long key that diff uses to pair old and new entries.
     */
    public interface HashOperator<T> {
        long key(T t);
    }
}
