/*
 * Wraps one image tile for ImageAdapter, loads a picture's URL into it and passes taps and long
 * presses to the gesture listener along with the holder's current adapter position.
 */
package com.tencent.wework.colleague.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    ImageAdapter imageAdapter;
    PhotoImageView imageView;

    public ImageViewHolder(View itemView, final ImageAdapter.IOnImageGestureListener gestureListener) {
        super(itemView);
        // The cast requires the item view to be a PhotoImageView, which ImageAdapter always
        // creates; any other view throws ClassCastException.
        this.imageView = (PhotoImageView) itemView;

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gestureListener != null) {
                    // The position is read when the click happens, so it follows later changes to
                    // the data. It can be RecyclerView.NO_POSITION while an update is still
                    // pending.
                    gestureListener.onImageClicked(itemView, getAdapterPosition());
                }
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (gestureListener != null) {
                    gestureListener.onImageLongClicked(itemView, getAdapterPosition());
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }


    public void updateView(ColleagueBbsProtocol.BBSPictureInfo bbsPicture) {
        // The transformed URL, not the raw picUrl, is what gets loaded into this tile using the
        // application context.
        String finalUrl = ImageLoaderUtil.transformUrl(bbsPicture.picUrl, 5, false);
        WwImgLoaderManager.getInstance().loadImage(WwUtil.APPLICATION_CONTEXT, finalUrl, -1, 5, imageView, null);
    }
}
