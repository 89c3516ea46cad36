/*
 * Turns each AddMemberConfirmDetailGridItem into a header, a footer, or a member cell according to
 * its view type. getItemViewType returns the item's own type, so onCreateViewHolder and
 * onBindViewHolder switch on the same value, and their cases must stay in step for the casts to
 * hold. Any type other than header or footer falls to the default branch. PLACEHOLDER_VIEW items
 * therefore get a member cell too, but their mParam is never set, so setItem logs and leaves the
 * cell blank.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.controller.SuperRecycleAdapter;
import com.tencent.wework.common.utils.WwUtil;

class AddMemberConfirmDetailGridAdapter extends SuperRecycleAdapter<AddMemberConfirmDetailGridItem> {

    public AddMemberConfirmDetailGridAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case AddMemberConfirmDetailGridItem.ViewType.HEADER_VIEW:
                holder = new SuperRecycleAdapter.SuperRecycleViewHolder(new AddMemberConfirmDetailHeaderView(getContext()));
                break;
            case AddMemberConfirmDetailGridItem.ViewType.FOOTER_VIEW:
                holder = new SuperRecycleAdapter.SuperRecycleViewHolder(new AddMemberConfirmDetailFooterView(getContext()));
                break;
            default:
                holder = new SuperRecycleAdapter.SuperRecycleViewHolder(new AddMemberConfirmDetailGridView(getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddMemberConfirmDetailGridItem gridItemData = getData(position);
        switch (gridItemData.getViewType()) {
            case AddMemberConfirmDetailGridItem.ViewType.HEADER_VIEW:
                AddMemberConfirmDetailHeaderView headerView = WwUtil.castTo(holder.itemView);
                headerView.setItem(gridItemData);
                break;
            case AddMemberConfirmDetailGridItem.ViewType.FOOTER_VIEW:
                AddMemberConfirmDetailFooterView footerView = WwUtil.castTo(holder.itemView);
                footerView.setItem(gridItemData);
                break;
            default:
                AddMemberConfirmDetailGridView detailGridView = WwUtil.castTo(holder.itemView);
                detailGridView.setItem(gridItemData);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getData(position).getViewType();
    }
}
