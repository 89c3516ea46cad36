/*
 * Drives an Android camera for video capture: it opens a front or back camera, picks and applies a
 * preview size, frame rate and focus mode, and hands each preview frame to an
 * ICaptureRenderListener with mirror and rotation flags. The expected order is initCapture, then
 * startCapture, then stopCapture and uninitCapture; exchangeCapture and restartCapture run that
 * whole cycle again. A bound CaptureView forwards its SurfaceHolder callbacks here, so preview
 * start can be deferred until the surface exists and is stopped when it goes away. State such as
 * mCamera, mSize, mCameraOpen and mIsInCapture is shared by all these paths and by the preview
 * callback.
 */
package com.tencent.wecall.voip.video;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.tencent.pb.auth.PhoneAuthEngine;
import com.tencent.wecall.voip.utils.CApiLevel;
import com.tencent.wecall.voip.utils.DeviceInfo;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class CaptureRender implements SurfaceHolder.Callback {
    private static final int CALLBACK_BUFFER_COUNT = 3;
    public static final int ENUM_VideoDevStartFailed = 1;
    public static final int ENUM_VideoDevStartNormal = 0;
    private static final String TAG = "MicroMsg.Voip.CaptureRender";
    /**
     * Parameters read back after the size and focus are applied; mSize is the preview size the
     * camera actually accepted, which can differ from mWidth and mHeight.
     */
    Camera.Parameters mParameters;
    Camera.Size mSize;
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    /**
     * Face-rectangle distance above which metering areas are updated;
     * FOCUS_FACE_LOC_DIFF_THREASHOLD is the larger distance that also triggers refocusing.
     */
    static int METER_FACE_LOC_DIFF_THRESHOLD = 20;
    static int FOCUS_FACE_LOC_DIFF_THREASHOLD = 70;
    Camera mCamera = null;
    List<byte[]> mCallbackBufList = null;
    private boolean mIsCurrentFaceCamera = false;
    /**
     * Set to 1 by any failed open, preview-display or preview-start step, reset to 0 by a
     * successful initCapture or by uninitCapture while the camera is open.
     */
    public int mCameraErr = 0;
    boolean mCameraOpen = false;
    CaptureView mVideoView = null;
    boolean mIsFirstCapture = true;
    boolean mIsInCapture = false;
    /**
     * Set when startCapture is called before the view's surface exists, so surfaceChanged starts
     * the preview later.
     */
    boolean mIsShouldStartCapture = false;
    ICaptureRenderListener mGetCameraDataCallback = null;
    byte[] mRotateTmpBuffer = null;
    int[] mLastFaceLocation = null;
    /**
     * Requested capture size; used as the target when no preview size comes from the compatibility
     * table.
     */
    int mWidth = 160;
    int mHeight = 160;
    int mFormat = 0;
    boolean mIsFocusOnFace = true;
    private String mInitErrorMsg = "";
    /**
     * Counts down once per frame; while positive, frames are checked for validity, which limits
     * the check to the first MAX_INVALID_DATA_COUNT frames after each initCamera.
     */
    private int mCameraDataCheckCount = PhoneAuthEngine.MAX_INVALID_DATA_COUNT;
    private int mCameraDataInvalidCount = 0;
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Post-decrement: checkCount is the value before this frame, so with a limit of N the
            // frames seen with values N down to 1 are checked and the counter reaches 0 on the Nth
            // frame.
            int checkCount = CaptureRender.this.mCameraDataCheckCount--;
            // only the first frames are checked for validity
            if (checkCount > 0) {
                int validity = PhoneAuthEngine.checkCameraDataValidity(data);
                // A -2 result adds one invalid frame; a -1 result ends checking at once and
                // saturates the invalid count so the error below fires on this same frame.
                switch (validity) {
                    case -2:
                        ++CaptureRender.this.mCameraDataInvalidCount;
                        break;
                    case -1:
                        CaptureRender.this.mCameraDataCheckCount = 0;
                        CaptureRender.this.mCameraDataInvalidCount = PhoneAuthEngine.MAX_INVALID_DATA_COUNT;
                        break;
                    default:
                        break;
                }
                // The error is raised only on the frame that brings the counter to exactly 0 with
                // every checked frame counted invalid (or after a -1); later frames drive the
                // counter negative, so it fires at most once per initCamera.
                if (CaptureRender.this.mCameraDataCheckCount == 0
                        && CaptureRender.this.mCameraDataInvalidCount >= PhoneAuthEngine.MAX_INVALID_DATA_COUNT) {
                    if (CaptureRender.this.mGetCameraDataCallback != null) {
                        Log.d(TAG, "onPreviewFrame", "onCameraError");
                        CaptureRender.this.mGetCameraDataCallback.onCameraError();
                    }
                    CameraReportHelper.reportCameraDataEmpty(true, validity);
                }
            }
            // The validity check above runs before this guard, so empty frames still count toward
            // it.
            if (data == null || data.length < 1) {
                return;
            }
            if (CaptureRender.this.mSize == null) {
                Log.e(TAG, "onPreviewFrame mSize is null");
                return;
            }
            if (CaptureRender.this.mIsFirstCapture) {
                CaptureRender.this.mIsFirstCapture = false;
            }
            if (CaptureRender.this.mGetCameraDataCallback != null) {
                int rotate180;
                boolean hasRotate;
                if (CaptureRender.this.mIsCurrentFaceCamera) {
                    rotate180 = VoipCameraCompatible.gFrontCameraIsRotate180;
                    // A non-zero rotate from DeviceInfo for the current camera suppresses the
                    // 180-degree compatibility flag below.
                    if (DeviceInfo.mCameraInfo.hasFrontCamera && DeviceInfo.mCameraInfo.mFrontCameraInfo.rotate != 0) {
                        int isLeftRotate = DeviceInfo.mCameraInfo.mFrontCameraInfo.isLeftRotate;
                        hasRotate = true;
                    } else {
                        hasRotate = false;
                    }
                } else {
                    rotate180 = VoipCameraCompatible.gBackCameraIsRotate180;
                    if (DeviceInfo.mCameraInfo.hasBackCamera && DeviceInfo.mCameraInfo.mBackCameraInfo.rotate != 0) {
                        int isLeftRotate = DeviceInfo.mCameraInfo.mBackCameraInfo.isLeftRotate;
                        hasRotate = true;
                    } else {
                        hasRotate = false;
                    }
                }
                // Example: front camera, no DeviceInfo rotation, gFrontCameraIsRotate180 = 1 gives
                // rotate true, FLAG_Angle270 and a last argument of 1; otherwise FLAG_Angle90 and
                // 0.
                boolean rotate = !hasRotate && rotate180 > 0;
                int width = CaptureRender.this.mSize.width;
                int height = CaptureRender.this.mSize.height;
                // Front-camera frames are flagged for mirroring.
                int mirrorFlag = CaptureRender.this.isCurrentFaceCamera() ? CaptureRenderFormat.FLAG_Mirror : 0;
                int angleFlag = rotate ? CaptureRenderFormat.FLAG_Angle270 : CaptureRenderFormat.FLAG_Angle90;
                CaptureRender.this.mGetCameraDataCallback.onFrameDataReady(data, data.length, width, height,
                        CaptureRender.this.mFormat, 0.0, mirrorFlag, angleFlag, rotate ? 1 : 0);
                // Returns the array to the camera's buffer queue after the listener has consumed
                // it, because in with-buffer mode the camera fills only queued arrays; the
                // listener must not keep the array past this call.
                if (CaptureRender.this.mCamera != null) {
                    CaptureRender.this.mCamera.addCallbackBuffer(data);
                }
            }
        }
    };

    /**
     * Loads camera capabilities into VoipCameraCompatible's static state, which initCapture and
     * initCamera read later.
     */
    public CaptureRender(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        VoipCameraCompatible.getCameraInfo(WwUtil.APPLICATION_CONTEXT);
    }

    public final boolean isCurrentFaceCamera() {
        return this.mIsCurrentFaceCamera;
    }

    /**
     * Registers this object as the view's capture callback so the view's surface events reach
     * surfaceCreated, surfaceChanged and surfaceDestroyed.
     */
    public void bind(CaptureView captureView) {
        this.mVideoView = captureView;
        CaptureView videoView = this.mVideoView;
        if (videoView != null) {
            videoView.setCaptureCallback(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d(TAG, "surfaceChange");
        // A start deferred by startCapture runs now; the flag is cleared afterwards, so even if
        // startCapture defers again it is not retried on a later change.
        if (this.mIsShouldStartCapture) {
            startCapture();
            this.mIsShouldStartCapture = false;
        } else if (!this.mCameraOpen || surfaceHolder.getSurface() == null) {
            Log.e(TAG, "surfaceChange failed, CameraOpen: %b, surface: %b", Boolean.valueOf(this.mCameraOpen), Boolean.valueOf(surfaceHolder.getSurface() == null));
        } else {
            // Restarts the preview on the new surface: the callback is cleared and the preview
            // stopped before setPreviewDisplay, then the buffers are re-queued so frames keep
            // arriving after the restart.
            try {
                this.mCamera.setPreviewCallback(null);
                this.mCamera.stopPreview();
                setPreviewCallback();
                this.mCamera.setPreviewDisplay(surfaceHolder);
                this.mCamera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "surfaceChange failed" + e.getMessage());
                this.mCameraErr = 1;
            }
        }
    }

    /**
     * Returns 1 on success, or -1 (and mCameraErr = 1) when no camera exists or both open attempts
     * fail; the listener is stored only on success, so open errors in safeOpenCamera during this
     * call reach the previously stored listener.
     */
    public int initCapture(ICaptureRenderListener iCaptureRenderListener, boolean front) {
        if (VoipCameraCompatible.gVoipCameraInfo.getCameraNum() <= 0) {
            this.mCameraErr = 1;
            CameraReportHelper.reportCameraNone(true);
            return -1;
        }
        // fall back to the other camera when the requested one is missing
        boolean useFront = front;
        // Example: front requested on a device with only a back camera opens the back camera
        // instead.
        if (front ? !VoipCameraCompatible.gVoipCameraInfo.isHasFrontCamera() : !VoipCameraCompatible.gVoipCameraInfo.isHasBackCamera()) {
            useFront = !front;
        }
        // Tries the requested size first; on failure it retries with 0x0, which skips setting a
        // size when nothing else is found and keeps the camera's current one.
        if (initCamera(useFront, this.mWidth, this.mHeight) > 0) {
            CameraReportHelper.reportInitSuccess(true, true);
        } else {
            CameraReportHelper.reportInitFailed(true, useFront, this.mWidth, this.mHeight, getInitErrorMsg(), true);
            int result = initCamera(useFront, 0, 0);
            if (result <= 0) {
                CameraReportHelper.reportInitFailed(false, useFront, 0, 0, getInitErrorMsg(), true);
                this.mCameraErr = 1;
                return result;
            }
            CameraReportHelper.reportInitSuccess(false, true);
        }
        this.mGetCameraDataCallback = iCaptureRenderListener;
        setPreviewCallback();
        this.mCameraErr = 0;
        return 1;
    }

    /**
     * Uses three preallocated buffers when the preview size is known, falling back to the plain
     * allocating callback otherwise.
     */
    private void setPreviewCallback() {
        if (this.mSize != null && this.mSize.height > 0 && this.mSize.width > 0) {
            // Sized for 12 bits per pixel, as in YUV 4:2:0 preview frames: 640x480 gives
            // 640*480*3/2 = 460800 bytes.
            int bufferSize = this.mSize.height * this.mSize.width * 3 / 2;
            // Buffers are allocated only when the list is null, so a surface change reuses them;
            // uninitCapture drops the list, so a new size gets fresh buffers on the next init.
            if (this.mCallbackBufList == null) {
                this.mCallbackBufList = new ArrayList<>(3);
                for (int j = 0; j < 3; j++) {
                    this.mCallbackBufList.add(new byte[bufferSize]);
                }
            }
            for (int k = 0; k < this.mCallbackBufList.size(); k++) {
                this.mCamera.addCallbackBuffer(this.mCallbackBufList.get(k));
            }
            this.mCamera.setPreviewCallbackWithBuffer(this.previewCallback);
            return;
        }
        this.mCamera.setPreviewCallback(this.previewCallback);
    }

    /**
     * Opens the camera by the id found for the requested facing; returns null when no camera is
     * known, the id-based API is not marked supported, or Camera.open throws.
     */
    public static Camera openCameraByHighApiLvl(boolean front) {
        Camera camera;
        if (VoipCameraCompatible.gVoipCameraInfo.getCameraNum() <= 0 || !VoipCameraCompatible.isSupportHiApi) {
            return null;
        }
        try {
            if (front) {
                camera = Camera.open(VoipCameraCompatible.gFrontCameraId);
                Log.d("Camera", "Use front");
            } else {
                camera = Camera.open(VoipCameraCompatible.gBackCameraId);
                Log.d("Camera", "Use back");
            }
        } catch (Exception e) {
            Log.e(TAG, "getSupportedPreviewFrameRates:error:" + e.toString());
            camera = null;
        }
        return camera;
    }

    /**
     * Falls back to the default camera when the id-based open fails, and tags it with the
     * "camera-id" parameter for the requested facing; a failure to set that parameter is only
     * logged.
     */
    private Camera safeOpenCamera(boolean front) {
        Camera camera = openCameraByHighApiLvl(front);
        if (camera == null) {
            try {
                Camera defaultCamera = Camera.open();
                try {
                    Camera.Parameters parameters = defaultCamera.getParameters();
                    parameters.set("camera-id", front ? 2 : 1);
                    defaultCamera.setParameters(parameters);
                } catch (Exception e) {
                    Log.e(TAG, "set camera-id error:" + e.toString());
                }
                camera = defaultCamera;
            } catch (Exception e) {
                Log.e(TAG, "OpenCameraError:" + e.toString());
                // On open failure the listener, if any, is notified and null is returned either
                // way.
                if (this.mGetCameraDataCallback != null) {
                    this.mGetCameraDataCallback.onCameraError();
                    return null;
                }
                return null;
            }
        }
        // Recorded as the requested facing even when the default camera was opened by the
        // fallback.
        this.mIsCurrentFaceCamera = front;
        testSupportFps(camera);
        dumpCapInfo(camera);
        return camera;
    }

    private void safeSetFps(Camera camera, int fps) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFrameRate(fps);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e(TAG, "SafeSetFps error:" + e.toString());
        }
    }

    /**
     * Returns false when the camera rejects the parameters; with a non-positive width or height it
     * reapplies the current parameters unchanged, which still tests that setParameters succeeds.
     */
    private boolean tryPreviewSize(Camera camera, int width, int height) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (width <= 0 || height <= 0) {
                camera.setParameters(parameters);
                return true;
            }
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "TryPreviewSize fail:" + e.toString());
            return false;
        }
    }

    /**
     * Prefers continuous video focus, then auto; returns true even when neither mode is offered,
     * and false only when reading or applying parameters throws.
     */
    private boolean trySetAutoFocus(Camera camera) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                Log.d(TAG, "supported focus modes size = " + supportedFocusModes.size());
                for (String focusMode : supportedFocusModes) {
                    Log.d(TAG, "supported focus modes : " + focusMode);
                }
                if (supportedFocusModes.contains("continuous-video")) {
                    Log.d(TAG, "camera support continuous-video focus");
                    parameters.setFocusMode("continuous-video");
                    camera.setParameters(parameters);
                } else if (supportedFocusModes.contains("auto")) {
                    Log.d(TAG, "camera support auto focus");
                    parameters.setFocusMode("auto");
                    camera.setParameters(parameters);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "TrySetAutoFocus fail:" + e.toString());
            return false;
        }
    }

    /**
     * Looks for the nearest supported size in the flattened parameter string; when none is found
     * it rounds the target down to multiples of 8, for example 162x130 becomes 160x128.
     */
    private static Camera.Size getCameraResolution(Camera camera, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        Point point = new Point(width, height);
        String sizeValues = parameters.get("preview-size-values");
        if (sizeValues == null) {
            sizeValues = parameters.get("preview-size-value");
        }
        Point bestSize = null;
        if (sizeValues != null) {
            Log.d(TAG, "preview-size-values parameter: " + sizeValues);
            bestSize = findBestPreviewSizeValue(sizeValues, point);
        }
        if (bestSize == null) {
            // round down to a multiple of 8
            bestSize = new Point((point.x >> 3) << 3, (point.y >> 3) << 3);
        }
        return camera.new Size(bestSize.x, bestSize.y);
    }

    /**
     * Picks the entry with the smallest sum of width and height differences, stopping at an exact
     * match; square sizes are skipped unless they match exactly, and malformed entries are logged
     * and ignored.
     */
    private static Point findBestPreviewSizeValue(CharSequence sizeValues, Point target) {
        String[] sizes = COMMA_PATTERN.split(sizeValues);
        int bestDiff = Integer.MAX_VALUE;
        int bestHeight = 0;
        int bestWidth = 0;
        for (String size : sizes) {
            String entry = size.trim();
            int xIndex = entry.indexOf('x');
            if (xIndex < 0) {
                Log.w(TAG, "Bad preview-size: " + entry);
            } else {
                int width;
                int height;
                try {
                    width = Integer.parseInt(entry.substring(0, xIndex));
                    height = Integer.parseInt(entry.substring(xIndex + 1));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Bad preview-size: " + entry);
                    continue;
                }
                // Example: target 300x300 with "176x144,320x240,640x480" gives diffs 280, 80 and
                // 520, so 320x240 is returned.
                int diff = Math.abs(width - target.x) + Math.abs(height - target.y);
                if (diff == 0) {
                    bestHeight = height;
                    bestWidth = width;
                    break;
                }
                if (diff < bestDiff && width != height) {
                    bestHeight = height;
                    bestDiff = diff;
                    bestWidth = width;
                }
            }
        }
        // Returns null when no entry parsed, letting the caller use its rounded fallback.
        if (bestWidth > 0 && bestHeight > 0) {
            return new Point(bestWidth, bestHeight);
        }
        return null;
    }

    private String getInitErrorMsg() {
        return this.mInitErrorMsg;
    }

    /**
     * Returns 1 on success or -1 with mInitErrorMsg naming the failed step; an open camera of the
     * same facing is reused, while one of the other facing is released first.
     */
    private int initCamera(boolean front, int width, int height) {
        boolean needOpen;
        Log.i(TAG, "try open camera, face: " + front);
        this.mInitErrorMsg = "";
        if (this.mCamera != null) {
            if (this.mIsCurrentFaceCamera != front) {
                this.mCamera.release();
                this.mCamera = null;
                needOpen = true;
            } else {
                needOpen = false;
            }
        } else {
            needOpen = true;
        }
        if (needOpen) {
            this.mCamera = safeOpenCamera(front);
            if (this.mCamera == null) {
                this.mCameraOpen = false;
                this.mInitErrorMsg = "openNull";
                return -1;
            }
        }
        // Reading parameters once verifies the opened camera responds; on failure the camera is
        // released and the listener told.
        try {
            if (this.mCamera != null) {
                this.mCamera.getParameters();
            }
        } catch (Exception e) {
            Log.e(TAG, "Camera open failed, error:%s", e.getMessage());
            if (this.mGetCameraDataCallback != null) {
                this.mGetCameraDataCallback.onCameraError();
            }
            this.mCamera.release();
            this.mCamera = null;
            this.mCameraOpen = false;
            this.mInitErrorMsg = "getParameters";
            return -1;
        }
        this.mCameraOpen = true;
        // Each successful open restarts the preview-frame validity check.
        this.mCameraDataCheckCount = PhoneAuthEngine.MAX_INVALID_DATA_COUNT;
        this.mCameraDataInvalidCount = 0;
        safeSetFps(this.mCamera, VoipCameraCompatible.gVoipCameraInfo.getBestFps());
        Log.i(TAG, "Camera Open Success, try set size: w,h:" + width + "," + height);
        // A preview size from the compatibility table for this facing takes priority over the size
        // computed from width and height.
        Point frontPreviewSize = front ? VoipCameraCompatible.gVoipCameraInfo.getFrontPreviewSize() : VoipCameraCompatible.gVoipCameraInfo.getBackPreviewSize();
        Camera.Size cameraSize = frontPreviewSize != null ? this.mCamera.new Size(frontPreviewSize.x, frontPreviewSize.y) : null;
        if (cameraSize != null) {
            Log.d(TAG, "getCameraSize from table:" + cameraSize.width + "," + cameraSize.height);
        } else {
            cameraSize = getCameraResolution(this.mCamera, width, height);
            Log.d(TAG, "getCameraResolution:" + cameraSize.width + "," + cameraSize.height);
        }
        if (!tryPreviewSize(this.mCamera, cameraSize.width, cameraSize.height)) {
            Log.e(TAG, "try size fail:" + width + ",h" + height);
            this.mInitErrorMsg = "previewSize";
            return -1;
        }
        trySetAutoFocus(this.mCamera);
        try {
            // The size is read back rather than taken from cameraSize, because the frame callback
            // and buffer sizing must match what the camera really delivers.
            this.mParameters = this.mCamera.getParameters();
            this.mSize = this.mParameters.getPreviewSize();
        } catch (Exception e) {
            Log.e(TAG, "try getParameters and getPreviewSize fail, error:%s", e.getMessage());
            this.mInitErrorMsg = "getParameters2";
            return -1;
        }
        int previewFrameRate = this.mParameters.getPreviewFrameRate();
        this.mFormat = VoipCameraCompatible.gCameraFormat;
        // Uses the compatibility format when it is positive, otherwise the default value 7.
        if (this.mFormat <= 0) {
            this.mFormat = 7;
        }
        Log.i(TAG, "Camera ok: Frame rate = " + previewFrameRate + ", " + this.mSize.width + "x" + this.mSize.height + ",format:" + this.mFormat + ",IsRotate180:" + VoipCameraCompatible.gFrontCameraIsRotate180);
        return 1;
    }

    /**
     * Requires at least two cameras; it runs the full stop, uninit, init and start cycle with the
     * opposite facing, keeping the current listener.
     */
    public void exchangeCapture() {
        if (VoipCameraCompatible.gVoipCameraInfo.getCameraNum() < 2) {
            Log.e(TAG, "ExchangeCapture...gCameraNum= " + VoipCameraCompatible.gVoipCameraInfo.getCameraNum());
            return;
        }
        Log.d(TAG, "ExchangeCapture start, gCameraNum= " + VoipCameraCompatible.gVoipCameraInfo.getCameraNum());
        stopCapture();
        uninitCapture();
        initCapture(this.mGetCameraDataCallback, !this.mIsCurrentFaceCamera);
        startCapture();
    }

    public int width() {
        return this.mWidth;
    }

    public int height() {
        return this.mHeight;
    }

    /**
     * Does nothing when the size is unchanged; otherwise stores it and restarts capture with the
     * same camera facing and listener.
     */
    public void restartCapture(int width, int height) {
        if (this.mWidth == width && this.mHeight == height) {
            return;
        }
        this.mWidth = width;
        this.mHeight = height;
        restartCapture();
    }

    public void restartCapture() {
        Log.d(TAG, "restartCapture gCameraNum= " + VoipCameraCompatible.gVoipCameraInfo.getCameraNum());
        stopCapture();
        uninitCapture();
        initCapture(this.mGetCameraDataCallback, this.mIsCurrentFaceCamera);
        startCapture();
    }

    public boolean isCameraOpen() {
        return this.mCameraOpen;
    }

    public int startCapture() {
        if (!this.mCameraOpen) {
            Log.e(TAG, "StartCapture: failed without open camera");
            this.mCameraErr = 1;
            return -1;
        } else if (this.mIsInCapture) {
            Log.e(TAG, "StartCapture: is in capture already ");
            return -1;
        } else {
            // Returns 0 and defers to surfaceChanged when the view's surface isn't ready. Returns
            // -1 if the camera is not open, capture is already running or the preview fails to
            // start. Returns 1 otherwise.
            if (this.mVideoView != null && !this.mVideoView.mSurfaceCreated) {
                Log.d(TAG, "StartCapture:surface not ready, try later.... ");
                this.mIsShouldStartCapture = true;
                return 0;
            }
            Log.d(TAG, "StartCapture now.... ");
            // A failed setPreviewDisplay is recorded in mCameraErr but the preview is still
            // started.
            if (this.mVideoView != null) {
                try {
                    this.mCamera.setPreviewDisplay(this.mVideoView.mHolder);
                } catch (Exception e) {
                    CameraReportHelper.reportSetPreviewDisplayFailed(true);
                    this.mCameraErr = 1;
                    Log.e(TAG, "StartCapture:error:" + e.toString());
                }
            }
            try {
                this.mCamera.startPreview();
                this.mIsFirstCapture = true;
            } catch (Exception e) {
                CameraReportHelper.reportStartPreviewFailed(true);
                this.mCameraErr = 1;
                if (this.mGetCameraDataCallback != null) {
                    this.mGetCameraDataCallback.onCameraError();
                }
                Log.e(TAG, "startPreview:error:" + e.toString());
                return -1;
            }
            CameraReportHelper.reportStartSuccess(true);
            this.mIsInCapture = true;
            return 1;
        }
    }

    /**
     * Acts only while capture is running; it also cancels a start deferred until the surface is
     * ready.
     */
    public void stopCapture() {
        Log.d(TAG, "StopCapture....mIsInCapture = " + this.mIsInCapture);
        if (this.mIsInCapture) {
            this.mIsShouldStartCapture = false;
            this.mCamera.setPreviewCallback(null);
            try {
                this.mCamera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "stopPreview:error" + e.toString());
            }
            this.mIsInCapture = false;
        }
    }

    public void resetCapture() {
        this.mIsFirstCapture = true;
    }

    /**
     * Shows a debug toast when the last operation left mCameraErr at 1, then releases the camera
     * and drops the callback buffers so the next init allocates buffers for its own size.
     */
    public void uninitCapture() {
        if (1 == this.mCameraErr) {
            ToastUtil.showDebugToast("PermissionShowDlgEvent", 0);
        }
        Log.d(TAG, "UnInitCapture....mCameraOpen = " + this.mCameraOpen);
        if (this.mCameraOpen) {
            this.mCameraErr = 0;
            this.mIsShouldStartCapture = false;
            this.mCamera.setPreviewCallback(null);
            this.mCamera.release();
            this.mCamera = null;
            this.mCameraOpen = false;
            this.mIsInCapture = false;
        }
        this.mRotateTmpBuffer = null;
        List<byte[]> list = this.mCallbackBufList;
        if (list != null) {
            list.clear();
        }
        this.mCallbackBufList = null;
    }

    /**
     * Sum of absolute differences of the four rectangle coordinates: (0,0,100,100) against
     * (10,5,110,100) gives 10+5+10+0 = 25.
     */
    private int calculateLocDiff(int[] location1, int[] location2) {
        return Math.abs(location1[0] - location2[0]) + Math.abs(location1[1] - location2[1]) + Math.abs(location1[2] - location2[2]) + Math.abs(location1[3] - location2[3]);
    }

    /**
     * Returns false when no camera is open or the camera rejects the rate.
     */
    public boolean setCaptureFps(int fps) {
        Camera camera = this.mCamera;
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFrameRate(fps);
            this.mCamera.setParameters(parameters);
            return true;
        } catch (Throwable th) {
            Log.e(TAG, "setCaptureFps: ", Integer.valueOf(fps), " err:", th.getMessage());
            return false;
        }
    }

    public boolean setFlashLight(boolean on) {
        Camera camera = this.mCamera;
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // "torch" keeps the flash lit continuously; "off" turns it off.
            parameters.setFlashMode(on ? "torch" : "off");
            this.mCamera.setParameters(parameters);
            return true;
        } catch (Throwable th) {
            Log.w(TAG, "setFlashLight err: ", th);
            return false;
        }
    }

    /**
     * Takes a face rectangle as left, top, right and bottom, and updates metering and focus areas
     * only when the face has moved enough since the stored reference location.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void focusOnFace(int[] faceLocation) {
        if (faceLocation == null) {
            Log.e(TAG, "focusOnFace error, faceLocation is null");
            return;
        }
        boolean needMeter = false;
        boolean needFocus = false;
        // First call: the reference becomes this location, the diff below is 0, so only focusing
        // is requested.
        if (this.mLastFaceLocation == null) {
            this.mLastFaceLocation = faceLocation;
            needFocus = true;
        }
        int locDiff = calculateLocDiff(this.mLastFaceLocation, faceLocation);
        Log.d(TAG, "face location diff:", Integer.valueOf(locDiff));
        // Because the focus threshold is the larger one, this is true exactly when the diff
        // exceeds the metering threshold; example: a diff of 50 updates metering only, 100 updates
        // both.
        if (locDiff > FOCUS_FACE_LOC_DIFF_THREASHOLD || locDiff > METER_FACE_LOC_DIFF_THRESHOLD) {
            // The reference moves only on a large enough change, so small drifts add up against
            // the old location until they cross a threshold.
            this.mLastFaceLocation = faceLocation;
            needFocus = locDiff > FOCUS_FACE_LOC_DIFF_THREASHOLD;
            needMeter = locDiff > METER_FACE_LOC_DIFF_THRESHOLD;
        }
        if (needFocus || needMeter) {
            int left = this.mLastFaceLocation[0];
            int top = this.mLastFaceLocation[1];
            int right = this.mLastFaceLocation[2];
            int bottom = this.mLastFaceLocation[3];
            try {
                Rect rect = new Rect(left, top, right, bottom);
                Camera.Parameters parameters = this.mCamera.getParameters();
                if (needMeter) {
                    // Area features need API level 14 and a camera reporting at least one area;
                    // otherwise that request is dropped.
                    if (CApiLevel.versionNotBelow(14) && parameters.getMaxNumMeteringAreas() > 0) {
                        ArrayList<Camera.Area> arrayList = new ArrayList<>();
                        // 1000 is the highest weight a Camera.Area accepts.
                        arrayList.add(new Camera.Area(rect, 1000));
                        parameters.setMeteringAreas(arrayList);
                    } else {
                        Log.d(TAG, "camera not support metering area");
                        needMeter = false;
                    }
                }
                if (needFocus) {
                    if (CApiLevel.versionNotBelow(14) && parameters.getMaxNumFocusAreas() > 0) {
                        ArrayList<Camera.Area> arrayList2 = new ArrayList<>();
                        arrayList2.add(new Camera.Area(rect, 1000));
                        parameters.setFocusAreas(arrayList2);
                    } else {
                        Log.d(TAG, "camera not support area focus");
                        needFocus = false;
                    }
                }
                if (needFocus || needMeter) {
                    try {
                        this.mCamera.setParameters(parameters);
                    } catch (Exception e) {
                        Log.w(TAG, "camera not support any parameters. ", e);
                    }
                }
                if (needFocus) {
                    Log.d(TAG, "refocus, mIsFocusOnFace:%b", Boolean.valueOf(this.mIsFocusOnFace));
                    // mIsFocusOnFace lets only one autoFocus run at a time; the callback sets it
                    // back to true when focusing finishes.
                    if (this.mIsFocusOnFace) {
                        this.mIsFocusOnFace = false;
                        try {
                            // An explicit autoFocus is issued only when DeviceInfo reports
                            // focusArea 0 for the current camera.
                            if ((this.mIsCurrentFaceCamera && DeviceInfo.mCameraInfo.mFrontCameraInfo.focusArea == 0) || (!this.mIsCurrentFaceCamera && DeviceInfo.mCameraInfo.mBackCameraInfo.focusArea == 0)) {
                                this.mCamera.autoFocus(new Camera.AutoFocusCallback() {
                                    @Override
                                    public void onAutoFocus(boolean success, Camera camera) {
                                        Log.d(CaptureRender.TAG, "onAutoFocus, success:%b", Boolean.valueOf(success));
                                        CaptureRender.this.mIsFocusOnFace = true;
                                    }
                                });
                                Log.d(TAG, "focusOnFace", "autoFocus");
                            }
                        } catch (Throwable th) {
                            Log.w(TAG, "onAutoFocus", th);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "focusOnFace exception:%s", e.getMessage());
            }
        }
    }

    /**
     * Logs supported preview sizes and formats and returns the number of sizes logged, or the
     * count reached before an exception.
     */
    public int dumpCapInfo(Camera camera) {
        if (camera == null) {
            return 0;
        }
        int i = 0;
        try {
            List<Camera.Size> supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
            if (supportedPreviewSizes != null && supportedPreviewSizes.size() != 0) {
                for (Camera.Size size : supportedPreviewSizes) {
                    Log.d(TAG, "support Size:" + size.width + "," + size.height);
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
        try {
            List<Integer> supportedPreviewFormats = camera.getParameters().getSupportedPreviewFormats();
            if (supportedPreviewFormats == null || supportedPreviewFormats.size() == 0) {
                return i;
            }
            Iterator<Integer> it = supportedPreviewFormats.iterator();
            while (it.hasNext()) {
                Log.d(TAG, "support Format:" + it.next().intValue());
            }
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
    }

    /**
     * Logs supported preview frame rates as one comma-terminated list, for example
     * "supportFps:15,30,"; a failure to read them logs an empty list.
     */
    private void testSupportFps(Camera camera) {
        int i = 0;
        List<Integer> frameRates = null;
        try {
            frameRates = camera.getParameters().getSupportedPreviewFrameRates();
        } catch (Exception e) {
            Log.d(TAG, "getSupportedPreviewFrameRates:error:" + e.toString());
        }
        String text = "supportFps:";
        if (frameRates != null) {
            while (i < frameRates.size()) {
                text = text + frameRates.get(i).intValue() + ",";
                i++;
            }
        }
        Log.d(TAG, text);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("trace:MicroMsg.Voip.CaptureRender", "surfaceCreated startCapture");
        // Starts the preview once the surface exists; a start requested earlier is instead handled
        // in surfaceChanged.
        startCapture();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("trace:MicroMsg.Voip.CaptureRender", "surfaceDestroyed stopCapture");
        stopCapture();
    }
}
