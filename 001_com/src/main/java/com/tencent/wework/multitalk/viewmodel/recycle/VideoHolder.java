/*
 * Holders implementing this receive onRenderVideo from renderVisibleItemsVideo.
 */
package com.tencent.wework.multitalk.viewmodel.recycle;

public interface VideoHolder {
    void onRenderVideo();
}
