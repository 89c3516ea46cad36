package com.tencent.wework.multitalk.view.share;

import android.graphics.RectF;
import android.view.MotionEvent;

import unnamed.ImageViewZoomHelper;

/**
 * Receives touches on a shared-document page, together with the page number, url, bitmap size and
 * displayed rect. It also supplies the minimum pointer count for dragging and acts as the zoom
 * helper's tap listener and pointer-count provider.
 */
public interface IOnPhotoTouchDelegate extends ImageViewZoomHelper.TouchPointCountProvider, ImageViewZoomHelper.OnViewTapListener {
    void onPhotoTouch(int pageNo, String url, int width, int height, RectF photoRect, MotionEvent event);
    int getAllowDragMinTouchPointCount();
}
