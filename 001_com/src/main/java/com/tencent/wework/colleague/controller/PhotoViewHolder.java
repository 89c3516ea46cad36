/*
 * Holds one PhotoImageView tile of the photo grid and forwards each click, with the holder's
 * adapter position read at click time, to the callback most recently set by onBindViewHolder.
 * Clicks before a callback is set are ignored.
 */
package com.tencent.wework.colleague.controller;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.views.PhotoImageView;

class PhotoViewHolder extends RecyclerView.ViewHolder {
    public PhotoImageView photoView;
    public PhotoGridAdapter.IOnItemClickListener onItemClickCallback;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        // The cast needs the item view to be a PhotoImageView, which onCreateViewHolder always
        // creates.
        this.photoView = (PhotoImageView) itemView;
        this.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoViewHolder.this.onItemClickCallback != null) {
                    PhotoViewHolder.this.onItemClickCallback.onItemClick(PhotoViewHolder.this.getAdapterPosition());
                }
            }
        });
    }
}
