/*
 * Shows continuous-location entries in a RecyclerView, each row with an icon and a title taken
 * from an LbsItem. The list is supplied through setDatas, and row taps go to an
 * OnItemClickListener. Each ViewHolder captures that listener when it is created and forwards the
 * row's adapter position to it.
 */
package com.tencent.wework.location.persistence;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.List;

public class PersisitenceLbsAdapter extends RecyclerView.Adapter<PersisitenceLbsAdapter.ViewHolder> {
    private List<LbsItem> mDatas;
    private OnItemClickListener mListener = null;


    /**
     * Only replaces the list reference and triggers no refresh, so the view updates only after the
     * adapter is notified elsewhere.
     */
    public void setDatas(List<LbsItem> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_persistence_lbs_list, parent, false);
        // The listener is copied into each holder here, so a listener set after holders exist does
        // not reach them.
        return new ViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Safe only because getItemCount returns 0 for a null list, so no binding happens before
        // setDatas.
        LbsItem item = mDatas.get(position);
        holder.titleText.setText(item.title);
        // Only title and icon are shown; agentId, lbsType and isUploadLocationRefuse do not affect
        // the row.
        holder.iconView.setImage(item.iconUrl);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PhotoImageView iconView;
        private TextView titleText;
        private OnItemClickListener itemClickListener;

        public ViewHolder(@NonNull View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            iconView = itemView.findViewById(com.tencent.R.id.icon);
            titleText = itemView.findViewById(com.tencent.R.id.text);
            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or the layout is updating.
            itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public static class LbsItem {
        public int agentId;
        public int lbsType;
        public String iconUrl;
        public String title;
        public boolean isUploadLocationRefuse;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof LbsItem)
                return this.agentId == ((LbsItem) obj).agentId;
            return false;
        }
    }
}
