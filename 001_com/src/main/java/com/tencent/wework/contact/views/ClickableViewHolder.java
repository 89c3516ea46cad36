/*
 * Base RecyclerView holder whose subclasses draw a row from a ContactItem; it forwards clicks,
 * with the holder's adapter position and item view, to a listener set through bind.
 */
package com.tencent.wework.contact.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.contact.model.ContactItem;

abstract class ClickableViewHolder extends RecyclerView.ViewHolder {
    private ContactAdapter.SimpleOnItemClickListener listener;

    public ClickableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void updateView(ContactItem item);

    /**
     * Does nothing until bind has set a non-null listener.
     */
    protected void performItemClick() {
        if (listener != null) {
            listener.onItemClick(getAdapterPosition(), itemView);
        }
    }

    public void bind(ContactAdapter.SimpleOnItemClickListener listener) {
        this.listener = listener;
    }
}
