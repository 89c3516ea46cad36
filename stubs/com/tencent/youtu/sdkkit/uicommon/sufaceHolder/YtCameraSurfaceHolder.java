package com.tencent.youtu.sdkkit.uicommon.sufaceHolder;

import android.view.SurfaceHolder;

import com.tencent.youtu.sdkkit.uicommon.fragment.BaseFragment;

/**
 * Stand-in for the face liveness SDK's preview surface holder: when the surface is made the
 * fragment opens the camera and starts the preview on it; when it goes the camera is closed.
 */
public class YtCameraSurfaceHolder implements SurfaceHolder.Callback {
    private final BaseFragment fragment;

    public YtCameraSurfaceHolder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        fragment.openCamera();
        fragment.startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        fragment.closeCamera();
    }
}
