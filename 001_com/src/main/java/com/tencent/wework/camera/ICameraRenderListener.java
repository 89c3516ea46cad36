/*
 * Callbacks for camera events: the bytes of a taken picture, the autofocus result, the shutter
 * moment and camera errors.
 */
package com.tencent.wework.camera;

import android.hardware.Camera;

public abstract interface ICameraRenderListener
{
  public abstract void onPictureTaken(byte[] data, Camera camera);

  public abstract void onAutoFocus(boolean success, Camera camera);

  public abstract void onShutter();

  public abstract void onCameraError();
}
