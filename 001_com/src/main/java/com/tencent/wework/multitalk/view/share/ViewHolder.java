/*
 * Shows one shared-document page. It loads the page image by url through the image cache, switches
 * between the image, a loading view and a reload view, and keeps a drawing overlay aligned with
 * where the image is drawn. bindImageView must be called before setUrl, because loading and touch
 * handling use the zoom helper it creates. loadingView, reloadView and overlayView must also be
 * assigned first. Whenever an image is set or the zoom matrix changes, the displayed rectangle
 * goes to the overlay with its scale relative to the bitmap width.
 */
package com.tencent.wework.multitalk.view.share;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.view.ShareDocOverlayView;
import com.tencent.wework.sharedoc.model.shape.IShareDocShape;

import java.util.Collection;

import unnamed.ImageViewZoomHelper;

public class ViewHolder implements ImageViewZoomHelper.PhotoTouchEventListener, ImageViewZoomHelper.MatrixChangeListener {

    private static final String TAG = "ViewHolder";

    private IOnPhotoTouchDelegate mOnPhotoTouchDelegate;
    public View loadingView;
    public View reloadView;
    private ImageView mContentView;
    public ShareDocOverlayView overlayView;
    private ImageViewZoomHelper mZoomHelper;
    public int position;
    private String mUrl;

    private int mImageWidth;
    private int mImageHeight;

    public void setShapeList(Collection<IShareDocShape> list) {
        overlayView.setShapeList(list);
    }

    public void setUrl(int position, String url) {
        if (url == null) {
            return;
        }

        // Skips reloading when both page and url are unchanged. On first use mUrl is null, so
        // url.equals(mUrl) is false and the image always loads.
        if (this.position == position && url.equals(mUrl)) {
            return;
        }

        this.position = position;
        mUrl = url;
        load(url);
    }

    private void load(String url) {
        WwLog.w(TAG, "load: ", position, url);
        // A non-null drawable is shown at once. A null result shows the loading state, and
        // loadCallback below may deliver the image later.
        BitmapDrawable drawable = ImageCacheEngine.getSingleInstance().fromUrl(url, loadCallback);
        if (drawable != null) {
            updateImageView(drawable);
        } else {
            updateImageView(null);
        }
    }

    ICallBackListener loadCallback = new ICallBackListener() {
        @Override
        public void onCallBack(Object key, int size, BitmapDrawable drawable) {
            Log.w(TAG, "onCallBack key:", key, " null?", drawable == null);
            // Replies whose key does not match the current url are dropped, so a late load for a
            // url this holder has since moved away from cannot overwrite the page it now shows.
            if (key != null && key.toString().equals(mUrl)) {
                if (drawable != null) {
                    updateImageView(drawable);
                } else {
                    loadFail();
                }
            }
        }
    };

    private void loadFail() {
        mContentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        reloadView.setVisibility(View.VISIBLE);
    }

    public void bindReloadView(View reloadView) {
        if (reloadView == null) {
            return;
        }
        this.reloadView = reloadView;
        // The reload view stays hidden until a load fails.
        this.reloadView.setVisibility(View.GONE);
        this.reloadView.setOnClickListener(reloadCallback);
    }

    View.OnClickListener reloadCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mContentView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
            // Retries the same url and shows the loading state in the meantime.
            load(mUrl);
        }
    };


    public ImageViewZoomHelper bindImageView(ImageView imageView, ImageViewZoomHelper.TouchPointCountProvider touchPointCountProvider,
                                             IOnPhotoTouchDelegate onPhotoTouchDelegate) {
        mContentView = imageView;
        mZoomHelper = new ImageViewZoomHelper(mContentView, true);
        // Pinch scaling is off, and the minimum scale is set to 0.75.
        mZoomHelper.setScaleEnabled(false);
        mZoomHelper.setMinimumScale(0.75f);
        mZoomHelper.setTouchPointCountProvider(touchPointCountProvider);
        mZoomHelper.setMatrixChangeListener(this);
        mZoomHelper.setPhotoTouchEventListener(this);

        mOnPhotoTouchDelegate = onPhotoTouchDelegate;
        // A single tap goes to the delegate, which shows or hides the call's control panel.
        mZoomHelper.setOnViewTapListener(onPhotoTouchDelegate);
        return mZoomHelper;
    }

    private void updateImageView(BitmapDrawable drawable) {
        // A recycled bitmap is treated like a missing one, and the loading state is shown.
        if (drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
            mImageWidth = drawable.getBitmap().getWidth();
            mImageHeight = drawable.getBitmap().getHeight();
            mContentView.setImageDrawable(drawable);
            // The helper is updated before the display rect is read, so the overlay gets the
            // bounds of the new image.
            mZoomHelper.update();
            updateOverlayViewParams(mZoomHelper.getDisplayRect());
            mContentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            reloadView.setVisibility(View.GONE);
        } else {
            mContentView.setImageDrawable(null);
            mContentView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhotoTouchEvent(RectF photoRect, MotionEvent event) {
        if (mOnPhotoTouchDelegate != null) {
            // The drag threshold is refreshed from the delegate on every touch, before the event
            // is forwarded.
            mZoomHelper.setAllowDragMinTouchPointCount(mOnPhotoTouchDelegate.getAllowDragMinTouchPointCount());
            mOnPhotoTouchDelegate.onPhotoTouch(position, mUrl, mImageWidth, mImageHeight, photoRect, event);
        }
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        updateOverlayViewParams(rect);
    }

    private void updateOverlayViewParams(RectF rect) {
        if (rect != null) {
            float realWidth = rect.width();
            // The ratio is displayed width over bitmap width. For example, a 1080 px bitmap drawn
            // 540 px wide gives 0.5.
            float ratio = realWidth / (float) mImageWidth;
            overlayView.setPhotoParams(realWidth, rect.height(), rect.left, rect.top, ratio);
        }
    }
}
