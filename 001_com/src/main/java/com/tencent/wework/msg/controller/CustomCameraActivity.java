package com.tencent.wework.msg.controller;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;
import androidx.core.content.PermissionChecker;
import androidx.exifinterface.media.ExifInterface;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.fenletro.app.zxing.camera.CameraManager;
import com.tencent.android.support.util.ColorUtil;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.pb.paintpad.PaintPadActivity;
import com.tencent.pb.paintpad.common.FileUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.launch.CustomCameraActivity_Param;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ScreenSwitchUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.MaskedImageView;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.enterprise.mail.controller.Lists;
import com.tencent.wework.filescan.view.BasicCameraPreview;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.utils.CompressVideoHepler;
import com.tencent.wework.msg.utils.SightVideoJava;
import com.tencent.wework.msg.views.CustomCameraButton;
import com.tencent.wework.msg.views.CustomCameraFocusView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.pb.WwAttendanceFaceRecg;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.PermissionUtil;

/**
 * Implements OnClickListener so one onClick handles every button, and
 * ScreenSwitchUtils.SensorListener so device orientation changes arrive in onOrientationChange.
 */
public class CustomCameraActivity extends SuperActivity
        implements View.OnClickListener, ScreenSwitchUtils.SensorListener {

    // @注册类名
    private static final String TAG = "CustomCameraActivity";

    // @权限
    private static final String[] REQUIRED_PERMISSION = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    // @外部参数
    protected CustomCameraActivity_Param mParam;

    // @View
    private ViewHolder mViews = new ViewHolder();
    /**
     * Holds the running tap-to-focus animation so handlerFoucs can cancel it before starting the
     * next one when the user taps again quickly.
     */
    private AnimatorSet focusViewAnimatorSet = null;
    /**
     * Prefix of the config key that remembers front or back camera; usePreCameraKey is appended,
     * so each caller with its own key keeps its own stored choice.
     */
    private static final String KEY_USE_PRE_CAMERA = "preFrontCamera";
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes; off Wi-Fi, checkNetworTypeAndSend asks for confirmation
     * before sending anything larger than this.
     */
    private static final long WARNING_SIZE = 5 * 1024 * 1024;
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    private static final long MAX_ViDEO_SIZE = 100 * 1024 * 1024;
    /**
     * Daemon timer created by setupPlayVideoTimer that mirrors the player position onto the seek
     * bar every 500 ms; resetPlayVideoTimer cancels it together with its task.
     */
    private Timer mPlayVideoTimer;
    private TimerTask mPlayVideoTimerTask;
    /**
     * Daemon timer created by setupRecordingTimer that ticks every 500 ms during recording; each
     * tick advances mRecordTimeCount and may end the recording.
     */
    private Timer mRecordingTimer;
    private TimerTask mRecordingTimerTask;

    /**
     * Final rotated and cropped photo, written by the background thread in iPictureCallback and
     * shown by updateView in PREVIEW_PHOTO; clearData drops the reference on retake.
     */
    private Bitmap mCaptureBitmap;
    /**
     * First frame of the recorded video as handed to playVideo; clearData resets it.
     */
    private Bitmap mVideoFirstFrame;
    /**
     * Filled in initData from the activity.
     */
    private ContentResolver mContentResolver;

    /**
     * True while no playback is wanted: playVideo clears it and stopVideo sets it. onPrepared
     * checks it so a player that finishes preparing after stopVideo is released instead of
     * started, and the play button uses it to choose between restarting from 0 and pause or
     * resume.
     */
    private boolean mIsStopVideo = true;
    /**
     * Created lazily on the playVideo worker thread and reused through reset(); stopVideo and
     * onDestroy release it and set it to null, so every user checks for null first.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Set to this in onCreate and used for dialogs and progress shown from asynchronous callbacks.
     */
    private Context mContext;

    /**
     * Orientation sensor helper built in initData; onStart starts and onStop stops it, and
     * onOrientationChange ignores events while it is still null.
     */
    private ScreenSwitchUtils instance;

    /**
     * Width that getNewSurfaceViewSize chose for the camera view; the preview touch listener uses
     * it to shift tap x into camera-view coordinates.
     */
    private int mRoiPreviewWidth = 0;
    /**
     * Set by getNewSurfaceViewSize: true when the preview was fitted to screen height, false when
     * fitted to screen width.
     */
    private boolean mPreviewSizeRatioSmallThanScreenRatio = true;

    // 相机回调
    private BasicCameraPreview.CameraFailCallback cameraFailCallback = new BasicCameraPreview.CameraFailCallback() {
        // Invoked by BasicCameraPreview when the camera cannot be opened; only a short toast is
        // shown and the activity stays open.
        @Override
        public void onFail() {
            ToastUtil.showToast(R.string.tip_camera_openfail, Toast.LENGTH_SHORT);
        }
    };
    /**
     * Receives the captured image bytes plus size, format and the preview-reported rotation; the
     * same bytes are decoded into the bitmap and read again later for their EXIF times.
     */
    private BasicCameraPreview.PictureCallbackWrapper iPictureCallback = new BasicCameraPreview.PictureCallbackWrapper() {
        @Override
        public void takePicture(final byte[] data, final int width, final int height, final int format, final int degree) {
            // The shutter flash runs and the middle button is disabled on the calling thread so a
            // second capture cannot start while this one is processed; updateView enables the
            // button again.
            startTakeShootAnnimation();
            mViews.bottomMiddleButton.setEnabled(false);
            // Read before switching threads so the background work uses the camera facing at
            // capture time; a front-camera picture is mirrored by rotateBitmap.
            final boolean isMirror = mViews.roiPreview.isCurrentFaceCamera();

            // 切线程
            Threads.runInBackground(new Runnable() {
                // Decoding, rotation, cropping and the JPEG write all run off the main thread;
                // only the state change and view update are posted back.
                @Override
                public void run() {
                    // Device orientation from the sensor plus the display rotation, e.g. sensor 90
                    // with Surface.ROTATION_0 gives 90, and sensor 0 with ROTATION_90 also gives
                    // 90.
                    int angle = mOrientation + getRotateAngle();
                    WwLog.d(TAG, "iPictureCallback ", getRotateAngle(), angle, degree);
                    Bitmap preRatation = ImageUtils.getBitmap(data, 2000f, null);
                    // With a reported degree of 270 the device angle is subtracted, otherwise
                    // added: degree 90 and angle 90 give 180, degree 270 and angle 90 give 180,
                    // degree 270 and angle 0 stay 270.
                    int degreeAdjuest = degree == 270 ? degree - angle : degree + angle;
                    // rotateBitmap returns its input unchanged for multiples of 360, so the
                    // decoded bitmap is recycled only when a new rotated copy was made.
                    Bitmap bitmap = rotateBitmap(preRatation, degreeAdjuest, isMirror);
                    if(bitmap != preRatation && preRatation != null){
                        preRatation.recycle();
                    }

                    // 竖屏时裁掉头部和底部栏对应的区域
                    if(isVerticalOrientation(angle)){
                        // In portrait the strips under the head bar and bottom bar are cut off.
                        // Example: a 4000-row bitmap on a 2000-pixel screen gives ratio 2, so a
                        // 100-pixel head bar removes 200 rows and a 200-pixel bottom bar removes
                        // 400, leaving 3400 rows starting at row 200.
                        float ratio = (float) bitmap.getHeight() / WwUtil.getScreenHeight();
                        int headHeight = Math.round(WwUtil.getDimen(R.dimen.custom_camera_head_layout_height) * ratio);
                        int bottomHeight = Math.round(WwUtil.getDimen(R.dimen.custom_camera_bottom_layout_height) * ratio);
                        int cropHeight = bitmap.getHeight() - headHeight - bottomHeight;
                        Bitmap newBit = ImageUtils.createBitmap(bitmap, 0, headHeight, bitmap.getWidth(), cropHeight);
                        // createBitmap can hand back the same instance, in which case it must not
                        // be recycled.
                        if(newBit != bitmap){
                            bitmap.recycle();
                        }
                        bitmap = newBit;
                    }

                    // Written on the background thread and read by updateView only after the post
                    // to the main thread below.
                    mCaptureBitmap = bitmap;

                    //---------------------------------------------------------
                    // 拍照生成jpg后，将原始流中的exif时间拷贝到该文件上
                    //---------------------------------------------------------
                    // 保存新图
                    final String imagePath = TakePhotoUtil.getTempJpegPath();
                    // Saved at JPEG quality 100 to a temporary path; the re-encoded file carries
                    // none of the camera's EXIF, which is why the times are copied across next.
                    if (ImageUtils.saveBitmapToDisk(mCaptureBitmap, Bitmap.CompressFormat.JPEG, 100, imagePath)) {
                        //执行exif的shutTime拷贝
                        try (ByteArrayInputStream is = new ByteArrayInputStream(data)) {
                            // The source EXIF comes from the original capture bytes;
                            // try-with-resources closes the stream either way.
                            ExifInterface source = new ExifInterface(is);
                            ExifInterface target = new ExifInterface(imagePath);
                            String shutTime = source.getAttribute(ExifInterface.TAG_DATETIME);
                            String originalTime = source.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                            String digitizedTime = source.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
                            // EXIF date format; each of the three time tags that is missing in the
                            // source is filled with the current time.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);
                            String dateTime = sdf.format(new Date());
                            if (TextUtils.isEmpty(shutTime)) {
                                shutTime = dateTime;
                            }
                            if (TextUtils.isEmpty(originalTime)) {
                                originalTime = dateTime;
                            }
                            if (TextUtils.isEmpty(digitizedTime)) {
                                digitizedTime = dateTime;
                            }

                            target.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, originalTime);
                            target.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, digitizedTime);
                            target.setAttribute(ExifInterface.TAG_DATETIME, shutTime);
                            target.saveAttributes();
                        } catch (Exception e1) {
                            // A failed EXIF copy is only logged; the saved JPEG is still used.
                            WwLog.e(TAG, "write exif shutTime fail ", e1);
                        }
                    } else {
                        // The failure toast includes the target path; the flow still continues
                        // with that path below.
                        ToastUtil.showToast(getString(R.string.album_save_fail) + imagePath, Toast.LENGTH_SHORT);
                    }

                    // The path is recorded whether or not the save succeeded.
                    mMediaData.mImagePath = imagePath;

                    // State changes and view updates must happen on the main thread, so they are
                    // posted back here.
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mCameraState = CameraState.CAMERA_STATE_PREVIEW_PHOTO;
                            // A portrait crop matches the area between the bars and is stretched
                            // to fill with FIT_XY; a landscape photo keeps its aspect with
                            // CENTER_INSIDE.
                            if(isVerticalOrientation(angle)){
                                mViews.photoPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                mViews.photoPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            // In face-photo mode there is no review step: the photo goes straight
                            // to doReturnImageAndFinish, which needs the PREVIEW_PHOTO state set
                            // just before.
                            if (mParam.isTakeFacePhoto) {
                                mCameraState = CameraState.CAMERA_STATE_PREVIEW_PHOTO;
                                doReturnImageAndFinish();
                            } else {
                                mCameraState = CameraState.CAMERA_STATE_PREVIEW_PHOTO;
                                updateView();
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void pictureStarted() {
        }

        @Override
        public void pictureFinished() {
        }
    };

    /**
     * Tap-to-focus and pinch-to-zoom on the camera view, active only while taking photos or before
     * and during recording; it returns false so the view still gets the events.
     */
    private View.OnTouchListener iRoiPreviewTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (mCameraState == CameraState.CAMERA_STATE_TAKE_PHOTO
                    || mCameraState == CameraState.CAMERA_STATE_SHOOTING_VIDEO
                    || mCameraState == CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A single-finger press focuses at the tapped point.
                        if (motionEvent.getPointerCount() == 1) {
                            //回调监听
                            float x = motionEvent.getX();
                            // Tap coordinates are relative to the camera view.
                            float y = motionEvent.getY();
                            int offset = 0;
                            // When a stored preview size exists, the camera view may be wider than
                            // the screen and centred, so x is shifted by half the width
                            // difference: view width 1200 on a 1080 screen gives offset 60, so a
                            // tap at x 500 is sent as 440.
                            boolean needReSizePic = NeedResizePicture();
                            if(needReSizePic){
                                // 如果surfaceView的长宽比和屏幕宽高比不匹配的话，需要重新计算一下Focus点的x坐标
                                offset = Math.abs(Math.round(((float)(mRoiPreviewWidth - WwUtil.getScreenWidth()))/2));
                            }
                            // focusArea reports back twice: at the start the focus ring is drawn
                            // at the chosen point, and when done mIsManualFocus is set, which
                            // changes the flag takePicture passes later.
                            mViews.roiPreview.focusArea(new Point(Math.round(x  - offset), Math.round(y)), new moai.ocr.view.camera.BasicCameraPreview.FocusAreaSelecter() {
                                @Override
                                public void selectFocusAreaFinished(boolean b, Point point, int i) {
                                    mIsManualFocus = true;
                                }

                                @Override
                                public void selectFocusAreaStarted(Point point, int i) {
                                    handlerFoucs(point.x, point.y);
                                }
                            });

                            // Keeps the status bar hidden after the tap.
                            showToolBar(false);
                        }

                        if (motionEvent.getPointerCount() == 2) {
                        }
                        break;
                    // Lifting a finger resets the pinch baseline so the next pinch starts from its
                    // own first distance.
                    case MotionEvent.ACTION_UP:
                        firstTouch = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getPointerCount() == 1) {
                            firstTouch = true;
                        }
                        // Pinch zoom: the first two-finger move stores the finger distance as
                        // baseline, and every move passes the change from it to setZoom. Example:
                        // fingers at (100,100) and (400,500) are 300 and 400 apart on each axis,
                        // so the distance is 500; with a baseline of 300 the zoom value is 200.
                        if (motionEvent.getPointerCount() == 2) {
                            //双指距离用于变换镜头焦距大小
                            float sum = 0;
                            float xSquare1 = (motionEvent.getX(0) - motionEvent.getX(1)) * (motionEvent.getX(0) - motionEvent.getX(1));
                            float ySquare1 = (motionEvent.getY(0) - motionEvent.getY(1)) * (motionEvent.getY(0) - motionEvent.getY(1));
                            sum = (float) Math.sqrt(xSquare1 + ySquare1);
                            // firstTouch is reset on ACTION_UP and on single-finger moves, so a
                            // new baseline is taken for every pinch.
                            if (firstTouch) {
                                firstTouchLength = sum;
                                firstTouch = false;
                            }
                            mViews.roiPreview.setZoom(sum - firstTouchLength);
                        }
                        break;
                }
            }
            // Not consuming lets the camera view handle the same events too.
            return false;
        }
    };
    /**
     * While reviewing a video, each press toggles the play button and seek bar between visible and
     * invisible; it returns true, consuming the whole gesture.
     */
    private View.OnTouchListener iVideoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Outside PREVIEW_VIDEO presses do nothing but are still consumed.
                    if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_VIDEO) {
                        if (mViews.playButton.getVisibility() == View.VISIBLE) {
                            mViews.playButton.setVisibility(View.INVISIBLE);
                        } else {
                            mViews.playButton.setVisibility(View.VISIBLE);
                        }
                        if (mViews.seekBarLayout.getVisibility() == View.VISIBLE) {
                            mViews.seekBarLayout.setVisibility(View.INVISIBLE);
                        } else {
                            mViews.seekBarLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    break;
            }
            return true;
        }
    };
    /**
     * Filled lazily by checkNetworkConnected with the no-network text.
     */
    private String mNoNetWorkTips = null;

    /**
     * When the camera starts, the portrait video view is resized to cover the screen with the
     * preview's aspect ratio.
     */
    private BasicCameraPreview.ICameraInitCallback mCameraInitCallback = new BasicCameraPreview.ICameraInitCallback() {
        @Override
        public void endInitCamera(Camera.Size size, Point point) {
            if(point != null){
                WwLog.i(TAG, "endInitCamera size", point, "screen", WwUtil.getScreenWidth(), WwUtil.getScreenHeight());

                // Example: screen 1080 × 2340 gives sWRatio 2.1667; a preview point of (1920,
                // 1080) gives 1.7778, which is smaller, so width becomes round(2340 × 1080 / 1920)
                // = 1316 and height stays 2340. A point of (2400, 1080) gives 2.222, which is
                // larger, so height becomes 1080 × 2400 / 1080 = 2400 and width stays 1080.
                int surWidth = WwUtil.getScreenWidth();
                int surHeigh = WwUtil.getScreenHeight();
                float sWRatio = (float)surHeigh / surWidth;
                float childRatio = (float)point.x / point.y;
                if (childRatio > sWRatio) {
                    surHeigh = Math.round(((float)surWidth) * point.x/ point.y);
                } else {
                    surWidth = Math.round(((float)surHeigh) * point.y/point.x);
                }

                // The layout params are changed in place; no separate setLayoutParams call
                // follows.
                WwLog.i(TAG, "endInitCamera view size", surWidth, surHeigh);
                ((FrameLayout.LayoutParams)mViews.videoPreview.getLayoutParams()).width = surWidth;
                ((FrameLayout.LayoutParams)mViews.videoPreview.getLayoutParams()).height = surHeigh;
            }
        }
    };

    /**
     * Current flash mode string; initData sets it to auto and setFlashModel is the only other
     * writer.
     */
    protected String mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;

    /**
     * Scene from the intent extra; only initRoiPreview reads it, to fill the screen on tablets in
     * the conversation-attach scene.
     */
    private int mCameraScenes = CameraScenes.SCENES_CONVERSATION_ATTACH;
    /**
     * One of the CameraState values 1 to 5; onCreate and initCameraState pick the start value.
     */
    private int mCameraState = CameraState.CAMERA_STATE_TAKE_PHOTO;
    /**
     * True when the launch asked to go straight to video; it also hides the left button in the
     * pre-recording state.
     */
    private boolean isFromJsApi = false;

    /**
     * Whether all required permissions are present as of the last onCreate or onResume check;
     * recording, stopping the preview in onPause and config-change handling depend on it.
     */
    private boolean cameraGranted = false;
    /**
     * Request code passed to requestPermissions in requestCameraPermission.
     */
    private int REQUEST_CAMERA_PERMISSION_ID = 100;

    /* 方向 */
    private int mOrientation = 0;
    //录制时的视频方向
    private int mOrientationWhenRecording = 0;

    /**
     * Mode and rate handed unchanged to every mediaCheckToSend call.
     */
    private int mCompressMode = 0;
    private double mCompressRate = 0.75;

    // 是否压缩视频
    private boolean mIsVideoCompress = true;

    /* 视频 */
    CustomAlbumEngine.MediaData mMediaData;
    /**
     * Number of 500 ms recording ticks; the displayed seconds are this count divided by 2.
     */
    private int mRecordTimeCount = 0;
    /**
     * Screen width divided by 48 in initData, e.g. 1080 / 48 = 22.5, stored as 22.
     */
    private int zoomGradient = 0;
    /**
     * True until the first two-finger move of a pinch stores its starting distance.
     */
    private boolean firstTouch = true;
    /**
     * Finger distance at the start of the current pinch, in pixels.
     */
    private float firstTouchLength = 0.0f;
    /**
     * Set when a tap-to-focus finishes and cleared by clearData; takePicture passes its negation
     * to the camera.
     */
    private boolean mIsManualFocus = false;

    /**
     * Playback position in milliseconds saved by onPause, used by fixRoiPreviewWhenOnResume to
     * restart there, then set back to 0.
     */
    private int lastPosition;
    /**
     * Set by onPause when playback was already paused; onPrepared then does not auto-start, and
     * the resume path shows the play icon.
     */
    private boolean isMediaPause;

    /**
     * Makes saveMediaToAblum copy a capture at most once; the left button clears it for the next
     * capture, and a failed copy leaves it false.
     */
    private boolean hasSaveToAlbum = false;

    /**
     * Recording limit in seconds, 600 by default; onCreate may replace it with the intent extra
     * and then with param.maxRecordTime.
     */
    private int maxRecordTime = 10 * 60;

    /**
     * File id of the first uploaded face photo in the add flow; null means the next upload is
     * treated as the first shot, and a retake sets it back to null.
     */
    String faceImageId;
    /**
     * File id of the second face photo in the add flow, sent together with faceImageId.
     */
    String faceImageIdCheck;

    /**
     * Result list of the last successful mediaCheckToSend in the add-face flow; replaced on each
     * success and cleared on retake.
     */
    List<MediaSendData> resultMediaSendDataList = Lists.newArrayList();


    // 录制前的屏幕方向
    private int mOrient = 1;
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    /* @抽象类 */
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/

    @Override
    public Integer getNavigationBackgroundDefaultColor() {
        // Navigation bar color used by the base activity.
        return WwUtil.getColor(com.tencent.R.color.dark_final_color_63);
    }

    @Override
    public boolean isEnableAdjustNavigationBar() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    /* @Static Tool */
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/

    public static Intent obtainIntent(Context context, Param param) {
        // Only the scene and the video-first flag are passed; there is no "param" extra, so
        // onCreate falls back to a newly constructed CustomCameraActivity_Param.
        Intent intent = new Intent(context, CustomCameraActivity.class);
        if (param != null) {
            intent.putExtra(Param.KEY_CAMERA_SCENES, param.cameraScenes);
            intent.putExtra(Param.KEY_CAMERA_IS_FROM_JSAPI, param.isFromJsapi);
        }

        return intent;
    }

    /**
     * Passes the caller's param unchanged under the "param" key, so the caller's flags decide
     * which modes are offered.
     */
    public static Intent obtainWxappIntent(Context context, CustomCameraActivity_Param param) {
        Intent intent = new Intent(context, CustomCameraActivity.class);

        intent.putExtra("param", param);

        return intent;
    }

    /**
     * Turns on photo, video and editing and turns off custom result paths on the caller's own
     * param object before it is put into the intent.
     */
    public static Intent obtainIntent(Context context, CustomCameraActivity_Param param) {
        Intent intent = new Intent(context, CustomCameraActivity.class);

        //需要拍照和录像功能
        param.needShootingVideo = true;
        param.needEditPhoto = true;
        param.needTakePhoto = true;
        param.needCustomResultMedia = false;

        intent.putExtra("param", param);

        return intent;
    }

    /**
     * Builds a photo-only, front-camera launch with the face mask and prompt texts, no album copy,
     * and isTakeFacePhoto set so a capture is returned without review; vid, corpId and
     * recordFaceType are passed through to the upload calls.
     */
    public static Intent obtainFaceRecognitionIntent(Context context, boolean usePreCamera, long vid, long corpId, int recordFaceType) {
        Intent intent = new Intent(context, CustomCameraActivity.class);
        CustomCameraActivity_Param param = new CustomCameraActivity_Param();
        param.needShootingVideo = false;
        param.needEditPhoto = false;
        param.needTakePhoto = true;
        param.needCustomResultMedia = false;

        //开启相机自己的参数
        param.frontCamera = true;
        param.enableCover = true;
        param.coverText1 = WwUtil.getString(R.string.hardware_plz_focus_camera);
        param.coverText2 = WwUtil.getString(R.string.hardware_plz_focus_camera_tip);
        param.coverMaskResId = R.drawable.identity_recognition_face_mask;

        param.usePreCamera = usePreCamera;
        param.isTakeFacePhoto = true;
        param.saveToAlbum = false;

        param.vid = vid;
        param.corpId = corpId;
        param.recordFaceType = recordFaceType;

        intent.putExtra("param", param);
        return intent;
    }

    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    /* 初始化函数 */
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    // 生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: mParam must be filled before initData, since initCameraState reads it,
        // and before initUI, since updateCover reads it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out);

        //获取参数
        mContext = this;
        if (getIntent() != null) {
            mParam = (CustomCameraActivity_Param) getIntent().getParcelableExtra("param");
        }
        if (mParam == null) {
            mParam = new CustomCameraActivity_Param();
        }

        // When enabled, the stored camera choice replaces frontCamera; with no stored value the
        // passed frontCamera is kept as the default.
        if (mParam.usePreCamera) {
            // 读取上一次选取的摄像头
            mParam.frontCamera = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(KEY_USE_PRE_CAMERA + mParam.usePreCameraKey, mParam.frontCamera);
        }

        if (getIntent() != null) {
            mCameraScenes = getIntent().getIntExtra(Param.KEY_CAMERA_SCENES, CameraScenes.SCENES_DEFAULT);
            // At this point mCameraState still holds its field value CAMERA_STATE_TAKE_PHOTO, so
            // the last clause is false and isFromJsApi comes from mParam.isFromJsapi or the JSAPI
            // intent extra.
            isFromJsApi = mParam.isFromJsapi || getIntent().getBooleanExtra(Param.KEY_CAMERA_IS_FROM_JSAPI, false) || mCameraState == CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO;
            // initData then calls initCameraState, which can replace this value: photo mode wins
            // when photos are allowed and the launch is not video-first, video mode comes next,
            // and with neither the activity finishes.
            mCameraState = isFromJsApi ? CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO : CameraState.CAMERA_STATE_TAKE_PHOTO;
            // The intent extra sets the limit first, but when a CustomCameraActivity_Param is
            // present its maxRecordTime replaces it.
            maxRecordTime = getIntent().getIntExtra(Param.KEY_CAMERA_RECORD_TIME, maxRecordTime);

            Parcelable parcelable = getIntent().getParcelableExtra("param");
            if(parcelable instanceof CustomCameraActivity_Param){
                final CustomCameraActivity_Param param = (CustomCameraActivity_Param) parcelable;
                maxRecordTime = param.maxRecordTime;
            }
        }
        // 初始化数据
        initData();
        // 初始化View
        initUI();

        selfPermissionGranted(this, Manifest.permission.CAMERA);
        //初始化预览界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any permission is missing no camera view is built yet; after the system dialog
            // closes, onResume checks again and builds the preview once everything is granted.
            if (!checkPermission(REQUIRED_PERMISSION)) {
                // Runs the system permission request with REQUIRED_PERMISSION.
                requestCameraPermission();
            } else {
                cameraGranted = true;
                initRoiPreview();
                updateView();
            }
        } else {
            // Before Android M permissions are granted at install time, so the preview starts
            // right away.
            cameraGranted = true;
            initRoiPreview();
            updateView();
        }
    }

    /**
     * Builds a new camera view on every call (first start, resume without a view, configuration
     * change) and inserts it at child index 0 of frame_layout so it lies below every overlay.
     */
    protected void initRoiPreview() {
        mViews.roiPreview = new BasicCameraPreview(this, cameraFailCallback, true);
        mViews.roiPreview.setInitFaceCamera(mParam.frontCamera);
        mViews.roiPreview.setIsFaceAuth(mParam.isTakeFacePhoto);
        mViews.roiPreview.setCameraInitCallback(mCameraInitCallback);

        // Defaults to WRAP_CONTENT width and full height, centred; a known preview size replaces
        // both.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // A zero coordinate means no preview size is known and the default params stay.
        Point point = BasicCameraPreview.getPreviewSizefromSp();
        if (point.x != 0 && point.y != 0) {
            Point size = getNewSurfaceViewSize(point.x, point.y);
            params.width = size.x;
            params.height = size.y;
        }

        // PAD 下占满屏幕
        if(mCameraScenes == CameraScenes.SCENES_CONVERSATION_ATTACH && WwUtil.isPad()){
            // Tablets in the conversation-attach scene always use the full screen, overriding the
            // computed size.
            params.width = WwUtil.getScreenWidth();
            params.height = WwUtil.getScreenHeight();
        }
        // 添加
        ViewGroup contentView = findViewById(R.id.frame_layout);
        // Must be added before setFlashModel and updateView below, which both return early while
        // roiPreview is null.
        contentView.addView(mViews.roiPreview, 0, params);

        // Pushes the current mode to the new camera view and sets the flash icon.
        setFlashModel(mFlashMode);

        // Tap-to-focus and pinch zoom work only through this listener.
        mViews.roiPreview.setOnTouchListener(iRoiPreviewTouchLister);
        // 更新部分View
        updateView();
        // 校正闪光灯
        fixFlashMode();
        // 背景色
        mViews.roiPreview.setBackgroundDrawable(null);
        // Clears any black background set while permissions were missing.
        mViews.roiPreview.setVisibility(View.VISIBLE);
    }

    // 恢复
    private void fixRoiPreviewWhenOnResume() {
        // Restores the screen for the state it was left in: camera states restart the preview,
        // video review restarts playback; other states need nothing, since onPause already turned
        // an active recording into video review.
        switch (mCameraState) {
            case CameraState.CAMERA_STATE_TAKE_PHOTO:
            case CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO:
                // startPreview is skipped when the preview is already running.
                if (!mViews.roiPreview.isTakingPreview()) {
                    mViews.roiPreview.startPreview();
                }
                break;
            case CameraState.CAMERA_STATE_PREVIEW_VIDEO:
                // Black background behind the playing video while the camera view is still
                // visible.
                mViews.roiPreview.setBackgroundColor(Color.BLACK);
                stopVideo();
                // Restarts from the saved position; the play or pause icon follows whether
                // playback was paused before.
                playVideo(mViews.roiPreview.getVideoFirstFrame(), lastPosition);
                mViews.playButton.setBackgroundResource(isMediaPause ? R.drawable.jz_click_play_selector : R.drawable.jz_click_pause_selector);
                // The saved position is used once only.
                lastPosition = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Handled here instead of by recreating the activity.
        super.onConfigurationChanged(newConfig);
        WwLog.d(TAG, "onConfigurationChanged");
        // The camera view is rebuilt only when no video is being reviewed or recorded, so playback
        // and recording are not interrupted.
        boolean isPlaying = mCameraState == CameraState.CAMERA_STATE_PREVIEW_VIDEO || (mCameraState == CameraState.CAMERA_STATE_SHOOTING_VIDEO && cameraGranted);
        // The old view is stopped, released and removed before initRoiPreview adds a new one, so
        // only one camera view exists.
        if(!isPlaying && mViews.roiPreview != null){
            boolean currentFaceCamera = mViews.roiPreview.isCurrentFaceCamera();
            mViews.roiPreview.stopPreview();
            mViews.roiPreview.release();
            ((ViewGroup) findViewById(R.id.frame_layout)).removeView(mViews.roiPreview);
            initRoiPreview();
            // Keeps the camera facing that was active before the rebuild.
            mViews.roiPreview.setInitFaceCamera(currentFaceCamera);
        }
    }

    /**
     * Maps the display's Surface.ROTATION_* constant to degrees; any other value yields 0.
     */
    private int getRotateAngle() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: {
                return 0;
            }
            case Surface.ROTATION_90: {
                return 90;
            }
            case Surface.ROTATION_180: {
                return 180;
            }
            case Surface.ROTATION_270: {
                return 270;
            }
        }
        return 0;
    }

    @Override
    public void onResume() {
        // Permissions are checked on every resume because the user may have changed them in system
        // settings through the permission tip.
        super.onResume();

        // Without permissions the tip is shown, cameraGranted is cleared, and an existing camera
        // view is blacked out.
        if (!checkPermission(REQUIRED_PERMISSION)) {
            showCameraPermissionTip();
            cameraGranted = false;
            if (mViews.roiPreview != null) {
                mViews.roiPreview.setBackgroundColor(Color.BLACK);
            }

        } else {
            hideCameraPermissionTip();
            cameraGranted = true;
            // Builds the camera view the first time permissions are present, e.g. after the
            // request from onCreate was granted.
            if (mViews.roiPreview == null) {
                initRoiPreview();
            }
            fixRoiPreviewWhenOnResume();
        }

        // Keeps the status bar hidden after returning to the screen.
        showToolBar(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The orientation sensor runs only while the activity is started.
        if (instance != null) {
            instance.start(this);
        }
    }

    @Override
    public void onPause() {
        // Saves playback position, ends an active recording, and stops the camera preview.
        super.onPause();
        //暂停视频播放并更新按钮
        if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_VIDEO){
            // Position is saved first; a running player is paused and shows the play icon, while
            // an already paused one sets isMediaPause so resume does not auto-start it.
            if(mMediaPlayer != null){
                lastPosition = mMediaPlayer.getCurrentPosition();
                if(mMediaPlayer.isPlaying()){
                    mMediaPlayer.pause();
                    mViews.playButton.setBackgroundResource(R.drawable.jz_click_play_selector);
                }else{
                    isMediaPause = true;
                }
            }
        }

        //如果处于录像状态则结束录像
        if (mCameraState == CameraState.CAMERA_STATE_SHOOTING_VIDEO && cameraGranted) {
            // An active recording is ended and moved to video review, and its file path is read
            // and exported to the album.
            stopRecord();
            mCameraState = CameraState.CAMERA_STATE_PREVIEW_VIDEO;
            //更新按钮
            updateView();
            mMediaData.mVideoPath = mViews.roiPreview.getVideoPath();
            //保存到相册
            saveMediaToAblum();
        }
        //停止预览
        if(cameraGranted){
            // Without permissions there is no running preview to stop.
            mViews.roiPreview.stopPreview();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (instance != null) {
            instance.stop();
        }
    }

    @Override
    public void onDestroy() {
        // The camera view and player are released before super.onDestroy; the recording is stopped
        // first.
        if (mViews.roiPreview != null) {
            mViews.roiPreview.stopRecord();
            mViews.roiPreview.release();
        }
        // Stops the progress timer so it no longer posts updates.
        resetPlayVideoTimer();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Overrides the exit transition after the base finish.
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }

    //回调
    @Override
    public void onOrientationChange(int orientation) {
        // Events before initData has built the sensor helper are ignored.
        if (instance == null) {
            return;
        }
        // Stored orientation feeds the capture angle, the recording rotation and the button
        // counter-rotation.
        this.mOrientation = orientation;
        WwLog.d(TAG, "onOrientationChange", mOrientation);
        startRotateAnnimation();
    }

    // 涂鸦编辑结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the paint pad result is handled: a non-empty edited path is wrapped as one
        // MediaSendData and returned at once.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RequestCode.REQUEST_CODE_FOR_PAINT_IMAGE: {
                // Cancellation or a missing path leaves the user in photo review.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        List<MediaSendData> listPaintDone = new ArrayList<MediaSendData>();
                        // 获取编辑完成后的图片路径
                        if (data == null
                                || TextUtils.isEmpty(data.getStringExtra("KEY_RESULT_IMAGE_PATH"))) {
                            WwLog.w(TAG, "REQUEST_CODE_FOR_PAINT_SELECT_IMAGE data is null");
                            break;
                        }

                        // Uses the same type value 3 that buildPhotoInfo assigns, with the edited
                        // path passed twice.
                        listPaintDone.add(new MediaSendData(
                                3, data.getStringExtra("KEY_RESULT_IMAGE_PATH"), data.getStringExtra("KEY_RESULT_IMAGE_PATH")));

                        // The paint pad's own result intent is reused, so its extras are returned
                        // together with the media list.
                        finishActivityAndSendMedia(listPaintDone, data);
                    } catch (final Throwable e) {
                        WwLog.w(TAG, "REQUEST_CODE_FOR_PAINT_SELECT_IMAGE ", e);
                    }
                }
                break;
            }
        }

    }

    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    /* @点击事件 */
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    @Override
    public void onClick(View view) {
        // Main state machine: the left button switches mode or retakes, the middle button
        // captures, stops or confirms, the right button flips or edits, and the flash button
        // cycles the mode valid for the state.
        switch (view.getId()) {
            case R.id.camera_left_button:
                // 左边按钮
                if (mCameraState == CameraState.CAMERA_STATE_TAKE_PHOTO) {
                    // Left button in capture states toggles between photo and video.
                    mCameraState = CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO;
                } else if (mCameraState == CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO) {
                    mCameraState = CameraState.CAMERA_STATE_TAKE_PHOTO;
                } else if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_PHOTO) {
                    // Retake from photo review goes back to photo mode and drops the captured
                    // data.
                    mCameraState = CameraState.CAMERA_STATE_TAKE_PHOTO;
                    clearData();
                } else if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_VIDEO) {
                    // Retake from video review stops playback, shows the camera again and drops
                    // the recorded data.
                    mCameraState = CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO;
                    mViews.roiPreview.setVisibility(View.VISIBLE);
                    if (cameraGranted) {
                        mViews.roiPreview.setBackgroundDrawable(null);
                    }
                    stopVideo();
                    clearData();
                }

                // After any switch the flash mode is adapted to the new state and the screen is
                // redrawn.
                fixFlashMode();
                updateView();

                // A new capture may be exported to the album again.
                hasSaveToAlbum = false;
                break;
            case R.id.camera_middle_button:
                // 中间拍摄按钮
                if (mCameraState == CameraState.CAMERA_STATE_TAKE_PHOTO) {
                    // Each state gives the middle button its own action: capture, start recording,
                    // stop recording, or confirm the reviewed photo or video.
                    takePicture(); //拍照
                } else if (mCameraState == CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO) {
                    startShootingVideo(); // 开始录像
                } else if (mCameraState == CameraState.CAMERA_STATE_SHOOTING_VIDEO) {
                    recordComplete(); // 录像结束
                } else if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_PHOTO) {
                    // 拍照后确认按钮
                    doReturnImageAndFinish();
                } else if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_VIDEO) {
                    // 录像后确认按钮
                    doReturnVideoAndFinish();
                }
                break;
            case R.id.camera_right_button:
                // 右边按钮
                if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_PHOTO) {
                    // In photo review the right button opens the paint editor; in every other
                    // state it flips the camera.
                    goMark(); //标记
                } else {
                    flipCamera(); //翻转
                }
                break;
            case R.id.cancel_button:
                // Closes the camera without setting a result.
                finish();
                break;
            case R.id.flash_button:
                // Photo mode cycles AUTO, then ON, then OFF, then back to AUTO.
                if (mCameraState == CameraState.CAMERA_STATE_TAKE_PHOTO) {
                    if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                        setFlashModel(Camera.Parameters.FLASH_MODE_ON);
                    } else if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
                        setFlashModel(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        setFlashModel(Camera.Parameters.FLASH_MODE_AUTO);
                    }
                } else if (mCameraState == CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO || mCameraState == CameraState.CAMERA_STATE_SHOOTING_VIDEO) {
                    // Video modes toggle only between OFF and TORCH; any other value is left as
                    // is, and fixFlashMode has already turned AUTO or ON into OFF when a video
                    // state is entered.
                    if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        setFlashModel(Camera.Parameters.FLASH_MODE_TORCH);
                    } else if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        setFlashModel(Camera.Parameters.FLASH_MODE_OFF);
                    }
                }
                break;
            case R.id.play_button:
                // Only meaningful while reviewing a video.
                if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_VIDEO) {
                    // After stopVideo the player is gone, so playback restarts from 0; otherwise
                    // the existing player is paused or resumed.
                    if (mIsStopVideo) {
                        //重新播放
                        playVideo(mViews.roiPreview.getVideoFirstFrame(), 0);
                        // Shows the pause icon because playback is running again.
                        mViews.playButton.setBackgroundResource(R.drawable.jz_click_pause_selector);
                    } else {
                        // The player may still be null if preparation has not finished.
                        if (mMediaPlayer != null) {
                            if (mMediaPlayer.isPlaying()) {
                                mMediaPlayer.pause();
                                mViews.playButton.setBackgroundResource(R.drawable.jz_click_play_selector);
                            } else {
                                mMediaPlayer.start();
                                mViews.playButton.setBackgroundResource(R.drawable.jz_click_pause_selector);
                            }
                        }
                    }
                }
                break;
            case R.id.video_preview:
                // Same visibility toggle as the video touch listener.
                if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_VIDEO) {
                    if (mViews.playButton.getVisibility() == View.VISIBLE) {
                        mViews.playButton.setVisibility(View.INVISIBLE);
                    } else {
                        mViews.playButton.setVisibility(View.VISIBLE);
                    }
                    if (mViews.seekBarLayout.getVisibility() == View.VISIBLE) {
                        mViews.seekBarLayout.setVisibility(View.INVISIBLE);
                    } else {
                        mViews.seekBarLayout.setVisibility(View.VISIBLE);
                    }
                }
        }
    }

    // 拍摄
    private void takePicture() {
        // Does nothing until a camera view exists, e.g. while permissions are missing.
        if (mViews.roiPreview == null) {
            return;
        }
        // The second argument is true only when the user has not tapped to focus since the last
        // clearData.
        mViews.roiPreview.takePicture(iPictureCallback, !mIsManualFocus);
    }

    // 录像
    private void startShootingVideo() {
        // Recording needs a camera view and granted permissions; the state changes only after
        // startRecord so updateView shows the timer.
        if (mViews.roiPreview == null) {
            Log.e(TAG, "roiPreview is null");
            return;
        }
        if (cameraGranted) {
            startRecord();
            // 更新View
            mCameraState = CameraState.CAMERA_STATE_SHOOTING_VIDEO;
            updateView();
        }
    }

    //确认拍摄的图片，保存到相册
    private void doReturnImageAndFinish() {
        // The album copy runs first because it may point mImagePath at the exported file;
        // buildPhotoInfo then measures whichever path is current.
        saveMediaToAblum();
        buildPhotoInfo();
        // Callers that want raw paths get the file path under EXTRA_PHOTO_URL; otherwise the photo
        // goes through the face or send flow.
        if(mParam.needCustomResultMedia) {
            //返回图片路径
            finishAndReturnUrl(ResultExtra.EXTRA_PHOTO_URL, mMediaData.mImagePath);
        }else {
            //确认发送
            checkImageSizeAndSendImage();
        }
    }

    //录像的视频，保存到相册
    private void doReturnVideoAndFinish() {
        //停止播放
        stopVideo();
        // Playback stops before sending so the player no longer holds the file.
        mViews.playButton.setBackgroundResource(R.drawable.jz_click_play_selector);
        saveMediaAndSendVideo();
    }

    //确认压缩和发送视频
    protected void saveMediaAndSendVideo(){
        // Same order as for photos: export first, then size and type from the possibly changed
        // path.
        saveMediaToAblum();
        buildVideoInfo();
        // With needCustomResultMedia the path is returned under EXTRA_VIDEO_URL; otherwise
        // compression and sending follow.
        if(mParam.needCustomResultMedia){
            //返回视频路径
            finishAndReturnUrl(ResultExtra.EXTRA_VIDEO_URL, mMediaData.mVideoPath);
        } else {
            //开始压缩和发送
            PretreatmentAndSendVideo();
        }
    }

    /**
     * Returns a single path extra with RESULT_OK, flags the album engine that a custom capture
     * happened, and closes.
     */
    private void finishAndReturnUrl(String key, String url){
        //设置extra参数
        Intent intent = new Intent();
        intent.putExtra(key, url);
        setResult(Activity.RESULT_OK, intent);
        CustomAlbumEngine.getInstance().setmHasCustomTakePic(true);
        finish();
    }

    // 翻转相机
    private void flipCamera() {
        // Needs an existing camera view.
        if (mViews.roiPreview == null) {
            Log.e(TAG, "roiPreview is null");
            return;
        }

        //禁用按钮，预览回调后恢复
        mViews.bottomRightButton.setEnabled(false);
        // The right button stays disabled until the first preview frame after the flip arrives;
        // the one-shot wrapper then removes itself and enables the button again, so repeated taps
        // cannot start overlapping flips.
        mViews.roiPreview.setStartWithPreviewCallback(true);
        mViews.roiPreview.setPreviewCallbackWrapper(new BasicCameraPreview.PreviewCallbackWrapper() {
            @Override
            public void previewStopped() {
            }

            @Override
            public void previewStarted() {
            }

            @Override
            public void takePreview(final byte[] data, final int width, final int height, final int format, final int degree) {
                mViews.roiPreview.setStartWithPreviewCallback(false);
                mViews.roiPreview.setPreviewCallbackWrapper(null);
                mViews.bottomRightButton.setEnabled(true);
            }
        });
        // Flip first, then read the new facing, so the stored value is the camera now in use.
        mViews.roiPreview.flip();
        // The choice is saved only when the caller asked to remember it, under the same key
        // onCreate reads.
        if (mParam.usePreCamera) {
            boolean currentFaceCamera = mViews.roiPreview.isCurrentFaceCamera();
            //保存相机状态
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(KEY_USE_PRE_CAMERA + mParam.usePreCameraKey, currentFaceCamera);
        }
    }

    //录制结束
    private void recordComplete() {
        // Landscape recordings get a black background behind the smaller letterboxed playback
        // view.
        if(!isVerticalOrientation(mOrientationWhenRecording)){
            mViews.roiPreview.setBackgroundColor(Color.BLACK);
        }
        // Order: stop the timer, stop the recorder, reset the seek bar, switch to review, then
        // read the file and start looping playback.
        resetRecordingTimer();
        stopRecord();
        resetSeekBar();

        mCameraState = CameraState.CAMERA_STATE_PREVIEW_VIDEO;
        updateView();

        // The path must be read after stopRecord so the file is complete before playback opens it.
        mMediaData.mVideoPath = mViews.roiPreview.getVideoPath();
        playVideo(mViews.roiPreview.getVideoFirstFrame(), 0);
    }

    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    /* @initFun */
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/

    //初始化变量
    private void initData() {
        // Must run after onCreate has worked out isFromJsApi, which initCameraState reads.
        initCameraState();
        //相机manager建立
        CameraManager.init(getApplication());
        //检查SO是否已加载
        SightVideoJava.isLoadedSo();

        //初始化屏幕旋转
        instance = ScreenSwitchUtils.init(getApplicationContext());
        // Orientation changes are delivered to onOrientationChange through this listener.
        instance.setmSensorListener(this);
        //根据屏幕宽度 设定视频 变焦梯度
        zoomGradient = (int) (WwUtil.getScreenWidth() / 48f);

        // 初始化图片数据
        mMediaData = new CustomAlbumEngine.MediaData();
        // 初始化ContentResolver
        mContentResolver = getContentResolver();
        // Every start begins in auto flash mode.
        mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;
    }

    /**
     * Picks the start state from mParam: photo mode when photos are allowed and the launch is not
     * video-first, else video mode when allowed.
     */
    protected void initCameraState(){
        if (mParam.needTakePhoto && !isFromJsApi) {
            mCameraState = CameraState.CAMERA_STATE_TAKE_PHOTO;
        } else if (mParam.needShootingVideo) {
            mCameraState = CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO;
        } else {
            // With neither mode allowed there is nothing to show, so an error toast appears and
            // the activity finishes; onCreate still runs to its end.
            ToastUtil.showToast("initCameraState error!", Toast.LENGTH_SHORT);
            finish();
        }
    }

    //初始化View
    private void initUI() {
        // Binds every overlay view once; roiPreview is created separately in initRoiPreview.
        mViews.headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        mViews.cancelButton = (Button) findViewById(R.id.cancel_button);
        mViews.flashButton = (Button) findViewById(R.id.flash_button);
        mViews.cameraBottomLayout = (RelativeLayout) findViewById(R.id.camera_bottom_layout);
        mViews.bottomLeftButton = (Button) findViewById(R.id.camera_left_button);
        mViews.bottomMiddleButton = (CustomCameraButton) findViewById(R.id.camera_middle_button);
        mViews.bottomRightButton = (Button) findViewById(R.id.camera_right_button);
        mViews.cameraErrorTip = (ConfigurableTextView) findViewById(R.id.camera_tips);
        mViews.focusView = (CustomCameraFocusView) findViewById(R.id.focus_view);
        mViews.maskView = findViewById(R.id.mask_view);

        // All buttons share this activity's onClick, which dispatches on view id.
        mViews.cancelButton.setOnClickListener(this);
        mViews.flashButton.setOnClickListener(this);
        mViews.bottomLeftButton.setOnClickListener(this);
        mViews.bottomRightButton.setOnClickListener(this);
        mViews.bottomMiddleButton.setOnClickListener(this);

        mViews.photoPreview = (ImageView) findViewById(R.id.photo_preview);
        mViews.videoPreview = (VideoView) findViewById(R.id.video_preview);
        // Both video views get the click and the touch listener, so the controls can be toggled
        // whichever view plays.
        mViews.videoPreview.setOnClickListener(this);
        mViews.videoPreview.setOnTouchListener(iVideoTouchListener);
        mViews.videoPreviewHori = (VideoView) findViewById(R.id.video_preview_hori);
        mViews.videoPreviewHori.setOnClickListener(this);
        mViews.videoPreviewHori.setOnTouchListener(iVideoTouchListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Height for landscape playback is width² / height. Example: 1080 × 2340 gives 1,166,400 /
        // 2340 = 498 in integer division.
        int verticalHeight = (WwUtil.getScreenWidth() * WwUtil.getScreenWidth()) / WwUtil.getScreenHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = verticalHeight;
        params.gravity = Gravity.CENTER;
        mViews.videoPreviewHori.setLayoutParams(params);
        mViews.playButton = (Button) findViewById(R.id.play_button);
        mViews.playButton.setOnClickListener(this);

        mViews.timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        mViews.timeRedPoint = (MaskedImageView) findViewById(R.id.time_red_point);
        mViews.timeText = (ConfigurableTextView) findViewById(R.id.time_text);

        mViews.seekBarLayout = (LinearLayout) findViewById(R.id.seek_bar_layout);
        mViews.seekTimeCurrent = (ConfigurableTextView) findViewById(R.id.seek_time_current);
        mViews.seekTimeTotal = (ConfigurableTextView) findViewById(R.id.seek_time_total);
        mViews.seekProgress = (SeekBar) findViewById(R.id.bottom_seek_progress);
        // Dragging pauses playback and seeks to the new position; letting go restarts playback,
        // shows the pause icon and hides the status bar again.
        mViews.seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user cause a seek, not the timer's own setProgress
                // calls.
                if (mMediaPlayer != null && fromUser) {
                    mMediaPlayer.pause();
                    mMediaPlayer.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player may be null if playback was stopped meanwhile.
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                    mViews.playButton.setBackgroundResource(R.drawable.jz_click_pause_selector);
                    //隐藏状态栏
                    showToolBar(false);
                }
            }
        });
        //封面
        mViews.coverMask = (ImageView) findViewById(R.id.cover_mask);
        // The cover texts and mask are shown over the camera as set up by mParam.
        mViews.coverText1 = (TextView) findViewById(R.id.cover_text1);
        mViews.coverText2 = (TextView) findViewById(R.id.cover_text2);
        mViews.watermarkLayer = (RelativeLayout) findViewById(R.id.watermark_layer);
        // Applies mParam's cover settings right after the views are bound.
        updateCover();
    }

    private void updateCover() {
        // Each cover text is shown only when non-empty, and the mask only for a positive resource
        // id; otherwise they are GONE.
        if (!StringUtil.isNullOrEmpty(mParam.coverText1)) {
            mViews.coverText1.setText(mParam.coverText1);
            mViews.coverText1.setVisibility(View.VISIBLE);
        } else {
            mViews.coverText1.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(mParam.coverText2)) {
            mViews.coverText2.setText(mParam.coverText2);
            mViews.coverText2.setVisibility(View.VISIBLE);
        } else {
            mViews.coverText2.setVisibility(View.GONE);
        }

        if (mParam.coverMaskResId > 0) {
            mViews.coverMask.setImageResource(mParam.coverMaskResId);
            mViews.coverMask.setVisibility(View.VISIBLE);
        } else {
            mViews.coverMask.setVisibility(View.GONE);
        }

        // In face-photo mode the left button stays invisible, so mode switching and retake are not
        // offered from it.
        if (mParam.isTakeFacePhoto) {
            //不显示左按钮
            mViews.bottomLeftButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides all cover parts without changing mParam, so updateCover can show them again.
     */
    private void hideCover() {
        mViews.coverText1.setVisibility(View.GONE);
        mViews.coverText2.setVisibility(View.GONE);
        mViews.coverMask.setVisibility(View.GONE);
    }

    //更新UI
    private void updateView() {
        // Nothing is drawn until a camera view exists.
        if (mViews.roiPreview == null) {
            Log.e(TAG, "roiPreview is null");
            return;
        }
        Log.i(TAG, "updateView" + mCameraState);
        //拍照按钮
        mViews.bottomMiddleButton.setEnabled(true);
        mViews.bottomMiddleButton.setCameraState(mCameraState);
        //隐藏播放按钮和播放进度条
        mViews.playButton.setVisibility(View.INVISIBLE);
        // Every shared widget is hidden first, and the switch below shows only what the current
        // state needs.
        mViews.seekBarLayout.setVisibility(View.INVISIBLE);
        //显示预览界面
        mViews.roiPreview.setVisibility(View.VISIBLE);
        //聚焦View和遮罩
        mViews.focusView.setVisibility(View.INVISIBLE);
        // In photo mode the mask is made visible below at alpha 0 so the shutter animation can
        // flash it.
        mViews.maskView.setVisibility(View.INVISIBLE);
        // 预览
        mViews.videoPreview.setVisibility(View.INVISIBLE);
        // Both video views start hidden; only video review shows one of them.
        mViews.videoPreviewHori.setVisibility(View.INVISIBLE);
        mViews.photoPreview.setVisibility(View.INVISIBLE);
        //隐藏时间
        mViews.timeLayout.setVisibility(View.INVISIBLE);
        // 状态栏
        showToolBar(false);

        // One case per CameraState value; other values leave everything hidden.
        switch (mCameraState) {
            case CameraState.CAMERA_STATE_TAKE_PHOTO:
                // Photo mode: flash and cancel shown, optional cover, opaque bars, left button for
                // video only when allowed, right button flips, preview started.
                mViews.maskView.setVisibility(View.VISIBLE);
                mViews.maskView.setAlpha(0f);

                mViews.flashButton.setVisibility(View.VISIBLE);

                mViews.cancelButton.setVisibility(View.VISIBLE);
                // Cover parts are shown again only when enableCover is set and each has content.
                if (mParam.enableCover) {
                    if (mParam.coverMaskResId > 0) {
                        mViews.coverMask.setVisibility(View.VISIBLE);
                    }
                    if (!StringUtil.isNullOrEmpty(mParam.coverText1)) {
                        mViews.coverText1.setVisibility(View.VISIBLE);
                    }
                    if (!StringUtil.isNullOrEmpty(mParam.coverText2)) {
                        mViews.coverText2.setVisibility(View.VISIBLE);
                    }
                }

                mViews.headLayout.setBackgroundColor(WwUtil.getColor(R.color.common_black_bg_color));
                mViews.cameraBottomLayout.setBackgroundColor(WwUtil.getColor(R.color.common_black_bg_color));
                // The left button offers video mode only when recording is allowed.
                if(mParam.needShootingVideo) {
                    mViews.bottomLeftButton.setVisibility(View.VISIBLE);
                    mViews.bottomLeftButton.setBackgroundResource(R.drawable.custom_camera_video);
                }else{
                    mViews.bottomLeftButton.setVisibility(View.INVISIBLE);
                }
                mViews.bottomRightButton.setVisibility(View.VISIBLE);
                mViews.bottomRightButton.setBackgroundResource(R.drawable.custom_camera_switch_camera);
                // Starts the camera preview for photo mode.
                mViews.roiPreview.startPreview();
                break;
            case CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO:
                // Before recording: translucent bottom bar, transparent head, left button for
                // photo mode, right button flips.
                mViews.flashButton.setVisibility(View.VISIBLE);

                mViews.cancelButton.setVisibility(View.VISIBLE);
                mViews.headLayout.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
                mViews.cameraBottomLayout.setBackgroundColor(ColorUtil.setAlpha(WwUtil.getColor(R.color.common_black_bg_color), 0.3f));
                if(mParam.needTakePhoto) {
                    // A video-first launch hides the photo switch completely.
                    mViews.bottomLeftButton.setVisibility(isFromJsApi ? View.GONE : View.VISIBLE);
                    mViews.bottomLeftButton.setBackgroundResource(R.drawable.custom_camera_photo);
                }else {
                    mViews.bottomLeftButton.setVisibility(View.INVISIBLE);
                }
                mViews.bottomRightButton.setVisibility(View.VISIBLE);
                mViews.bottomRightButton.setBackgroundResource(R.drawable.custom_camera_switch_camera);

                // Starts the camera preview for video mode.
                mViews.roiPreview.startPreview();
                break;
            case CameraState.CAMERA_STATE_SHOOTING_VIDEO:
                // While recording only the flash, middle button and timer stay; cancel, left and
                // right buttons are removed.
                mViews.flashButton.setVisibility(View.VISIBLE);

                mViews.cancelButton.setVisibility(View.GONE);
                mViews.headLayout.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
                //拍摄视频
                mViews.cameraBottomLayout.setBackgroundColor(ColorUtil.setAlpha(WwUtil.getColor(R.color.common_black_bg_color), 0.3f));
                mViews.bottomLeftButton.setVisibility(View.GONE);
                mViews.bottomRightButton.setVisibility(View.GONE);
                //显示录制时间
                mViews.timeLayout.setVisibility(View.VISIBLE);
                // The timer shown here is updated by the recording timer task.
                break;
            case CameraState.CAMERA_STATE_PREVIEW_PHOTO:
                // 显示图片
                mViews.photoPreview.setImageBitmap(mCaptureBitmap);
                // Shows the captured photo stored by iPictureCallback.
                mViews.photoPreview.setVisibility(View.VISIBLE);

                mViews.cancelButton.setVisibility(View.GONE);
                mViews.flashButton.setVisibility(View.GONE);
                mViews.headLayout.setBackgroundColor(WwUtil.getColor(R.color.common_black_bg_color));
                mViews.cameraBottomLayout.setBackgroundColor(WwUtil.getColor(R.color.common_black_bg_color));

                mViews.bottomLeftButton.setBackgroundResource(R.drawable.custom_camera_re_take);
                mViews.bottomLeftButton.setVisibility(View.VISIBLE);
                // The right button offers editing only when allowed.
                if(mParam.needEditPhoto) {
                    mViews.bottomRightButton.setVisibility(View.VISIBLE);
                    mViews.bottomRightButton.setBackgroundResource(R.drawable.custom_camera_edit);
                }else{
                    mViews.bottomRightButton.setVisibility(View.INVISIBLE);
                }
                break;
            case CameraState.CAMERA_STATE_PREVIEW_VIDEO:
                // Video review: retake on the left, no right button, playback in the portrait or
                // landscape view.
                mViews.cancelButton.setVisibility(View.GONE);
                mViews.flashButton.setVisibility(View.GONE);
                mViews.headLayout.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
                mViews.cameraBottomLayout.setBackgroundColor(ColorUtil.setAlpha(WwUtil.getColor(R.color.common_black_bg_color), 0.3f));
                mViews.bottomLeftButton.setBackgroundResource(R.drawable.custom_camera_re_take);
                mViews.bottomLeftButton.setVisibility(View.VISIBLE);
                mViews.bottomRightButton.setVisibility(View.GONE);
                //显示视频预览
                if(isVerticalOrientation(mOrientationWhenRecording)){
                    // The portrait view is used unless the recording angle was exactly 90 or -90.
                    mViews.videoPreview.setVisibility(View.VISIBLE);
                }else{
                    mViews.videoPreviewHori.setVisibility(View.VISIBLE);
                }
                // Keeps the play button above the video views.
                mViews.playButton.bringToFront();
                mViews.playButton.setBackgroundResource(R.drawable.jz_click_pause_selector);
                break;
        }

    }

    //按钮旋转动画
    private void startRotateAnnimation() {
        // Buttons turn by the negative device angle so their icons stay upright, e.g. sensor 90
        // and display 0 rotate them to -90 over 300 ms.
        int degree = mOrientation + getRotateAngle();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mViews.bottomLeftButton, "rotation", -degree);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mViews.bottomRightButton, "rotation", -degree);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mViews.flashButton, "rotation", -degree);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2, objectAnimator3);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    //快门动画
    private void startTakeShootAnnimation() {
        // Flashes the mask from transparent to opaque and back over 200 ms; updateView makes the
        // mask visible at alpha 0 in photo mode.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mViews.maskView, "Alpha", 0, 1, 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    //设置闪光灯模式
    private void setFlashModel(String flashModel) {
        // Returns early until a camera view exists, so the mode is stored and applied only once it
        // does.
        if (mViews.roiPreview == null) {
            com.tencent.wework.common.utils.Log.e(TAG, "roiPreview is null");
            return;
        }
        Log.i(TAG, "setFlashModel:" + flashModel);
        // Stored before the switch so mode changes are remembered even when the string matches no
        // icon.
        mFlashMode = flashModel;
        switch (flashModel) {
            case Camera.Parameters.FLASH_MODE_OFF:
                mViews.flashButton.setBackgroundResource(R.drawable.custom_camera_flash_off_shadow);
                break;
            // ON and TORCH share the same icon.
            case Camera.Parameters.FLASH_MODE_ON:
                mViews.flashButton.setBackgroundResource(R.drawable.custom_camera_flash_on_shadow);
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                mViews.flashButton.setBackgroundResource(R.drawable.custom_camera_flash_auto_shadow);
                break;
            case Camera.Parameters.FLASH_MODE_TORCH:
                mViews.flashButton.setBackgroundResource(R.drawable.custom_camera_flash_on_shadow);
                break;
            default:
                break;
        }

        // Applies the mode to the camera view after the icon is set.
        mViews.roiPreview.setFlashLightMode(mFlashMode);
    }

    //根据状态校正闪光灯
    private void fixFlashMode() {
        // The literals 1, 2 and 3 are CAMERA_STATE_TAKE_PHOTO, CAMERA_STATE_PRE_SHOOT_VIDEO and
        // CAMERA_STATE_SHOOTING_VIDEO.
        if (1 == mCameraState) {
            // Torch is a video mode, so photo mode falls back to auto.
            if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                setFlashModel(Camera.Parameters.FLASH_MODE_AUTO);
            }
        } else if (2 == mCameraState || 3 == mCameraState) {
            // Auto and on are photo modes, so video states switch to off; the flash button then
            // toggles off and torch.
            if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_AUTO) || mFlashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
                setFlashModel(Camera.Parameters.FLASH_MODE_OFF);
            }
        }
    }

    /**
     * Rewinds the progress display before a new playback.
     */
    private void resetSeekBar() {
        mViews.seekProgress.setProgress(0);
        mViews.seekTimeCurrent.setText("00:00");
    }

    /**
     * Called by startRecord so every recording counts from zero.
     */
    private void resetRecordingView() {
        mRecordTimeCount = 0;
        mViews.timeText.setText("00:00");
    }

    /**
     * A new MediaData is created so paths and sizes from the earlier capture are not reused on
     * retake.
     */
    private void clearData() {
        mCaptureBitmap = null;
        mVideoFirstFrame = null;
        mIsManualFocus = false;
        // Replaces the media holder.
        mMediaData = new CustomAlbumEngine.MediaData();
    }

    //相机权限提示
    private void showCameraPermissionTip() {
        // The tip is tappable and opens the app's permission settings; the cover is hidden so it
        // does not overlap the tip.
        mViews.cameraErrorTip.setVisibility(View.VISIBLE);
        mViews.cameraErrorTip.setText(R.string.custom_camera_tip_camera_permission);
        mViews.cameraErrorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtil.openPermissionSetting(CustomCameraActivity.this);
            }
        });

        // 隐藏
        hideCover();
    }

    //申请权限
    private void requestCameraPermission() {
        // 隐藏相机权限提示
        hideCameraPermissionTip();

        // Runtime requests exist only from Android M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(REQUIRED_PERMISSION, REQUEST_CAMERA_PERMISSION_ID);
        }
    }

    //隐藏提示
    private void hideCameraPermissionTip() {
        // Shows the camera view again, clears the tip and restores the cover from mParam.
        if (mViews.roiPreview != null) {
            mViews.roiPreview.setVisibility(View.VISIBLE);
        }
        // Text is cleared as well as hidden.
        mViews.cameraErrorTip.setText("");
        mViews.cameraErrorTip.setVisibility(View.GONE);

        updateCover();
    }

    //显示或隐藏状态栏
    private void showToolBar(boolean show) {
        // true shows the status bar, false hides it; every call in this class passes false.
        if (show) {
            //显示
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Before Jelly Bean only the window fullscreen flag is available.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Layout stays fullscreen and stable, so content does not jump when the bar
                // appears.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiOptions);
            }
            // The Boolean and color are passed to the base activity's status bar handling.
            adjustSystemStatusBar(Boolean.FALSE, WwUtil.getColor(this, com.tencent.R.attr.color_b_b));
        } else {
            // 隐藏
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Adds the fullscreen flag on older systems.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
            // Same color as the showing branch, with Boolean.TRUE.
            adjustSystemStatusBar(Boolean.TRUE, WwUtil.getColor(this, com.tencent.R.attr.color_b_b));
        }
    }

    private void startRecord() {
        // Order: reset the counter, start recording at the current device angle, remember that
        // angle, start the timer, lock rotation.
        resetRecordingView();
        // e.g. sensor 90 with display 0 records at 90, so review later uses the landscape view.
        int rotationDegrees = mOrientation + getRotateAngle();
        mViews.roiPreview.startRecord(rotationDegrees);
        // Read by recordComplete, updateView and playVideo to choose the playback view and
        // background.
        mOrientationWhenRecording = rotationDegrees;
        setupRecordingTimer();
        // Rotation stays locked until stopRecord.
        forbidScreenRotate();
    }

    private void stopRecord() {
        // The timer stops first so no tick can call recordComplete again.
        resetRecordingTimer();
        // If the recorder was running it is stopped along with the preview; otherwise only the
        // preview stops and the state falls back to PRE_SHOOT_VIDEO with a redraw.
        if (mViews.roiPreview.isRecording()) {
            mViews.roiPreview.stopRecord();
            mViews.roiPreview.stopPreview();
        } else {
            mViews.roiPreview.stopPreview();
            mCameraState = CameraState.CAMERA_STATE_PRE_SHOOT_VIDEO;
            updateView();
        }
        // Restores the orientation request saved by forbidScreenRotate.
        recoverScreenRotate();
    }

    /*
     * 禁用屏幕旋转
     */
    private void forbidScreenRotate() {
        // Saves the current value from getOrientation, then locks to the current landscape or
        // portrait configuration; any other configuration leaves the request unchanged.
        mOrient = getOrientation();
        int configuration = getResources().getConfiguration().orientation;
        //横屏
        if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (configuration == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        WwLog.w(TAG, "jdoe forbidScreenRotate, mOrient=" + mOrient);
    }

    /*
     * 恢复屏幕旋转
     */
    private void recoverScreenRotate() {
        // Puts back the value saved by forbidScreenRotate.
        setRequestedOrientation(mOrient);
        WwLog.w(TAG, "jdoe recoverScreenRotate, mOrient=" + mOrient);
    }

    private boolean checkPermission(String[] permissions) {
        // Returns false at the first missing permission; an empty array yields true.
        for (String perm : permissions) {
            if (!selfPermissionGranted(this, perm)) {
                return false;
            }
        }
        return true;
    }

    private boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        // If the package lookup fails the target SDK stays 0, and the PermissionChecker branch is
        // used.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // Logged only; the check below still runs.
            Log.e(TAG, "selfPermissionGranted", e);
        }

        // Before Android M the result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Apps targeting M or later use the platform runtime check directly; older targets go
            // through PermissionChecker.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        // true only when the chosen check reports granted.
        return result;
    }


    private void playVideo(final Bitmap firstFrame, final int lastPosition) {
        // Prepares and starts looping playback of the recorded file on a new thread, and starts
        // the progress timer at once.
        Log.i(TAG, "playVideo");

        // mIsStopVideo is cleared before the thread starts, so stopVideo can set it again while
        // preparation runs.
        mVideoFirstFrame = firstFrame;
        mIsStopVideo = false;
        // prepare() blocks, so it runs on its own thread instead of the main thread.
        new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                try {
                    // The player is reused through reset when present; reset returns it to a state
                    // where a new data source can be set.
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    } else {
                        mMediaPlayer.reset();
                    }

                    // Plays from the path of the current media data, set by recordComplete or
                    // onPause.
                    mMediaPlayer.setDataSource(mMediaData.mVideoPath);
                    mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Size changes are handed to updateVideoViewSize on the main thread.
                    mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            Threads.runOnMainThread( new Runnable() {
                                @Override
                                public void run() {
                                    updateVideoViewSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                                }
                            });
                        }
                    });
                    // Listeners are registered before prepare so their callbacks cover this
                    // preparation.
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // If stopVideo ran while preparing, this player is released, and the
                            // field is cleared only if it still points to this player.
                            if (mIsStopVideo) {
                                mp.release();
                                if (mMediaPlayer == mp) {
                                    mMediaPlayer = null;
                                }
                                return;
                            }
                            //播放准备完毕后开始播放
                            if(isVerticalOrientation(mOrientationWhenRecording)){
                                // Output goes to the portrait or landscape view chosen from the
                                // recording angle.
                                mMediaPlayer.setDisplay(mViews.videoPreview.getHolder());
                            } else {
                                mMediaPlayer.setDisplay(mViews.videoPreviewHori.getHolder());
                            }

                            // Duration in milliseconds becomes the seek bar maximum, and the total
                            // time text shows it in seconds.
                            mMediaData.mDuration = mp.getDuration();
                            mViews.seekProgress.setMax((int) mMediaData.mDuration);
                            mViews.seekTimeTotal.setText(DateTimeUtil.getMMSS(Math.round(mMediaData.mDuration / 1000)));

                            // A player that was paused before onPause is prepared but left paused.
                            if (!isMediaPause) {
                                mMediaPlayer.start();
                            }

                            // Both flags are cleared once preparation is complete.
                            isMediaPause = false;
                            mIsStopVideo = false;

                            // 隐藏相机预览
                            Threads.runOnMainThread(new Runnable() {
                                // Hides the camera view only once video is ready to show, so the
                                // screen is not left empty.
                                @Override
                                public void run() {
                                    mViews.roiPreview.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    });
                    // Seek and completion listeners are registered without actions.
                    mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                        }
                    });
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                        }
                    });
                    //循环播放
                    mMediaPlayer.setLooping(true);
                    // Synchronous prepare, followed by a seek to the requested position in
                    // milliseconds, e.g. the one saved by onPause.
                    mMediaPlayer.prepare();
                    mMediaPlayer.seekTo(lastPosition);
                } catch (final Exception e) {
                    Log.e(TAG, "playVideo", e);
                }
            }
        }).start();
        // The timer starts before preparation completes; its task checks for a null player on
        // every tick.
        setupPlayVideoTimer();
    }

    private void setupPlayVideoTimer() {
        // Any previous timer is cancelled before a new one is created.
        if (mPlayVideoTimer != null) {
            mPlayVideoTimer.cancel();
            mPlayVideoTimer = null;
        }
        // A task is created only when none exists; resetPlayVideoTimer sets it to null.
        if (mPlayVideoTimerTask == null) {
            mPlayVideoTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The player is checked both here and again on the main thread because
                    // stopVideo can null it in between.
                    if (mMediaPlayer != null){
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaPlayer != null) {
                                    int seekProgress = mMediaPlayer.getCurrentPosition();
                                    mViews.seekProgress.setProgress(seekProgress);

                                    // Milliseconds to whole seconds by integer division, e.g.
                                    // 12,345 ms shows as 12 s.
                                    int seekTotleSecond = Math.round(seekProgress / 1000);
                                    mViews.seekTimeCurrent.setText(DateTimeUtil.getMMSS(seekTotleSecond));
                                }
                            }
                        });
                    }
                }
            };
        }
        // A daemon timer does not keep the process alive.
        mPlayVideoTimer = new Timer(true);
        try {
            // First tick at once, then every 500 ms; scheduling errors are logged instead of
            // thrown.
            mPlayVideoTimer.scheduleAtFixedRate(mPlayVideoTimerTask, 0, 500);
        } catch (Throwable e) {
            Log.w(TAG, "schedule: ", e);
        }
    }

    private void resetPlayVideoTimer() {
        // Cancels both timer and task and nulls them so the next setup creates fresh ones.
        if (mPlayVideoTimer != null) {
            mPlayVideoTimer.cancel();
            mPlayVideoTimer = null;
        }
        if (mPlayVideoTimerTask != null) {
            mPlayVideoTimerTask.cancel();
            mPlayVideoTimerTask = null;
        }
    }

    private void setupRecordingTimer() {
        // Any previous timer is cancelled before a new one is created.
        if (mRecordingTimer != null) {
            mRecordingTimer.cancel();
            mRecordingTimer = null;
        }
        // A task is created only when none exists; resetRecordingTimer sets it to null.
        if (mRecordingTimerTask == null) {
            mRecordingTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick is handled on the main thread since it changes views and may end
                    // the recording.
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            //设置时间戳，每半秒计数一次
                            mRecordTimeCount++;
                            // Two ticks per second, so 7 ticks show 3 seconds.
                            mViews.timeText.setText(DateTimeUtil.getMMSS(mRecordTimeCount / 2));

                            // The red dot toggles every tick, blinking once per second.
                            if (mViews.timeRedPoint.getVisibility() == View.INVISIBLE) {
                                mViews.timeRedPoint.setVisibility(View.VISIBLE);
                            } else if (mViews.timeRedPoint.getVisibility() == View.VISIBLE) {
                                mViews.timeRedPoint.setVisibility(View.INVISIBLE);
                            }
                            // The recording ends after maxRecordTime × 2 + 1 ticks: with 600
                            // seconds that is tick 1201, about 600.5 s, still shown as 10:00
                            // because 1201 / 2 = 600.
                            if (mRecordTimeCount >= maxRecordTime * 2 + 1) {
                                recordComplete();
                                // After stopping, a dialog tells the user the limit was reached.
                                DialogUtil.showCommonDialog(
                                        mContext,
                                        null,
                                        WwUtil.getString(R.string.camera_max_record_time_tips),
                                        WwUtil.getString(R.string.common_ok),
                                        null
                                );
                            }
                        }
                    });
                }
            };
        }
        // A daemon timer does not keep the process alive.
        mRecordingTimer = new Timer(true);
        try {
            // First tick after 500 ms, then every 500 ms.
            mRecordingTimer.scheduleAtFixedRate(mRecordingTimerTask, 500, 500);
        } catch (Throwable e) {
            Log.w(TAG, "schedule: ", e);
        }
    }

    private void resetRecordingTimer() {
        // Cancels and nulls both so later setups start clean.
        if (mRecordingTimer != null) {
            mRecordingTimer.cancel();
            mRecordingTimer = null;
        }
        if (mRecordingTimerTask != null) {
            mRecordingTimerTask.cancel();
            mRecordingTimerTask = null;
        }
    }

    /**
     * Resizes only the portrait video view from the video's own dimensions.
     */
    private void updateVideoViewSize(float videoWidth, float videoHeight) {
        Log.i(TAG, "updateVideoViewSize videoWidth:" + videoWidth + " videoHeight:" + videoHeight + " mOrientationWhenRecording:" + mOrientationWhenRecording);
        // A wide video is shown full width with height scaled by its ratio and centred: 1920 ×
        // 1080 in a 1080-wide view gives (1080 / 1920) × 1080 = 607.5, cast to 607.
        if (videoWidth > videoHeight) {// 视频为横屏时调整大小
            FrameLayout.LayoutParams videoViewParams = (FrameLayout.LayoutParams) mViews.videoPreview.getLayoutParams();
            // Uses the view's current laid-out width.
            int videoShowHeight = (int) ((videoHeight / videoWidth) * mViews.videoPreview.getWidth());
            videoViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoViewParams.height = videoShowHeight;
            videoViewParams.gravity = Gravity.CENTER;
            mViews.videoPreview.setLayoutParams(videoViewParams);
            mViews.videoPreview.requestLayout();
            mViews.videoPreview.invalidate();

        } else { //为竖屏时
            // A tall or square video fills the view on both axes.
            FrameLayout.LayoutParams videoViewParams = (FrameLayout.LayoutParams) mViews.videoPreview.getLayoutParams();
            videoViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoViewParams.gravity = Gravity.NO_GRAVITY;
            mViews.videoPreview.setLayoutParams(videoViewParams);
            mViews.videoPreview.requestLayout();
            mViews.videoPreview.invalidate();
        }
    }


    private void stopVideo() {
        // Stops playback and its timer and releases the player; calling it again with no player
        // only resets the flag and timer.
        Log.i(TAG, "stopVideo");
        // Set first so a player still preparing on the worker thread is released in onPrepared
        // instead of started.
        mIsStopVideo = true;
        resetPlayVideoTimer();
        // The player may still be preparing, in which case stop and release act on it at once.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private boolean handlerFoucs(float x, float y) {
        // Taps above the head bar or below the bottom bar are ignored and yield false.
        int minY = mViews.headLayout.getBottom();
        int maxY = mViews.cameraBottomLayout.getTop();
        Log.i(TAG, "handlerFoucs x:" + x + " y:" + y);
        if (y < minY) {
            return false;
        }
        if (y > maxY) {
            return false;
        }
        // Cancels a running focus animation before the ring is moved.
        if (focusViewAnimatorSet != null) {
            focusViewAnimatorSet.cancel();
        }
        mViews.focusView.setVisibility(View.VISIBLE);

        // The ring centre is clamped so it stays fully on screen horizontally and below the top
        // edge: a 200-pixel ring tapped at x 50 is centred at 100 and placed at x 0.
        if (x < mViews.focusView.getWidth() / 2) {
            x = mViews.focusView.getWidth() / 2;
        }
        if (x > WwUtil.getScreenWidth() - mViews.focusView.getWidth() / 2) {
            x = WwUtil.getScreenWidth() - mViews.focusView.getWidth() / 2;
        }
        if (y < mViews.focusView.getWidth() / 2) {
            y = mViews.focusView.getWidth() / 2;
        }
        // setX and setY take the top-left corner, so half the size is subtracted from the centre.
        mViews.focusView.setX(x - mViews.focusView.getWidth() / 2);
        mViews.focusView.setY(y - mViews.focusView.getHeight() / 2);

        // The ring shrinks from full to 60% while the alpha steps between 1 and 0.4 several times.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mViews.focusView, "scaleX", 1, 0.6f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mViews.focusView, "scaleY", 1, 0.6f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mViews.focusView, "alpha", 1, 0.4f, 1, 0.4f, 1, 0.4f, 1);

        // The two scale animations run together, then the alpha blink; the 400 ms duration applies
        // to each child animation.
        focusViewAnimatorSet = new AnimatorSet();
        focusViewAnimatorSet.play(animator1).with(animator2).before(animator3);
        focusViewAnimatorSet.setDuration(400);
        focusViewAnimatorSet.start();

        // The ring is hidden once the blink ends.
        animator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs only when the alpha animation ends.
                mViews.focusView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // The return value reports whether the tap was inside the allowed band.
        return true;
    }

    //是否需要进行图像数据预处理
    private boolean NeedResizePicture() {
        // true when a preview size has been stored, i.e. neither coordinate is 0; the touch offset
        // is applied only then.
        Point uesSurfaceViewSize = BasicCameraPreview.getPreviewSizefromSp();
        if (uesSurfaceViewSize.x == 0 || uesSurfaceViewSize.y == 0) {
            return false;
        }
        return true;
    }

    private Point getNewSurfaceViewSize(int realPreviewWidth, int realPreviewHeight) {
        // Scales the camera view to cover the screen with the preview's aspect ratio, cropping the
        // longer side.
        Point uesSurfaceViewSize = new Point();
        // The preview size has width as the longer side, so this ratio is compared with screen
        // height over width.
        float realPreviewRatio = realPreviewWidth / (float) realPreviewHeight; // 预览本身的长宽比

        float surRatio = WwUtil.getScreenHeight() / (float) WwUtil.getScreenWidth(); // 屏幕的长宽比
        // Example: 1920 × 1080 gives 1.7778 against a 1080 × 2340 screen's 2.1667, so the else
        // branch gives width 1080 × 2340 / 1920 = 1316.25, rounded to 1316, and height 2340. 2400
        // × 1080 gives 2.222, which is larger, so width stays 1080 and height becomes 2400.
        if (realPreviewRatio > surRatio) {
            int width = WwUtil.getScreenWidth(); // 屏幕宽度
            int height = Math.round(((float)realPreviewWidth) * (((float)WwUtil.getScreenWidth()) / realPreviewHeight)); // 按屏幕宽度等比缩放得到的高度，比屏幕长度（竖屏）要大
            uesSurfaceViewSize.set(width, height);
            // Stored for the tap offset in the touch listener.
            mRoiPreviewWidth = width;
            mPreviewSizeRatioSmallThanScreenRatio = false;
        } else {
            // Width is scaled so the preview's aspect matches the full screen height.
            int width = Math.round(((float)realPreviewHeight) * (((float)WwUtil.getScreenHeight()) / realPreviewWidth)); // 预览的宽度
            int height = WwUtil.getScreenHeight();
            uesSurfaceViewSize.set(width, height);
            mRoiPreviewWidth = width;
            mPreviewSizeRatioSmallThanScreenRatio = true;
        }

        return uesSurfaceViewSize;
    }

    public static Bitmap rotateBitmap(Bitmap matBitmap, float angle, boolean isMirror) {
        // Rotates by angle modulo 360 and mirrors horizontally for the front camera.
        WwLog.i("BitmapUtils", "RotateBitmap begin", angle, isMirror);
        // When the angle is a multiple of 360 the input is returned untouched and the mirror flag
        // has no effect.
        if (angle == 0 || (angle % 360) == 0)
            return matBitmap;

        Matrix matrix = new Matrix();
        // -90 stays -90 under %, and Matrix accepts negative angles.
        matrix.postRotate(angle % 360);
        // Mirroring follows the rotation, so it flips the already rotated image.
        if (isMirror) {
            matrix.postScale(-1, 1);
        }
        // A new bitmap is created without filtering; the caller recycles the input when needed.
        Bitmap rotated = Bitmap.createBitmap(matBitmap, 0, 0, matBitmap.getWidth(), matBitmap.getHeight(), matrix, false);
        WwLog.i("BitmapUtils", "RotateBitmap end");
        return rotated;
    }

    private void goMark() {
        // Any failure while opening the editor is logged and the user stays in photo review.
        try {
            final String path = mMediaData.mImagePath;
            // Only formats the editor supports are opened; others get a toast.
            if (FileUtil.checkSupportOfImage(path)) {
                Uri uri = Uri.parse(path);
                WwLog.d(TAG, "markView uri: ", uri);

                final Intent intent = PaintPadActivity.obtainIntent(this, uri,
                        WwUtil.getString(R.string.album_send_current_text));
                // Extra read by the paint pad.
                intent.putExtra("key_persistent_mode", true);
                // 打开涂鸦界面
                startActivityForResult(intent, RequestCode.REQUEST_CODE_FOR_PAINT_IMAGE);

            } else {
                // Informs the user that this image cannot be edited.
                Toast.makeText(this, getString(R.string.sdk_paintpad_error_load_image_gif_file), Toast.LENGTH_SHORT).show();
                WwLog.w(TAG, "markView path not support: ", path);
            }
        } catch (final Throwable e) {
            WwLog.w(TAG, "markView onClick: ", e);
        }
    }

    private void saveMediaToAblum() {
        //不保存到相册
        if(!mParam.saveToAlbum){
            // Nothing is copied unless the caller allowed album export.
            return;
        }
        // The copy runs at most once per capture.
        Log.i(TAG, "saveMediaToAblum hasSaveToAlbum:" + hasSaveToAlbum);
        // The flag is set only after a successful copy, so a failure is retried on the next
        // confirm.
        if (!hasSaveToAlbum) {
            // The extension follows the state: jpg in photo review, mp4 in every other state,
            // including onPause's call in video review.
            final String filePath = TakePhotoUtil.getExportImagePath(mCameraState == CameraState.CAMERA_STATE_PREVIEW_PHOTO ? "jpg" : "mp4");
            boolean rst = false;
            if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_PHOTO) {
                // Copies the temporary JPEG to the export path.
                rst = com.tencent.wework.common.utils.FileUtil.copyFile(mMediaData.mImagePath, filePath);
                // When the photo policy is off the exported copy is deleted after 3000 ms on the
                // main thread.
                if (!EnterpriseManagerEngine.isImageAutoSaveToDCIM()) {
                    //3秒以后自动删除
                    ThreadUtils.runOnMainThread(new Runnable() {
                        // Deletes the export path only; the temporary file stays in use.
                        @Override
                        public void run() {
                            com.tencent.wework.common.utils.FileUtil.deleteFile(filePath);
                        }
                    }, 3000);
                }
            } else {
                // Copies the recorded video to the export path, with the same policy check for
                // videos.
                rst = com.tencent.wework.common.utils.FileUtil.copyFile(mMediaData.mVideoPath, filePath);
                if (!EnterpriseManagerEngine.isVideoAutoSaveToDCIM()) {
                    //3秒以后自动删除
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            com.tencent.wework.common.utils.FileUtil.deleteFile(filePath);
                        }
                    }, 3000);
                }
            }
            // On success and with the policy on, later steps use the exported path and the media
            // scanner is told about it.
            if (rst) {
                // 保存成功
                if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_PHOTO) {
                    // When the copy is kept the media path points to the exported file.
                    // The media scanner is only told about files that are kept.
                    if (EnterpriseManagerEngine.isImageAutoSaveToDCIM()) {
                        mMediaData.mImagePath = filePath;
                        TakePhotoUtil.refreshMediaScanner(filePath, WwUtil.APPLICATION_CONTEXT);
                    }
                } else {
                    if (EnterpriseManagerEngine.isVideoAutoSaveToDCIM()) {
                        mMediaData.mVideoPath = filePath;
                        TakePhotoUtil.refreshMediaScanner(filePath, WwUtil.APPLICATION_CONTEXT);
                    }
                }
                // Marks this capture as exported.
                hasSaveToAlbum = true;
            } else {
                // Shown through a helper that also works off the main thread.
                ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
            }
        }
    }

    private void buildPhotoInfo() {
        // Size is read from the current path, which saveMediaToAblum may have changed.
        mMediaData.mSize = com.tencent.wework.common.utils.FileUtil.getFileSize(mMediaData.mImagePath);
        // Photos are marked with type 3.
        mMediaData.type = 3;
    }

    private void buildVideoInfo() {
        // Same for the video path.
        mMediaData.mSize = com.tencent.wework.common.utils.FileUtil.getFileSize(mMediaData.mVideoPath);
        // Videos are marked with type 2.
        mMediaData.type = 2;
    }

    private void checkImageSizeAndSendImage() {

        // A list with one entry, the current photo.
        final List<CustomAlbumEngine.MediaData> list = new ArrayList<>(1);

        // Only valid in photo review; any other state is logged and ignored.
        if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_PHOTO) {
            list.add(mMediaData);
        } else {
            Log.i(TAG, " checkImageSizeAndSendImage mCameraState error:" + mCameraState);
            return;
        }

        // 人脸识别情况下的上传图片
        if (mParam.recordFaceType == 1000) {
            // recordFaceType 1000 runs the add flow and 1002 the update flow; any other value
            // sends normally after the network check.
            handleAddFaceAuthImage(list);
            return;
        } else if (mParam.recordFaceType == 1002) {
            handleUpdateFaceAuthImage(list);
            return;
        }

        // Uses the size set by buildPhotoInfo.
        checkNetworTypeAndSend(mMediaData.mSize, list);
    }

    // 更新人脸信息
    private void handleUpdateFaceAuthImage(final List<CustomAlbumEngine.MediaData> list) {
        // The progress dialog stays up through compression and upload and is dismissed on each
        // error and in doUpdateUserFace.
        DialogUtil.showProgress(mContext, WwUtil.getString(R.string.comm_verifying));

        // Sends the photo through mediaCheckToSend first; the first resulting path is then
        // compressed in place and uploaded.
        CustomAlbumEngine.getInstance().mediaCheckToSend(list, new CustomAlbumEngine.IOnImageCompressCallback() {
                @Override
                public void onCallback(int errorCode, List<MediaSendData> resultList) {
                    WwLog.log(Log.INFO, TAG, "handleUpdateFaceAuthImage mediaCheckToSend errorCode:" + errorCode);

                    // A non-zero code ends the flow with an error dialog offering retake or
                    // cancel.
                    if (errorCode != 0) {
                        DialogUtil.dissmissProgress(mContext);
                        showTakeFaceErrorDialog(getUpdateFaceAuthErrorMsg(errorCode));
                        return;
                    }
                    // Only the first path is used.
                    final String[] pathList = CustomAlbumLauncher.obtainSelectedImagePathArray(resultList, false);
                    // 压缩
                    Attendances.compressPhoto(pathList[0], pathList[0]);

                    // 切到主线程
                    Threads.runOnMainThread(new Runnable() {
                        // The upload is started from the main thread.
                        @Override
                        public void run() {
                            // On a 0 upload code the first file id goes to doUpdateUserFace;
                            // otherwise the error dialog is shown.
                            AttendanceService.getService().uploadImages(new String[]{pathList[0]}, (uploadErrorCode, fileIds) -> {
                                WwLog.log(Log.INFO, TAG, "handleUpdateFaceAuthImage uploadImages errorCode:" + uploadErrorCode);
                                // Only fileIds[0] is read.
                                if (uploadErrorCode == 0) {
                                    doUpdateUserFace(fileIds[0]);
                                } else {
                                    DialogUtil.dissmissProgress(mContext);
                                    showTakeFaceErrorDialog(getUpdateFaceAuthErrorMsg(uploadErrorCode));
                                }
                            });
                        }
                    });
                }
            }, mCompressMode, mCompressRate);
    }

    // 上传人脸图片成功后更新人脸
    private void doUpdateUserFace(final String fileId) {
        // Sends the uploaded file id with vid and corpId and returns it to the caller on success.
        AttendanceService.getService().updateUserFace(fileId, mParam.vid, mParam.corpId, new ICommonResultDataCallback() {
            @Override
            public void onResult(int errorCode, byte[] data) {
                // The progress from handleUpdateFaceAuthImage is closed as soon as the reply
                // arrives.
                DialogUtil.dissmissProgress(mContext);
                try {
                    // When the reply parses, its ret replaces the callback code; when parsing
                    // fails the original code is kept.
                    WwAttendanceFaceRecg.UpdateUserFaceRsp upRsp = WwAttendanceFaceRecg.UpdateUserFaceRsp.parseFrom(data);
                    errorCode = upRsp.ret;
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }

                // Success returns the file id under "FileID" with RESULT_OK; any other code shows
                // the error dialog.
                if (errorCode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("FileID", fileId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showTakeFaceErrorDialog(getUpdateFaceAuthErrorMsg(errorCode));
                }

            }
        });
    }


    // 添加人脸信息
    private void handleAddFaceAuthImage(final List<CustomAlbumEngine.MediaData> list) {
        // Two-shot add flow: the first successful upload stores faceImageId and returns to review;
        // a later upload stores faceImageIdCheck and registers both ids. The progress text reads
        // uploading for the first shot and verifying for the second.
        DialogUtil.showProgress(mContext, WwUtil.getString(faceImageId == null ? R.string.comm_uploading : R.string.comm_verifying));
        // Sends the photo through mediaCheckToSend before any upload.
        CustomAlbumEngine.getInstance().mediaCheckToSend(list, new CustomAlbumEngine.IOnImageCompressCallback() {
                    @Override
                    public void onCallback(final int errorCode, final List<MediaSendData> resultList) {
                        // 切换到主线程
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // 成功的话不需要立即消失
                                if(errorCode == 0){
                                    // The latest result list replaces the previous one.
                                    resultMediaSendDataList.clear();
                                    resultMediaSendDataList.addAll(resultList);
                                    // Only the first path is compressed and uploaded.
                                    final String[] pathList = CustomAlbumLauncher.obtainSelectedImagePathArray(resultList, false);
                                    // Compression and upload start on a background thread; the
                                    // upload reply is handled on the main thread.
                                    Threads.runInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Compresses the file in place, overwriting the same
                                            // path.
                                            Attendances.compressPhoto(pathList[0], pathList[0]);
                                            AttendanceService.getService().uploadImages(new String[]{pathList[0]}, (uploadErrorCode, fileIds) -> {
                                                Threads.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The progress is dismissed before deciding which
                                                        // shot this was.
                                                        DialogUtil.dissmissProgress(mContext);
                                                        // 第一张上传成功后进入拍摄第二张流程
                                                        if (faceImageId == null) {
                                                            // First shot: a 0 code stores the id, switches the
                                                            // prompt to the second-shot text and shows the photo
                                                            // in review; any other code shows the default error
                                                            // text.
                                                            if (uploadErrorCode == 0) {
                                                                faceImageId = fileIds[0];
                                                                mParam.coverText1 = WwUtil.getString(R.string.hardware_plz_focus_camera_check);
                                                                // The state is set before updateView so the captured
                                                                // photo is shown.
                                                                mCameraState = CameraState.CAMERA_STATE_PREVIEW_PHOTO;
                                                                if (isVerticalOrientation(mOrientation)) {
                                                                    mViews.photoPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                                                                } else {
                                                                    mViews.photoPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                                                }
                                                                mCameraState = CameraState.CAMERA_STATE_PREVIEW_PHOTO;
                                                                updateView();
                                                            } else {
                                                                showTakeFaceErrorDialog(null);
                                                            }
                                                        } else {
                                                            // Second shot: a 0 code stores the check id,
                                                            // anything else shows the error dialog and stops.
                                                            if (uploadErrorCode == 0) {
                                                                faceImageIdCheck = fileIds[0];
                                                            } else {
                                                                showTakeFaceErrorDialog(null);
                                                                return;
                                                            }
                                                            // A new progress covers the registration request.
                                                            DialogUtil.showProgress(mContext, WwUtil.getString(R.string.comm_verifying));
                                                            // Both ids go in one request; the parsed ret decides
                                                            // between finishing with RESULT_OK and the error
                                                            // dialog.
                                                            AttendanceService.getService().addUserFace(faceImageId, faceImageIdCheck, mParam.vid, mParam.corpId, new ICommonResultDataCallback() {
                                                                @Override
                                                                public void onResult(int addErrorCode, byte[] data) {
                                                                    try {
                                                                        // When the reply parses, its ret replaces the
                                                                        // callback code; otherwise the original code is
                                                                        // kept.
                                                                        WwAttendanceFaceRecg.AddUserFaceRsp addRsp = WwAttendanceFaceRecg.AddUserFaceRsp.parseFrom(data);
                                                                        addErrorCode = addRsp.ret;
                                                                        WwLog.log(Log.INFO, TAG, "handleAddFaceAuthImage addUserFace errorCode:" + addErrorCode + ",vid:" + addRsp.vid);
                                                                    } catch (InvalidProtocolBufferNanoException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    DialogUtil.dissmissProgress(mContext);
                                                                    if (addErrorCode == 0) {
                                                                        // 上传成功
                                                                        setResult(Activity.RESULT_OK, new Intent());
                                                                        finish();
                                                                    } else {
                                                                        showTakeFaceErrorDialog(getAddFaceAuthErrorMsg(addErrorCode));
                                                                    }
                                                                }
                                                            });
                                                        }

                                                    }
                                                });
                                            });
                                        }
                                    });
                                } else {
                                    // A failed mediaCheckToSend closes the progress and shows the
                                    // matching message.
                                    DialogUtil.dissmissProgress(mContext);
                                    showTakeFaceErrorDialog(getAddFaceAuthErrorMsg(errorCode));
                                }

                            }
                        });
                        // Logged after posting, so it may print before the posted work runs.
                        WwLog.log(Log.INFO, TAG, "handleAddFaceAuthImage mediaCheckToSend errorCode:" + errorCode);

                    }
                }, mCompressMode, mCompressRate);
    }

    // 第一次添加人脸，成功后提示拍摄第二张
    final void addUserFaceFirst(){
        // Registers only the first id with an empty second id; on success resetAddFaceView(false)
        // keeps the ids and prompts for the second shot.
        AttendanceService.getService().addUserFace(faceImageId, "", mParam.vid, mParam.corpId, new ICommonResultDataCallback() {
            @Override
            public void onResult(int errorCode, byte[] data) {
                // Progress is closed on every reply.
                DialogUtil.dissmissProgress(mContext);
                try {
                    WwAttendanceFaceRecg.AddUserFaceRsp addRsp = WwAttendanceFaceRecg.AddUserFaceRsp.parseFrom(data);
                    errorCode = addRsp.ret;

                    WwLog.log(Log.INFO, TAG, "addUserFaceFirst addUserFace errorCode:" + errorCode + ",vid:" + addRsp.vid);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }

                // The parsed ret, or the callback code if parsing failed, decides the outcome.
                if (errorCode == 0) {
                    resetAddFaceView(false);
                } else {
                    showTakeFaceErrorDialog(getAddFaceAuthErrorMsg(errorCode));
                }
            }
        });
    }

    final void addUserFaceSecond(){
        // Registers only the second id with an empty first id; success finishes with RESULT_OK.
        AttendanceService.getService().addUserFace("", faceImageIdCheck, mParam.vid, mParam.corpId, new ICommonResultDataCallback() {
            @Override
            public void onResult(int errorCode, byte[] data) {
                DialogUtil.dissmissProgress(mContext);
                try {
                    WwAttendanceFaceRecg.AddUserFaceRsp addRsp = WwAttendanceFaceRecg.AddUserFaceRsp.parseFrom(data);
                    errorCode = addRsp.ret;
                    WwLog.log(Log.INFO, TAG, "addUserFaceSecond addUserFace errorCode:" + errorCode + ",vid:" + addRsp.vid);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }

                // Any non-zero code leads to the retake or cancel dialog.
                if (errorCode == 0) {
                    // 上传成功
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    showTakeFaceErrorDialog(getAddFaceAuthErrorMsg(errorCode));
                }
            }
        });
    }

    final String getAddFaceAuthErrorMsg(int errorCode) {
        // Default text for any code not listed below.
        String message = WwUtil.getString(R.string.attendance_face_upload_add_fail_tips);

        switch (errorCode) {
            // Codes 1 and 3 share the same text, 2 uses the default text, and 101 has its own.
            case 1:
                message = WwUtil.getString(R.string.attendance_face_upload_fail);
                break;
            case 2:
                message = WwUtil.getString(R.string.attendance_face_upload_add_fail_tips);
                break;
            case 3:
                message = WwUtil.getString(R.string.attendance_face_upload_fail);
                break;
            case 101:
                message = WwUtil.getString(R.string.identity_recognition_face_failed);
                break;
        }

        return message;
    }

    // 更新人脸错误信息
    private String getUpdateFaceAuthErrorMsg(int errorCode) {
        // Default text for codes other than 1 and 2.
        String message = WwUtil.getString(R.string.attendance_face_upload_auth_fail_tips);

        switch (errorCode) {
            case 1:
                message = WwUtil.getString(R.string.attendance_face_upload_fail_tips3);
                break;
            case 2:
                message = WwUtil.getString(R.string.attendance_face_upload_fail_tips4);
                break;
            default:
                break;
        }

        return message;
    }

    private void doAddUserFace() {
        // Registers both stored ids in one request, like the second-shot path in
        // handleAddFaceAuthImage, but without touching the progress dialog.
        AttendanceService.getService().addUserFace(faceImageId, faceImageIdCheck, mParam.vid, mParam.corpId, new ICommonResultDataCallback() {
            @Override
            public void onResult(int errorCode, byte[] data) {
                try {
                    WwAttendanceFaceRecg.AddUserFaceRsp addRsp = WwAttendanceFaceRecg.AddUserFaceRsp.parseFrom(data);
                    errorCode = addRsp.ret;
                    WwLog.log(Log.INFO, TAG, "handleAddFaceAuthImage addUserFace errorCode:" + errorCode + ",vid:" + addRsp.vid);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
                // The parsed ret, or the callback code when parsing failed, chooses between
                // finishing and the error dialog.
                if (errorCode == 0) {
                    // 上传成功
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    showTakeFaceErrorDialog(getAddFaceAuthErrorMsg(errorCode));
                }
            }
        });
    }

    // 弹出对话框
    final void showTakeFaceErrorDialog(final String msg) {
        // A null or empty message falls back to the default add-failure text.
        String msgTips = msg;
        if (StringUtil.isNullOrEmpty(msg)) {
            msgTips = WwUtil.getString(R.string.attendance_face_upload_add_fail_tips);
        }
        // The positive choice goes back to a fresh first shot; the negative one closes the camera.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    // BUTTON_POSITIVE is the retake choice; BUTTON_NEGATIVE cancels and returns
                    // RESULT_CANCELED.
                    case DialogInterface.BUTTON_POSITIVE: {
                        // 重复拍摄
                        resetAddFaceView(true);
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        // 取消
                        setResult(Activity.RESULT_CANCELED, new Intent());
                        finish();
                        break;
                    }
                }
            }
        };
        // The dialog uses a fixed title with retake and cancel buttons.
        Dialog dialog = DialogUtil.showCommonDialog(
                mContext,
                WwUtil.getString(R.string.attendance_face_upload_fail),
                msgTips,
                WwUtil.getString(R.string.attendance_face_upload_repeat),
                WwUtil.getString(R.string.attendance_face_upload_cancel),
                listener
        );
        // Touching outside does not dismiss it, so the user must choose one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void resetAddFaceView(boolean retake){
        // retake true prompts for the first shot and clears both ids and results; false prompts
        // for the second shot and keeps them.
        mParam.coverText1 = WwUtil.getString(retake ? R.string.hardware_plz_focus_camera : R.string.hardware_plz_focus_camera_check);
        // The new prompt is applied before the state change and redraw.
        updateCover();
        // Returns to photo mode for the next capture.
        mCameraState = CameraState.CAMERA_STATE_TAKE_PHOTO;
        updateView();
        if(retake){
            // Clearing faceImageId makes the next upload count as the first shot.
            faceImageId = null;
            faceImageIdCheck = null;
            resultMediaSendDataList.clear();
            retakeAnimator();
        }
    }
    private void retakeAnimator(){
        // The camera view and mask slide up from one preview height below into place over 300 ms,
        // with the cover hidden during the slide and restored at the end.
        ValueAnimator anim1 = ObjectAnimator.ofFloat(mViews.roiPreview, "translationY", mViews.roiPreview.getHeight(), 0);
        ValueAnimator anim2 = ObjectAnimator.ofFloat(mViews.coverMask, "translationY", mViews.roiPreview.getHeight(), 0);

        // Both animations run together.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Hides the cover as the slide begins.
                hideCover();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // updateCover brings back the texts and mask from mParam after the slide.
                updateCover();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    // 处理媒体并返回发送
    private void sendMedia(final List<CustomAlbumEngine.MediaData> list) {

        // A progress dialog covers compression; a failure to show it is only logged.
        mViews.progress = DialogUtil.showCommonProgressDialog(this);
        try {
            mViews.progress.show();
        } catch (final Exception e) {
            Log.w(TAG, "sendImage err", e);
        }

        // After mediaCheckToSend the dialog is closed and the activity returns the processed list.
        CustomAlbumEngine.getInstance().mediaCheckToSend(list, new CustomAlbumEngine.IOnImageCompressCallback() {
            @Override
            public void onCallback(int errorCode, List<MediaSendData> listMedias) {
                // The result is returned whatever errorCode reports.
                mViews.progress.dismiss();
                // A fresh intent is used here, unlike the paint pad path, which reuses its own.
                finishActivityAndSendMedia(listMedias, new Intent());
            }
        }, mCompressMode, mCompressRate);
    }

    private void finishActivityAndSendMedia(List<MediaSendData> listMedias, Intent intent) {
        // 返回结果
        intent.putExtra("album_extra_key_extra_data", (Serializable) listMedias);
        // The list goes under "album_extra_key_extra_data" and is cast to Serializable, which
        // works only when its runtime class is Serializable, as ArrayList is.
        setResult(Activity.RESULT_OK, intent);
        // Flags the album engine before closing.
        CustomAlbumEngine.getInstance().setmHasCustomTakePic(true);
        finish();
    }

    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    /* @压缩视频 */
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    // 压缩视频
    private void PretreatmentAndSendVideo() {
        // Runs only in video review; other states are logged and ignored.
        if (mCameraState == CameraState.CAMERA_STATE_PREVIEW_VIDEO) {
            // 开始处理
        } else {
            Log.i(TAG, " PretreatmentAndSendVideo mCameraState error:" + mCameraState);
            return;
        }

        // The thumbnail path is derived from a disk-cache hash of the video path.
        String videoThumbnailPath = CommonAlbumHelper.getVideoThumbnailPath(ImageCache.hashKeyForDisk(mMediaData.mVideoPath),
                mMediaData.mVideoPath);
        // Videos that need no compression are sent as recorded.
        if (!CompressVideoHepler.needCompress(mMediaData)) {
            // 不需要压缩，使用原始的视频
            checkVideoSizeAndSend(mMediaData.mVideoPath, videoThumbnailPath);
            return;
        }

        // Target path for the compressed copy of this video.
        String pathCompressed = CustomAlbumEngine.getCompressVideoPath(mMediaData.mVideoPath);

        // 已存在的压缩文件为空时使用原始视频
        if (com.tencent.wework.common.utils.FileUtil.isFileExist(pathCompressed) &&
                com.tencent.wework.common.utils.FileUtil.getFileSize(pathCompressed) <= 0) {
            // An existing empty compressed file is not used; the original path takes its place.
            pathCompressed = mMediaData.mVideoPath;
        }

        // An existing non-empty compressed file, or the original when substituted above, skips
        // compression and goes to the size dialog.
        if (com.tencent.wework.common.utils.FileUtil.isFileExist(pathCompressed)) {
            showVideoCompressResultDialog(pathCompressed, videoThumbnailPath);
        } else {
            // 压缩视频
            new VideoCompressTask().execute(new String[] { mMediaData.mVideoPath, pathCompressed, videoThumbnailPath });
            // The compressing progress is shown while VideoCompressTask runs.
            showProgress(WwUtil.getString(R.string.album_video_compressing));
        }
    }

    /**
     * Compresses on a background thread and then continues on the main thread with the result
     * dialog; params are the original, target and thumbnail paths in that order.
     */
    class VideoCompressTask extends AsyncTask<String, Void, String> {
        /**
         * Both fields are set in doInBackground and read in onPostExecute.
         */
        private String mVideoPath;
        private String mImagePath;

        @Override
        protected String doInBackground(String... params) {

            // Fewer than three params is logged and yields null.
            if (params == null || params.length < 3) {
                com.tencent.android.support.util.Log.e(TAG, "null == params", params == null ? 0 : params.length);
                return null;
            }

            String original = params[0];
            String compressed = params[1];
            String videoThumbnailPath = params[2];
            com.tencent.android.support.util.Log.d(TAG, "VideoCompressTask execute", original, compressed, videoThumbnailPath);
            String result = null;
            // Any throwable from compression is logged and result stays null.
            try {
                // 压缩视频
                CompressVideoHepler.compressing2(original, compressed);
                // The target path is used only if compression returned normally.
                result = compressed;
            } catch (Throwable e) {
                Log.d(TAG, "VideoCompressTask compressing error:", e);
            }

            // 压缩失败或压缩后的文件为空就用原始的替换
            long size = com.tencent.wework.common.utils.FileUtil.getFileSize(result);
            // A result with size 0 or less falls back to the original video.
            if (size <= 0) {
                result = original;
            }

            // Stored for onPostExecute, which reads the fields instead of its argument.
            mVideoPath = result;
            mImagePath = videoThumbnailPath;

            return mVideoPath;
        }

        @Override
        protected void onPostExecute(String filePath) {
            // Continues with the network and size dialog for the chosen file.
            showVideoCompressResultDialog(mVideoPath, mImagePath);
        }
    }

    private void showVideoCompressResultDialog(final String pathCompressed, final String videoThumbnailPath) {

        // A missing file ends the flow without a message.
        if (!com.tencent.wework.common.utils.FileUtil.isFileExist(pathCompressed)) {
            return;
        }

        // Wifi直接发送
        if (NetworkUtil.checkWifi()) {
            // On Wi-Fi the file is sent without showing its size.
            checkVideoSizeAndSend(pathCompressed, videoThumbnailPath);
            return;
        }

        long size = com.tencent.wework.common.utils.FileUtil.getFileSize(pathCompressed);
        // Stores the size of the file actually being sent.
        mMediaData.mSize = size;

        // The dialog text includes the formatted size of the file.
        String tips = String.format(WwUtil.getString(R.string.album_video_compress_result), com.tencent.wework.common.utils.FileUtil.formatFileSize(size));

        // 显示压缩后的文件大小
        DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.prompt),
                tips,
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button continues.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            checkVideoSizeAndSend(pathCompressed, videoThumbnailPath);
                        }

                    }
                });
    }

    private void checkVideoSizeAndSend(String pathCompressed, String videoThumbnailPath) {
        // The thumbnail goes into mImagePath and the chosen file into mVideoPath, so the returned
        // entry refers to the sent file.
        mMediaData.mImagePath = videoThumbnailPath;
        mMediaData.mVideoPath = pathCompressed;
        // The same media object, not a copy, goes into the one-entry list.
        CustomAlbumEngine.MediaData mediaData = mMediaData;
        List<CustomAlbumEngine.MediaData> listMedia = new ArrayList<>();
        listMedia.add(mediaData);
        // The size passed on is that of the chosen file, which may differ from mMediaData.mSize.
        final long size = com.tencent.wework.common.utils.FileUtil.getFileSize(pathCompressed);
        checkNetworTypeAndSend(size, listMedia);
    }

    private boolean checkNetworkConnected() {
        // With no connection a dialog shows the no-network text and false is returned.
        if (!NetworkUtil.isNetworkConnected()) {
            if (StringUtil.isNullOrEmpty(mNoNetWorkTips)) {
                mNoNetWorkTips = WwUtil.getString(R.string.album_send_no_network);
            }
            // The text is loaded once and reused.
            DialogUtil.showCommonDialog(this, null, mNoNetWorkTips, WwUtil.getString(R.string.common_ok), null);
            return false;
        }
        return true;
    }

    // 检查网络并发送文件
    private void checkNetworTypeAndSend(long mSize, final List<CustomAlbumEngine.MediaData> list) {
        //WIFI直接发送
        if (NetworkUtil.checkWifi()) {
            // On Wi-Fi anything is sent at once.
            sendMedia(list);
            return;
        }

        // Off Wi-Fi only files over 5,242,880 bytes ask first, e.g. 6,000,000 bytes asks and
        // 4,000,000 bytes sends directly; this applies to photos and videos alike.
        boolean isLargeVideo = mSize > WARNING_SIZE; //5M
        if (isLargeVideo) {
            DialogUtil.showCommonDialog(this,
                    null,
                    WwUtil.getString(R.string.albun_send_video_mobile_wording),
                    WwUtil.getString(R.string.common_send),
                    WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button sends; cancel leaves the user in review.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                sendMedia(list);
                            }
                        }
                    });
        } else {
            // Small files are sent without asking.
            sendMedia(list);
        }
    }

    // 是否是竖向屏幕
    private boolean isVerticalOrientation(int orientation){
        // Only exactly 90 and -90 count as landscape, so 0, 180 and 270 are treated as portrait.
        return orientation != 90 && orientation != -90;
    }

    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    /* @class */
    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/
    //ViewHolder
    static class ViewHolder {
        // 头部
        RelativeLayout headLayout;
        /**
         * Fields are filled by initUI, except roiPreview, set by initRoiPreview, and progress, set
         * by sendMedia.
         */
        Button cancelButton;
        Button flashButton;

        // 底部
        RelativeLayout cameraBottomLayout;
        Button bottomLeftButton; // 左面按钮（拍摄、重拍）
        CustomCameraButton bottomMiddleButton; // 中间按钮（确定）
        Button bottomRightButton; // 右面按钮（切换、编辑）


        ConfigurableTextView cameraErrorTip; //相机错误提示条

        /**
         * Full-screen mask flashed by the shutter animation in photo mode.
         */
        View maskView;
        // 聚焦区
        CustomCameraFocusView focusView;

        //相机预览界面
        BasicCameraPreview roiPreview;
        /**
         * Shows the captured photo in review.
         */
        ImageView photoPreview;
        /**
         * Portrait playback view; its size is changed by endInitCamera and updateVideoViewSize.
         */
        VideoView videoPreview;
        /**
         * Landscape playback view, sized in initUI and used for recordings at ±90 degrees.
         */
        VideoView videoPreviewHori;
        /**
         * Toggles between play and pause during video review.
         */
        Button playButton;

        // 封面
        ImageView coverMask;
        /**
         * Prompt texts over the camera, filled from mParam.
         */
        TextView coverText1;
        TextView coverText2;

        //水印层
        RelativeLayout watermarkLayer;

        //录制时间
        RelativeLayout timeLayout;
        /**
         * Dot that blinks every recording tick.
         */
        MaskedImageView timeRedPoint;
        ConfigurableTextView timeText;

        //进度条
        LinearLayout seekBarLayout;
        /**
         * Current and total playback time next to the seek bar.
         */
        ConfigurableTextView seekTimeCurrent;
        SeekBar seekProgress;
        ConfigurableTextView seekTimeTotal;

        /**
         * Progress dialog created by sendMedia.
         */
        Dialog progress = null;
    }

    public static class Param {

        /**
         * Extra keys read by onCreate for launches made with obtainIntent(Param).
         */
        public static final String KEY_CAMERA_SCENES = "key_camera_scenes";
        public static final String KEY_CAMERA_IS_FROM_JSAPI = "key_camera_is_from_jsapi";

        /**
         * Non-final key, also read in onCreate for the recording limit.
         */
        public static String KEY_CAMERA_RECORD_TIME = "key_camera_record_time";

        /**
         * onCreate falls back to SCENES_DEFAULT, not this value, when the intent has no scene
         * extra.
         */
        public int cameraScenes = CameraScenes.SCENES_CONVERSATION_ATTACH;
        // 是否直接进入录像状态
        public boolean isFromJsapi = false;

    }

    public static class RequestCode {
        /**
         * Request code for the paint pad, checked in onActivityResult.
         */
        public static final int REQUEST_CODE_FOR_PAINT_IMAGE = 257;
    }

    public static class ResultExtra{
        /**
         * Keys for the plain path result returned when needCustomResultMedia is set.
         */
        public static final String EXTRA_PHOTO_URL = "extra_photo_url";
        public static final String EXTRA_VIDEO_URL = "extra_video_url";
    }

    public static class CameraScenes {
        /**
         * Scene values passed under KEY_CAMERA_SCENES.
         */
        public static final int SCENES_DEFAULT = 0;
        public static final int SCENES_CONVERSATION_ATTACH = 1;
        public static final int SCENES_JSAPI = 2;
    }

    public static class CameraState {
        /**
         * Values of mCameraState: photo capture, ready to record, recording, photo review, video
         * review; fixFlashMode tests 1, 2 and 3 by number.
         */
        public static final int CAMERA_STATE_TAKE_PHOTO = 1;
        public static final int CAMERA_STATE_PRE_SHOOT_VIDEO = 2;
        public static final int CAMERA_STATE_SHOOTING_VIDEO = 3;
        public static final int CAMERA_STATE_PREVIEW_PHOTO = 4;
        public static final int CAMERA_STATE_PREVIEW_VIDEO = 5;
    }

}
