/*
 * Shows a list of forum picture entries as fixed-size image tiles in a RecyclerView. bindData
 * replaces the whole list and refreshes it, onCreateViewHolder builds each tile in code and gives
 * it the proxy listener, and onBindViewHolder hands the entry at that position to the holder,
 * which loads the image. Taps and long presses travel from the holder through the proxy to
 * whatever listener is set at that moment.
 */
package com.tencent.wework.colleague.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.colleague.controller.PhotoGridAdapter;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.Arrays;
import java.util.LinkedList;

public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    private LinkedList<ColleagueBbsProtocol.BBSPictureInfo> urlList = new LinkedList<>();

    public interface IOnImageGestureListener {
        void onImageClicked(View view, int position);

        void onImageLongClicked(View view, int position);
    }

    private IOnImageGestureListener listener;

    /**
     * Every holder gets this one proxy when it is created. It reads listener when each event
     * fires, so a later setOnImageGestureListener call also reaches holders that already exist,
     * and with no listener set the events are dropped.
     */
    private IOnImageGestureListener proxy = new IOnImageGestureListener() {

        @Override
        public void onImageClicked(View view, int position) {
            if (listener != null) {
                listener.onImageClicked(view, position);
            }
        }

        @Override
        public void onImageLongClicked(View view, int position) {
            if (listener != null) {
                listener.onImageLongClicked(view, position);
            }
        }
    };

    public void setOnImageGestureListener(IOnImageGestureListener listener) {
        this.listener = listener;
    }

    /**
     * A null array leaves the list empty. The whole list is redrawn rather than only the items
     * that changed.
     */
    public void bindData(ColleagueBbsProtocol.BBSPictureInfo[] data) {
        urlList.clear();
        if (data != null) {
            urlList.addAll(Arrays.asList(data));
        }
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoImageView photoImageView = new PhotoImageView(parent.getContext(), null);
        photoImageView.setBackgroundResource(R.color.common_gray_bg_color);
        photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Each tile is a square of PHOTO_VIEW_DEFAULT_SIZE, and the right margin spaces the tiles
        // apart in the row.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(PhotoGridAdapter.PHOTO_VIEW_DEFAULT_SIZE, PhotoGridAdapter.PHOTO_VIEW_DEFAULT_SIZE);
        params.rightMargin = PhotoGridAdapter.PHOTO_VIEW_DEFAULT_ITEM_MARGIN;
        photoImageView.setLayoutParams(params);

        return new ImageViewHolder(photoImageView, proxy);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ColleagueBbsProtocol.BBSPictureInfo bbsPicture = urlList.get(position);
        // The holder's back-reference is set again on every bind, since a holder can be reused.
        holder.imageAdapter = this;
        holder.imageView.setDefaultClickedMask(true);

        Log.v("PostBodyView", "onBindViewHolder, pos: " + position + ", " + holder.imageView + ", " + bbsPicture.picUrl);

        holder.updateView(bbsPicture);
    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }
}
