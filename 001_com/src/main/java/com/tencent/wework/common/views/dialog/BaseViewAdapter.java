/*
 * Lets each list item supply its own view type, holder creation and binding through a
 * BaseViewModel; the adapter only routes RecyclerView callbacks and item clicks to it.
 * getItemViewType caches the model under its type so onCreateViewHolder can ask it for a holder,
 * and onBindViewHolder links the holder back so its clicks reach performOnItemClick and
 * performOnItemLongClick.
 */
package com.tencent.wework.common.views.dialog;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewAdapter<T extends BaseViewModel> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Maps a view type to the last model seen with it; the type comes from the model's class, so
     * any model of that class can create the holder.
     */
    protected SparseArray<BaseViewModel> pendingInstall = new SparseArray<>();

    @Override
    public final int getItemViewType(int position) {
        T viewModel = getViewModel(position);
        int type = viewModel.getViewType();
        // RecyclerView asks for an item's type before creating its holder, so the entry is present
        // when onCreateViewHolder looks it up.
        pendingInstall.put(type, viewModel);
        return type;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return pendingInstall.get(viewType).installView(parent);
    }

    @Override
    public final void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Set on every bind because holders are recycled; without an adapter the holder's click
        // listeners ignore taps.
        holder.listenOn(this);
        getViewModel(position).bindView(holder);
    }

    public abstract T getViewModel(int pos);

    private OnItemClickListener onItemClick;
    private OnItemLongClickListener onItemLongClick;

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnItemLongClick(OnItemLongClickListener onItemLongClick) {
        this.onItemLongClick = onItemLongClick;
    }

    public final void performOnItemClick(View view, int position) {
        if (onItemClick != null) {
            BaseViewModel model = getViewModel(position);
            onItemClick.onItemClick(model, view, position);
        }
    }
    /**
     * Returns false when no listener is set, so the long press counts as not consumed.
     */
    public final boolean performOnItemLongClick(View view, int position) {
        if (onItemLongClick != null) {
            BaseViewModel model = getViewModel(position);
            return onItemLongClick.onItemLongClick(model, view, position);
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseViewModel viewModel, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseViewModel viewModel, View view, int position);
    }
}
