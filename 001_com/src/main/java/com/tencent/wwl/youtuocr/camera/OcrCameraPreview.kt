/*
 * Shows a live camera preview on a SurfaceView for a Camera supplied by the caller. The surface
 * callbacks drive startPreview, which works out one rotation from camera 0's mounting angle and
 * the screen rotation. It applies that rotation to both the preview and the captured picture,
 * binds the surface, starts the preview and asks for one autofocus, whose outcome is only logged.
 */
package com.tencent.wwl.youtuocr.camera

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager

import com.tencent.wework.common.utils.WwLog

class OcrCameraPreview : SurfaceView, Camera.AutoFocusCallback, SurfaceHolder.Callback {
    private val TAG = "OcrCameraPreview"
    private val mHolder: SurfaceHolder
    private var mCamera: Camera
    /**
     * startPreview sets this to the most recently computed rotation in degrees (0, 90, 180 or
     * 270), so other code can read which rotation was applied.
     */
    var displayRotation: Int = 0

    constructor(context: Context, mCamera: Camera, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val holder = holder
        holder.addCallback(this)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        mHolder = holder
        this.mCamera = mCamera
    }

    constructor(context: Context, mCamera: Camera) : this(context, mCamera, null)

    constructor(context: Context, mCamera: Camera, attrs: AttributeSet?) : this(context, mCamera, attrs, 0)

    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        WwLog.i(TAG, "onAutoFocus success: $success")
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, w: Int, h: Int) {
        if (mHolder.getSurface() == null) {
            return
        }
        // Any error while stopping is ignored, so the preview is still restarted for the new
        // surface size.
        try {
            mCamera.stopPreview()
        } catch (e: Exception) {
        }

        startPreview(mHolder)
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        if (holder != null) {
            startPreview(holder)
        }
    }

    /**
     * Nothing is stopped or released here; the view never releases the camera it was given.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {}

    fun startPreview(surfaceHolder: SurfaceHolder) {
        try {
            val info = Camera.CameraInfo()
            // The orientation is read from camera id 0.
            Camera.getCameraInfo(0, info)
            val cameraRotationOffset = info.orientation

            val parameters = mCamera.getParameters()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.getDefaultDisplay()

            var degrees = 0
            when (display.getRotation()) {
                Surface.ROTATION_0 -> degrees = 0
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
            }

            // Adding 360 keeps the value non-negative before the modulo; with a sensor mounted at
            // 90 degrees, a screen at ROTATION_0 gives 90 and a screen at ROTATION_90 gives 0.
            val result = (cameraRotationOffset - degrees + 360) % 360

            displayRotation = result

            parameters.setRotation(displayRotation)

            mCamera.setDisplayOrientation(displayRotation)
            mCamera.setParameters(parameters)
            mCamera.setPreviewDisplay(surfaceHolder)
            // 开启预览
            mCamera.startPreview()

            // This must come after startPreview, because autofocus needs a running preview.
            mCamera.autoFocus(this)

        } catch (e: Exception) {
            // A failure at any step is logged and swallowed, so the steps after it are skipped and
            // nothing reaches the surface callbacks.
            WwLog.e(TAG, "Error setting camera preview: ${e.message}")
        }
    }
}
