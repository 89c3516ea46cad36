/*
 * Holds an item view plus an index of its descendant views by id, and forwards clicks and long
 * clicks on the item view to the adapter set by listenOn, together with the holder's adapter
 * position. The index is built once in the constructor by walking the view tree, and view(id)
 * reads from it.
 */
package com.tencent.wework.common.views.dialog;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.views.recyclerview.ViewHolder2;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder2 vh2;

    /**
     * Keyed by view id; views without an id are skipped, and when two views share an id the one
     * visited later replaces the earlier.
     */
    private SparseArray<View> installedViews = new SparseArray<>();
    private BaseViewAdapter adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(adapterOnItemClick);
        itemView.setOnLongClickListener(adapterOnItemLongClick);
        installViews(itemView);
    }

    /**
     * Removes both listeners from the item view, so taps on it no longer reach the adapter.
     */
    protected void interruptItemClick() {
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
    }

    protected final View.OnClickListener adapterOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter != null)
                adapter.performOnItemClick(v, getAdapterPosition());
        }
    };

    protected final View.OnLongClickListener adapterOnItemLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (adapter != null) {
                return adapter.performOnItemLongClick(v, getAdapterPosition());
            }
            return false;
        }
    };

    void listenOn(BaseViewAdapter adapter) {
        this.adapter = adapter;
    }

    protected final void installViews(View view) {
        walkViewTree(view, new Callback<View>() {
            @Override
            public void call(View view) {
                installView(view);
            }
        });
    }


    protected final void installView(View view) {
        int id = view.getId();
        if (View.NO_ID != id) {
            installedViews.put(id, view);
        }
    }

    /**
     * Returns null for an id not in the index; the cast is unchecked, so a wrong type fails only
     * where the result is used.
     */
    @SuppressWarnings(value = "unchecked")
    public <T extends View> T view(int viewId) {
        return (T) installedViews.get(viewId);
    }



    /**
     * Visits children before their parent, recursing into each ViewGroup, so the root reaches the
     * callback last; a null callback makes the walk do nothing.
     */
    protected static void walkViewTree(View view, Callback<View> callback) {
        if (callback == null)
            return;

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();

            for (int i = 0; i < count; i++) {
                walkViewTree(group.getChildAt(i), callback);
            }
        }

        callback.call(view);
    }


}
