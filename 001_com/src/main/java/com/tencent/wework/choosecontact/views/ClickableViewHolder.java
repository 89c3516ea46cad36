/*
 * A base RecyclerView holder that keeps the listener set by bind and passes clicks to it with its
 * adapter position. Subclasses draw each item in updateView.
 */
package com.tencent.wework.choosecontact.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.choosecontact.api.ICommonChooseItemData;

abstract class ClickableViewHolder extends RecyclerView.ViewHolder {

    private ContactAdapter.SimpleOnItemClickListener itemClickListener;

    public ClickableViewHolder(View itemView) {
        super(itemView);
    }

    protected void performItemClick() {
        // Does nothing until bind is called. The position may be RecyclerView.NO_POSITION.
        if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition(), itemView);
    }

    public void bind(ContactAdapter.SimpleOnItemClickListener listener) {
        itemClickListener = listener;
    }

    public abstract void updateView(ICommonChooseItemData data);
}
