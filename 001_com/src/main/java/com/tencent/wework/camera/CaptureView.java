/*
 * A SurfaceView that registers itself as the callback on its own holder and passes each surface
 * lifecycle event on to up to two listeners. The first is an ICaptureSurfaceChange set with
 * setSurfaceChangeCB, and the second is a plain SurfaceHolder.Callback set with
 * setCaptureCallback; they are called in that order. Two public flags record whether the surface
 * exists and whether it has been sized. setVisibilityEnabled can freeze visibility changes, and
 * any error thrown while attaching to a window is logged rather than propagated.
 */
package com.tencent.wework.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.wework.common.utils.Log;

public class CaptureView extends SurfaceView implements SurfaceHolder.Callback
{
  private static final String TAG = "simon:CaptureView";
  ICaptureSurfaceChange mCaptureSufaceChange;
  /**
   * Set true on each surfaceChanged, and cleared together with mSurfaceCreated in
   * surfaceDestroyed.
   */
  public boolean mSurfaceChanged = false;
  public boolean mSurfaceCreated = false;
  SurfaceHolder.Callback mCallback;
  /**
   * While false, setVisibility calls are ignored; only setVisibilityEnabled changes this flag.
   */
  private boolean mVisibilityEnabled = true;
  /**
   * Holder that events are passed on with; it starts as getHolder() and is replaced by the holder
   * each surfaceChanged receives.
   */
  public SurfaceHolder mHolder;

  public CaptureView(Context context)
  {
    this(context, null);
  }

  public CaptureView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CaptureView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.mHolder = getHolder();
    // Registering in the constructor means events arrive before any listener is set; such events
    // are not replayed to listeners set later.
    this.mHolder.addCallback(this);
  }

  /**
   * Calls super directly, so the new visibility applies even when the flag is false; passing false
   * freezes later setVisibility calls.
   */
  public void setVisibilityEnabled(boolean enabled, int visibility) {
    this.mVisibilityEnabled = enabled;
    super.setVisibility(visibility);
  }

  public void setVisibility(int visibility)
  {
    if (this.mVisibilityEnabled) {
      super.setVisibility(visibility);
    }
  }

  public void setCaptureCallback(SurfaceHolder.Callback _callback) {
    this.mCallback = _callback;
  }

  public void setSurfaceChangeCB(ICaptureSurfaceChange mCaptureSufaceChange) {
    this.mCaptureSufaceChange = mCaptureSufaceChange;
    // Sets the holder type each time a surface listener is installed.
    this.mHolder.setType(3);
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.d("simon:CaptureView", "surfaceChanged");
    this.mSurfaceChanged = true;
    // Any existing registration is removed before re-adding on the event's holder, so this view is
    // not registered twice; an exception from the removal is ignored.
    try
    {
      this.mHolder.removeCallback(this);
    }
    catch (Exception localException) {
    }
    this.mHolder = holder;
    this.mHolder.addCallback(this);

    // After the swap above, mHolder and holder are the same object, so both listeners receive the
    // same holder.
    if (this.mCaptureSufaceChange != null) {
      this.mCaptureSufaceChange.surfaceChanged(this.mHolder, format, width, height);
    }
    if (this.mCallback != null)
      this.mCallback.surfaceChanged(holder, format, width, height);
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.d("simon:CaptureView", "surfaceCreated");
    this.mSurfaceCreated = true;
    if (this.mCaptureSufaceChange != null) {
      this.mCaptureSufaceChange.surfaceCreated(this.mHolder);
    }
    if (this.mCallback != null)
      this.mCallback.surfaceCreated(holder);
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
    Log.d("simon:CaptureView", "surfaceDestroyed");
    // Both flags stay false until the next surface is created and sized.
    this.mSurfaceCreated = false;
    this.mSurfaceChanged = false;
    if (this.mCaptureSufaceChange != null) {
      this.mCaptureSufaceChange.surfaceDestroyed(this.mHolder);
    }
    if (this.mCallback != null)
      this.mCallback.surfaceDestroyed(holder);
  }

  protected void onAttachedToWindow()
  {
    // Catching Throwable also swallows Errors from the superclass, so none propagate to the
    // caller.
    try
    {
      super.onAttachedToWindow();
    }
    catch (Throwable e) {
      Log.w("simon:CaptureView", "onAttachedToWindow", e);
    }
  }

  /**
   * No-op callback; subclass it and override only the events you need.
   */
  public static class SimpleCaptureCallback
    implements SurfaceHolder.Callback
  {
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }
  }
}
