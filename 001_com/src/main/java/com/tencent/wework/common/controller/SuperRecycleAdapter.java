/*
 * Holds a private copy of typed list items for a RecyclerView and exposes a read-only view of them
 * plus lookup by position. Subclasses supply view creation and binding. Holders built on the inner
 * holder class report each click, with its adapter position, to the one listener that is set.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.model.CommonListItemData;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SuperRecycleAdapter<T extends CommonListItemData> extends RecyclerView.Adapter {

    private List<T> mDataList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public SuperRecycleAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    protected final Context getContext() {
        return mContext;
    }

    public List<T> getData() {

        // A live read-only view: it reflects later updateData calls and rejects changes.
        return Collections.unmodifiableList(mDataList);
    }

    public T getData(int position) {

        // Positions that WwUtil.isInRange rejects give null instead of throwing.
        return WwUtil.isInRange(0, getItemCount(), position) ? mDataList.get(position) : null;
    }

    public void updateData(List<T> datas) {

        // Copies the given items into the adapter's own list; null leaves it empty. Every row is
        // then refreshed. The items are copied before the clear, so the view from getData() can
        // be passed back in.
        List<T> items = datas != null ? new ArrayList<T>(datas) : null;
        mDataList.clear();
        if (items != null) {
            mDataList.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {

        return WwUtil.getSize(mDataList);
    }

    public class SuperRecycleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SuperRecycleViewHolder(View itemView) {
            super(itemView);
            // Each holder registers itself for clicks, so subclasses get click reporting without
            // extra wiring.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed
                // before the click is handled, and the listener receives that value as is.
                mOnItemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
