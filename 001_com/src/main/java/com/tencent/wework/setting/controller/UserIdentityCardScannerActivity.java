/*
 * Runs a full-screen camera screen that photographs an identity card or face, crops the shot to
 * the on-screen guide frame, saves it as a JPEG and returns the file path as the activity result.
 * Setup reads the source type and camera preference from the intent, checks camera permission,
 * then builds a CameraCaptureRender, binds it to the CaptureView and starts preview. A capture
 * button triggers takePicture; the picture callback crops and rotates the bitmap and posts it to a
 * main-looper Handler, which saves the file and finishes with RESULT_OK. The render is torn down
 * under a lock on back or destroy, and a screen wake lock is held between resume and pause.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.camera.CameraCaptureRender;
import com.tencent.wework.camera.CaptureView;
import com.tencent.wework.camera.ICameraRenderListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wwapi.R;

import java.io.File;
import java.util.List;

public class UserIdentityCardScannerActivity extends SuperActivity implements View.OnClickListener, ICameraRenderListener, TopBarView.IOnButtonClickedListener {


    private static final String TAG = "UserIdentityCardScannerActivity";
    /**
     * Key under which the saved JPEG path is put in the result intent.
     */
    public static class IntentData {
        public static final String EXTRA_KEY_PICTURE_SAVED_URI = "extra_key_picture_saved_uri";
    }

    public static class ExtraKey {
        public static String EXTRA_KEY_FROM_TYPE = "extra_key_from_type";
        public static String EXTRA_KEY_IS_FRONT_CAMERA_FIRST = "extra_key_is_front_camera_first";
    }

    /**
     * Source types read from EXTRA_KEY_FROM_TYPE; changeIdExample picks the guide image and tip
     * text from them, and any value it does not handle keeps the layout's defaults.
     */
    public static class FromType {
        public static final int NORMAL = 1;
        public static final int IDENTITY_CARD_FRONT = 2;
        public static final int IDENTITY_CARD_BACK = 3;
        public static final int IDENTITY_FACE = 4;
    }

    /**
     * 进来此页面的来源
     */
    protected int mFromType = FromType.NORMAL;
    /**
     * Defaults to false, so the rear-first choice is passed to initCapture unless the launching
     * intent sets the extra.
     */
    private boolean mIsFrontCameraFirst;
    protected TopBarView mTopBarView;
    protected ImageView mImageview;
    RelativeLayout mCameraContainer;
    protected TextView mTextInfo;
    private View mBtnTakePic;

    private TextView mCancelBtn;//关闭按钮
    private Button mFlashButton;
    protected String mFlashMode = Camera.Parameters.FLASH_MODE_OFF ;//默认关闭flash

    //捕获组件
    private CameraCaptureRender mCaptureRender;
    //预览
    private CaptureView mCaptureView;

    /**
     * Guards checkClean so stopping and releasing the render happens at most once even if back and
     * destroy both trigger it.
     */
    private Object mCleanLock = new Object();


    /**
     * Returns null for a null context; otherwise the intent carries the source type and a
     * popupAnimation flag, but not the front-camera extra, which callers must add themselves.
     */
    public static Intent obtainIntent(Activity context, int fromType) {
        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, UserIdentityCardScannerActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_FROM_TYPE, fromType);
        intent.putExtra("popupAnimation", true);
        return intent;
    }


    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(R.id.topbar);
        mBtnTakePic = findViewById(com.veltevio.wxwork.R.id.btn_take_pic);
        mImageview = (ImageView) findViewById(com.veltevio.wxwork.R.id.idcard);
        mTextInfo = (TextView) findViewById(com.veltevio.wxwork.R.id.text_detail);
        mCancelBtn = (TextView) findViewById(com.veltevio.wxwork.R.id.btn_cancle);
        mCameraContainer = (RelativeLayout) findViewById(com.veltevio.wxwork.R.id.id_capture_container);
        mFlashButton = (Button) findViewById(com.veltevio.wxwork.R.id.flash_button);
    }

    @Override
    public void initView() {
        super.initView();
        mBtnTakePic.setOnClickListener(this);
        mImageview.setOnClickListener(this);
        findViewById(com.veltevio.wxwork.R.id.face_mask).setOnClickListener(this);
        // The back button is handled in onTopBarViewButtonClicked, which finishes for
        // LEFT_BUTTON1.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setOnButtonClickedListener(this);

        // Uses mFromType as it is set when initView runs; NORMAL leaves the guide image and tip
        // text as the layout defines them.
        changeIdExample(mFromType);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        if (mFlashButton != null) {
            mFlashButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each tap cycles auto to on, on to off, and anything else to auto, so from
                    // the default off the first tap selects auto.
                    if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                        setFlashModel(Camera.Parameters.FLASH_MODE_ON);
                    } else if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
                        setFlashModel(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        setFlashModel(Camera.Parameters.FLASH_MODE_AUTO);
                    }
                }
            });
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly and null is returned instead of an inflated view.
        setContentView(com.veltevio.wxwork.R.layout.user_identity_card_scanner_layout);

        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (getIntent() != null) {
            mFromType = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_FROM_TYPE, FromType.NORMAL);
            // A missing extra keeps the field's current value, false by default.
            mIsFrontCameraFirst = getIntent().getBooleanExtra(UserIdentityCardScannerActivity.ExtraKey.EXTRA_KEY_IS_FRONT_CAMERA_FIRST, mIsFrontCameraFirst);
        }

        mCaptureView = (CaptureView) findViewById(com.veltevio.wxwork.R.id.capture_view);

        mCaptureView.setCaptureCallback(new CaptureView.SimpleCaptureCallback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        // Preview starts only after permission is granted; on denial a warning is shown and
        // cancelling it closes the screen.
        PermissionUtils.checkCameraPermission(new PermissionUtils.IPermissionCallback() {

            @Override
            public void call(boolean succ) {
                if (succ) {
                    startCapture(mIsFrontCameraFirst);
                } else {
                    PermissionUtils.permissionWarn(UserIdentityCardScannerActivity.this, com.veltevio.wxwork.R.string.running_permission_camera, new PermissionUtils.CancelPermissionWarningCallback() {
                        @Override
                        public void cancel() {
                            UserIdentityCardScannerActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Acquires only when no lock is held in the field, with a 10-minute timeout so the screen can
     * still dim if pause is never reached.
     */
    public void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Scan Lock");
                wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        }
    }


    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Nulling the field lets the next onResume acquire a fresh lock.
        wakeLock = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        WeworkUtil.checkVoip(true);
        acquireWakeLock(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    /**
     * Releasing is idempotent because checkClean clears mCaptureRender, so calling it from both
     * onBackClick and onDestroy is harmless.
     */
    private void releaseResource() {
        checkClean();
    }

    @Override
    public void onBackClick() {
        releaseResource();
        super.onBackClick();
    }

    @Override
    public void onDestroy() {
        releaseResource();
        super.onDestroy();
    }

    private boolean startCapture(boolean isFrontCameraFirst) {
        // The render is sized to the full screen and told the current display rotation, which it
        // uses for orientation.
        mCaptureRender = new CameraCaptureRender(this, WwUtil.getScreenWidth(), WwUtil.getScreenHeight(), getWindowManager().getDefaultDisplay().getRotation());

        // A negative init result means the camera could not be opened; the dialog's OK closes the
        // screen and the render is never bound or started.
        if (mCaptureRender.initCapture(this, isFrontCameraFirst) < 0) {
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(com.veltevio.wxwork.R.string.login_scan_open_camera_error), WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserIdentityCardScannerActivity.this.finish();
                }
            });
            return false;
        }
        mCaptureRender.bind(mCaptureView);
        mCaptureRender.startCapture();
        // Reapplies the stored flash mode; setFlashModel ignores calls made before mCaptureRender
        // exists, so this is the first point where the mode reaches the camera.
        setFlashModel(mFlashMode);
        return true;
    }


    private void checkClean() {
        synchronized (mCleanLock) {
            if (mCaptureRender != null) {
                try {
                    // Stop precedes uninit; any exception is only logged, and the field is cleared
                    // either way so a later call does nothing.
                    mCaptureRender.stopCapture();
                    mCaptureRender.uninitCapture();
                } catch (Exception e) {
                    Log.d(TAG, "stop capture error:" + e.toString());
                }
                mCaptureRender = null;
            }
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View topView, int position) {
        if (position == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void doPopDownAnimation() {
        overridePendingTransition(com.veltevio.wxwork.R.anim.persistent, com.veltevio.wxwork.R.anim.persistent);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.veltevio.wxwork.R.id.btn_take_pic) {
            // Passing true asks the render to focus before capturing.
            takePicture(true);
        } else if (id == com.veltevio.wxwork.R.id.face_mask || id == com.veltevio.wxwork.R.id.idcard) {
            doAutoFocus();
        }
    }


    protected void takePicture(boolean doAutoFocus) {
        if (mCaptureRender != null) {
            mCaptureRender.takePicture(doAutoFocus);
        }
    }


    /**
     * 触发对焦
     */
    protected void doAutoFocus() {
        if (mCaptureRender != null) {
            mCaptureRender.tryAutoFocus();
        }
    }


    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        WwLog.w(TAG, "onPictureTaken()...getPictureRotate", getPictureRotate());
        int width = 0;
        // If decoding throws, bitmap stays null and width stays 0; the crop block then fails too
        // and a null bitmap is posted, which saveAndUploadPhoto ignores.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Holds the decoded bitmap's height, sent as arg1 of the save message.
            width = bitmap.getHeight();
        } catch (Throwable t) {
        }

        // 根据扫描框，获取裁剪的实际图片
        try {
            // Maps the guide frame into bitmap pixels with the axes swapped: view x and width
            // scale by bitmap height over container width, view y and height by bitmap width over
            // container height. Example: a 1080x1920 container, guide at left 90, top 300, size
            // 900x570, and a 4000x3000 bitmap give x=250, y=625, w=2500, h=1187.5.
            float x = ((float) mImageview.getLeft()) * 1 * (((float) bitmap.getHeight()) * 1) / (((float) mCameraContainer.getWidth()) * 1);
            float y = ((float) mImageview.getTop()) * 1 * (((float) bitmap.getWidth()) * 1) / (((float) mCameraContainer.getHeight()) * 1);
            float w = ((float) mImageview.getWidth()) * 1 * (((float) bitmap.getHeight()) * 1) / (((float) mCameraContainer.getWidth()) * 1);
            float h = ((float) mImageview.getHeight()) * 1 * (((float) bitmap.getWidth()) * 1) / (((float) mCameraContainer.getHeight()) * 1);
            // With no fixed rotation, the crop region uses y and h on the bitmap's horizontal axis
            // and x and w on its vertical one (625, 250, 1187, 2500 in the example), then applies
            // the render's picture rotation; if cropping throws, the uncropped bitmap is posted.
            if (getPictureRotate() == null) {

                Matrix mtx = new Matrix();
                mtx.preRotate(mCaptureRender.getPicRotate());
                bitmap = Bitmap.createBitmap(bitmap, (int) y, (int) x, (int) h, (int) w, mtx, true);
            } else {
                // A subclass that returns a rotation skips the crop entirely and only rotates the
                // whole picture.
                bitmap = ImageUtils.rotaingImageView(getPictureRotate(), bitmap);
            }
        } catch (Throwable t) {
        }

        // The save goes through mHandler, so it runs on the main looper whatever thread delivers
        // the picture callback.
        Message msg = mHandler.obtainMessage(MsgWhat.MSG_SAVE_PHOTO);
        msg.arg1 = width;
        msg.obj = bitmap;
        mHandler.sendMessage(msg);
    }


    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void onShutter() {

    }

    /**
     * Null until capture has started and again after checkClean.
     */
    protected Camera getCamera() {
        return mCaptureRender == null ? null : mCaptureRender.getCamera();
    }

    private void changeIdExample(int type) {
        switch (type) {
            case FromType.IDENTITY_CARD_FRONT:
                mTextInfo.setText(com.tencent.wework.setting.R.string.realname_upload_indentity_card_face_tips);
                mImageview.setImageResource(com.tencent.wework.setting.R.drawable.enterprise_camera_id_front);
                break;
            case FromType.IDENTITY_CARD_BACK:
                mTextInfo.setText(com.tencent.wework.setting.R.string.realname_upload_indentity_card_back_tips);
                mImageview.setImageResource(com.tencent.wework.setting.R.drawable.enterprise_camera_id_back);
                break;
            case FromType.IDENTITY_FACE:
                mTextInfo.setText("");
                mImageview.setImageResource(com.veltevio.wxwork.R.drawable.identity_recognition_face_mask);
                break;

            default:
                break;
        }
    }

    protected String getCapturedPath() {
        // Each capture gets its own raw_<milliseconds>.jpg file under the ID card directory.
        return UserRealNameUploadIdActivity.ID_CARD_DIR + File.separator + "raw_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Returns the path to the caller in the result intent and closes the screen.
     */
    protected void onSaved(String path) {
        Intent data = new Intent();
        data.putExtra(IntentData.EXTRA_KEY_PICTURE_SAVED_URI, path);
        setResult(RESULT_OK, data);
        finish();
    }

    static class MsgWhat {
        private MsgWhat() {
        }

        public static final int MSG_SAVE_PHOTO = 1;
    }

    /**
     * Bound to the main looper; MSG_SAVE_PHOTO carries the bitmap in obj and the bitmap height
     * from onPictureTaken in arg1.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MsgWhat.MSG_SAVE_PHOTO:
                    saveAndUploadPhoto(msg.arg1, (Bitmap) msg.obj, getPictureQuality());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Full JPEG quality; subclasses may override to trade size for quality.
     */
    protected int getPictureQuality() {
        return 100;
    }

    /**
     * Null selects the crop-to-guide path in onPictureTaken; overriding with a value switches to
     * rotate-only.
     */
    protected Integer getPictureRotate() {
        return null;
    }


    protected void saveAndUploadPhoto(int width, Bitmap bitmap, int quality) {
        WwLog.w(TAG, "saveAndUploadPhoto()...", bitmap == null);
        if (bitmap == null) {
            return;
        }

        // Writes the JPEG without refreshing the media store; an empty or null path marks a failed
        // save.
        String path = TakePhotoUtil.saveImageToCameraNoRefreshMediaStore(bitmap, getCapturedPath(), quality);

        WwLog.w(TAG, "saveAndUploadPhoto()...path=", path);
        if (StringUtil.isNullOrEmpty(path)) {
            ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.save_pic_failed);
        }

        // Reached whether or not saving worked, so onSaved receives the path exactly as returned.
        onSaved(path);
    }


    protected SurfaceHolder getSurfaceHolder() {
        return mCaptureView.mHolder;
    }

    /**
     * Falls back to the screen size when no render exists, as do the two video-size getters below.
     */
    protected Point getPreviewSize() {
        return mCaptureRender == null ? new Point(WwUtil.getScreenWidth(), WwUtil.getScreenHeight()) : mCaptureRender.getPreviewSize();
    }

    protected Point getPreferredVideoSize() {
        return mCaptureRender == null ? new Point(WwUtil.getScreenWidth(), WwUtil.getScreenHeight()) : mCaptureRender.getPreferredVideoSize();
    }

    protected Point getCompatibleVideoSize() {
        return mCaptureRender == null ? new Point(WwUtil.getScreenWidth(), WwUtil.getScreenHeight())
                : mCaptureRender.getCompatibleVideoSize();
    }

    protected int getFps() {
        // 25 fps is reported when no render exists.
        return mCaptureRender == null ? 25 : mCaptureRender.getCompatibleFps();
    }


    /**
     * 使用指定宽高
     */
    protected void tryUpdatePictureSize(int width, int height) {
        if (mCaptureRender == null) {
            return;
        }
        // For any ordinary nonzero width the pair is forwarded only if it exactly matches a
        // supported picture size; a zero width sends 0,0 to the render instead. Only width is
        // tested here, not height.
        if (width * width > 0) {
            try {
                Camera camera = getCamera();
                Camera.Parameters mCameraParameters = camera.getParameters();
                if (mCameraParameters == null) {
                    return;
                }
                List<Camera.Size> supportedImageSizes = mCameraParameters.getSupportedPictureSizes();
                if (WwUtil.isEmpty(supportedImageSizes)) {
                    return;
                }
                boolean isSupported = false;
                for (Camera.Size size : supportedImageSizes) {
                    if (size.width == width && size.height == height) {
                        isSupported = true;
                        break;
                    }
                }
                if (isSupported) {
                    mCaptureRender.tryUpdatePictureSize(width, height);
                }
            } catch (Exception e) {
                // Errors such as a null camera or a failed parameter read are logged and the
                // picture size stays unchanged.
                WwLog.w(TAG, "tryUpdatePictureSize", e);
            }
        } else {
            mCaptureRender.tryUpdatePictureSize(0, 0);
        }
    }

    /**
     * 是否支持拍摄视频时拍比当前更高质量的照片
     */
    protected boolean isVideoSnapshotSupported() {
        return mCaptureRender != null && mCaptureRender.isVideoSnapshotSupported();
    }

    @Override
    public void onCameraError() {
    }

    private void setFlashModel(String mode) {
        // Does nothing before the render exists or when the layout has no flash button, and in
        // that case mFlashMode is left unchanged.
        if (mCaptureRender == null || mFlashButton == null) {
            return;
        }

        WwLog.i(TAG, "setFlashModel:" + mode);
        mFlashMode = mode;
        switch (mFlashMode) {
            case Camera.Parameters.FLASH_MODE_OFF:
                mFlashButton.setBackgroundResource(com.veltevio.wxwork.R.drawable.custom_camera_flash_off_shadow);
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                mFlashButton.setBackgroundResource(com.veltevio.wxwork.R.drawable.custom_camera_flash_auto_shadow);
                break;
            case Camera.Parameters.FLASH_MODE_ON:
            // Torch shares the on icon; an unrecognised mode keeps the current icon but is still
            // passed to the render.
            case Camera.Parameters.FLASH_MODE_TORCH:
                mFlashButton.setBackgroundResource(com.veltevio.wxwork.R.drawable.custom_camera_flash_on_shadow);
                break;
            default:
                break;
        }
        mCaptureRender.setFlashLightMode(mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 100, permission is checked again; if it is now granted preview
            // starts, otherwise the screen closes without a warning.
            case 100:
                PermissionUtils.checkCameraPermission(new PermissionUtils.IPermissionCallback() {
                    @Override
                    public void call(boolean succ) {
                        if (succ) {
                            startCapture(mIsFrontCameraFirst);
                        } else {
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
