/*
 * Binds one ImageView either to a photo loaded through the shared image cache or to an add-new
 * tile that swaps between normal and pressed drawables on touch. Taps go to an external listener
 * along with the owning adapter and the current adapter position. The url field records which
 * image the holder expects, so asynchronous results that arrive after the view is rebound are
 * discarded.
 */
package com.tencent.wework.enterprise.worklog.controller;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;

class PhotoViewHolder extends RecyclerView.ViewHolder {
    // 外部点击回调
    public PhotoLinearAdapter.IOnItemClickListener onItemClickCallback;
    public ImageView photoView;
    PhotoLinearAdapter ownerAdapter;

    String url = null;
    /**
     * bitmap异步读取回调，只接受当前url的结果
     */
    ICallBackListener callBack = new ICallBackListener() {
        @Override
        public void onCallBack(Object url, int offset, BitmapDrawable bmp) {
            if (url == null || bmp == null) {
                return;
            }

            // Drops results for a url this holder no longer shows: if the holder is rebound from a
            // to b, a late result for a fails this check.
            if (!url.equals(PhotoViewHolder.this.url)) {
                return;
            }

            photoView.setImageDrawable(bmp);
        }
    };

    View.OnTouchListener addNew = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    photoView.setImageResource(R.drawable.photo_grid_add_press);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    photoView.setImageResource(R.drawable.photo_grid_add_normal);
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap.
            return false;
        }
    };

    public PhotoViewHolder(ImageView itemView) {
        super(itemView);
        photoView = itemView;
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickCallback != null) {
                    // The position is read at click time because the holder can move between
                    // binding and the tap.
                    onItemClickCallback.onItemClick(ownerAdapter, getAdapterPosition());
                }
            }
        });
    }

    public void asyncSetImage(String url, int defaultResId) {
        // 先显示默认图，再异步读取图片
        this.url = url;
        photoView.setImageResource(defaultResId);
        // A non-null return from loadImage is a bitmap that is ready now; otherwise the callback
        // delivers it later.
        if (!TextUtil.isNullOrEmptyWithTrim(url)) {
            BitmapDrawable bmp = ImageCacheEngine.getSingleInstance().loadImage(url, 1, callBack);
            if (bmp != null) {
                photoView.setImageDrawable(bmp);
            }
        }
    }

    public void setAddNewMode() {
        // Clearing url makes any pending photo callback for this holder be ignored.
        this.url = null;
        photoView.setImageResource(R.drawable.photo_grid_add_normal);
        photoView.setOnTouchListener(addNew);
    }

    public void setPhotoMode() {
        // Removes the pressed-state handler installed by setAddNewMode; without this call,
        // touching a rebound photo tile would show the add images.
        photoView.setOnTouchListener(null);
    }
}
