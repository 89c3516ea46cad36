package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a swipe list. Items are made and bound as SwipeState holders, each item has its own
 * height, and clicks go to the item listener.
 */
public abstract class SwipeRecyclerAdapter extends RecyclerView.Adapter<SwipeRecyclerAdapter.Holder> {

    public interface ItemListener {
        void onItemSelected(View v, int position, SwipeState holder);

        boolean onItemLongClick(View v, int position);

        void onItemClick(View v, int position, SwipeState holder);

        void onItemCheckedChanged(View v, int position, boolean checked);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final SwipeState state;

        Holder(SwipeState state) {
            super(state.itemView);
            this.state = state;
        }
    }

    protected final SwipeRecyclerBase recyclerView;
    private ItemListener itemListener = null;

    public SwipeRecyclerAdapter(SwipeRecyclerBase recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    public abstract SwipeState onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(SwipeState holder, int position, int viewType);

    public abstract int getItemHeight(int position);

    public abstract int getTotalHeight();

    public abstract int getItemSpan(int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(onCreateHolder(parent, viewType));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemListener != null && position != RecyclerView.NO_POSITION && holder.state.clickable) {
                    itemListener.onItemClick(v, position, holder.state);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return itemListener != null && position != RecyclerView.NO_POSITION
                        && itemListener.onItemLongClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(position));
        } else {
            params.height = getItemHeight(position);
        }
        holder.itemView.setLayoutParams(params);
        onBindHolder(holder.state, position, getItemViewType(position));
    }
}
