/*
 * Listener type that CaptureView passes surface lifecycle events to.
 */
package com.tencent.wework.camera;

import android.view.SurfaceHolder;

public abstract interface ICaptureSurfaceChange extends SurfaceHolder.Callback
{
}
