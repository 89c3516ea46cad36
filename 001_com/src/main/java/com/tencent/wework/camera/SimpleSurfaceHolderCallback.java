/*
 * Default ICaptureSurfaceChange that only logs each surface lifecycle event at info level. It can
 * be passed to CaptureView.setSurfaceChangeCB when a listener is needed that does nothing besides
 * logging, and subclasses can override single events.
 */
package com.tencent.wework.camera;

import android.view.SurfaceHolder;

import com.tencent.wework.common.utils.Log;

public class SimpleSurfaceHolderCallback implements ICaptureSurfaceChange
{
  protected final String TAG = "SimpleSurfaceHolderCallback";

  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.i("SimpleSurfaceHolderCallback", "surfaceCreated");
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.i("SimpleSurfaceHolderCallback", "surfaceChanged");
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    Log.i("SimpleSurfaceHolderCallback", "surfaceDestroyed");
  }
}
