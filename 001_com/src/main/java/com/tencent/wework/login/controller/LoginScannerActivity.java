/*
 * Runs a camera QR scanner screen that opens the camera once its preview surface exists, lets a
 * capture handler decode frames, and routes each decoded string to desktop login, contact,
 * payment, web or mini-app flows. Decoded text enters through handleDecode, passes a scan-helper
 * check, and then doHandleDecode matches it against URL prefixes. Login keys go to loginScan,
 * which calls the login service and opens the confirm screen on success. Album images and a debug
 * auto-scan file feed the same path. Camera, decode handler, torch and wake lock are released on
 * pause, back, surface loss and destroy, and rebuilt in onResume or surfaceCreated, with
 * hasSurface deciding which of the two starts the camera.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.decoding.CaptureActivityHandler;
import com.fenletro.app.zxing.decoding.IScanActivity;
import com.fenletro.app.zxing.view.ViewfinderView;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.qbar.QbarNative;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.QBarUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.namecard.NameCardLightTip;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.enterprise.redenvelopes.controller.BuyLishiFailedActivity;
import com.tencent.wework.enterprise.redenvelopes.model.LishiWxPayHelper;
import com.tencent.wework.friends.controller.QRCodeVisitingCardActivity;
import com.tencent.wework.login.R;
import com.tencent.wework.login.api.LoginInjector;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.controller.QrScanResultActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.foundation.callback.IGetUserOrWeixinCallback;
import com.tencent.weworklocal.foundation.callback.ILoginByQrCodeCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.IOException;
import java.util.List;

import moai.ocr.model.FlashLightMode;

/**
 * Acts as its own surface callback, click listener, top-bar listener and scan host, so the capture
 * handler and camera callbacks all call back into this one object.
 */
public class LoginScannerActivity
        extends SuperActivity
        implements SurfaceHolder.Callback, View.OnClickListener, IScanActivity, TopBarView.IOnButtonClickedListener, LoginInjector.ILoginScanActivity {
    /**
     * Request codes for startActivityForResult: SELECT_QR_IAMGE is routed in onActivityResult to
     * onSelectQrImage, and LOGIN_QR is used by startScannerFromLoginConfig.
     */
    public static class RequestCode {
        public final static int SELECT_QR_IAMGE = 1000;
        public final static int LOGIN_QR        = 1001;
    }

    /**
     * Intent extra keys; QR_RESULT carries a scan-login URL back to the caller in handleScanLogin,
     * and FROM_LOGIN is also forwarded to the album picker.
     */
    public static class ExtraKey {
        public static String QR_RESULT        = "qr_result";
        public static String FROM_FRIEND_ADD = "from_friend_add";
        public static String FROM_LOGIN       = "from_login";
    }

    private static final String TAG                = "loginScan";
    /**
     * Applied to both the left and right channels of the beep player, so the beep plays at a tenth
     * of full stream volume.
     */
    private static final float  BEEP_VOLUME        = 0.10f;
    /**
     * Vibration length in milliseconds used after a successful login scan.
     */
    private static final long   VIBRATE_DURATION   = 200L;
    private              String characterSet;
    private TopBarView     mTopBarView = null;
    //新二维码   添加好友
    private TextView       mQRText     = null;
    private ImageView      mQRImage    = null;
    private                SurfaceView mSurfaceView                                       = null;
    private                RelativeLayout mNoNetworkFrame              = null;
    /**
     * Guards loginScan so only one login request is in flight; it is set before the asynchronous
     * call and cleared in its callback whatever the outcome.
     */
    private                boolean mIsTryLoginScan = false;
    /**
     * Set to true in initData whatever the launch intent says, so in initView the my-QR entrance
     * depends only on the scheme host.
     */
    private                boolean         mIsFromFriendAdd               = false;
    /**
     * Read from the launch intent in initData; it hides the my-QR entrance and is passed on to the
     * album picker.
     */
    private                boolean         mIsFromLogin                   = false;
    /**
     * Held while the screen is resumed and released in onPause; null whenever no lock is held.
     */
    private PowerManager.WakeLock wakeLock                                       = null;
    /**
     * Mirrors the torch switch: ALWAYS while the light tip is switched on, OFF otherwise.
     */
    protected              FlashLightMode  mFlashLightMode                = FlashLightMode.OFF;
    /**
     * 闪光灯开关状态条
     */
    private NameCardLightTip mLightTip;
    /**
     * Whether the light tip is currently shown; notifyLightToShow and closeLight keep it in step
     * so show() is only called when the state actually changes.
     */
    private boolean          mIsLightShow                   = false;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
     * starting the camera at once or waiting for the surface callback.
     */
    private boolean          hasSurface;
    /**
     * Beep player; stays null when the ringer is not in normal mode or when preparing the sound
     * failed, and playBeepSoundAndVibrate then skips the beep.
     */
    private MediaPlayer      mediaPlayer;
    private boolean          playBeep;
    private boolean          vibrate;
    /**
     * Overwritten in initData from the extra_scheme_jump_host extra, so it can become null when
     * that extra is absent; isFromLishiPayScheme checks for null.
     */
    private String           mSchemeHost                    = "";

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Handler getHandler() {
        // May be null before the camera is opened and after releaseResource, so callers such as
        // notifyLightToShow check it first.
        return handler;
    }

    public boolean isLoginActivity() {
        // Reads the launch intent on every call instead of the cached mIsFromLogin field.
        return getIntent().getBooleanExtra(ExtraKey.FROM_LOGIN, false);
    }

    @Override
    public void doPopDownAnimation() {
        // Uses the same persistent animation for entering and leaving, so the screen does not
        // slide when it closes.
        this.overridePendingTransition(R.anim.persistent, R.anim.persistent);
    }

    /**
     * Decode handler built in doInitCamera and quit and nulled in releaseResource; it exists only
     * while the camera is open.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView         mViewfinderView;

    @Override
    public void bindView() {
        super.bindView();
        // Looks up the views that initView, initLightTips and updateNoNetworkFrame dereference, so
        // it has to run before them.
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mTopBarView = (TopBarView) findViewById(R.id.topbar);
        mNoNetworkFrame = (RelativeLayout) findViewById(R.id.net_fail);
        mLightTip = (NameCardLightTip) findViewById(R.id.light_tips);
    }

    @Override
    public void initView() {
        super.initView();
        // The back icon is handled as LEFT_BUTTON1 in onTopBarViewButtonClicked, which finishes
        // the screen.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.conversation_menu_scan);
        mTopBarView.setOnButtonClickedListener(this);
        // Shows the no-network frame and stops the scan animation when offline, otherwise hides
        // the frame and starts the animation.
        updateNoNetworkFrame();

        //使用新二维码样式 去掉文字
        findViewById(R.id.text_title).setVisibility(View.GONE);
        findViewById(R.id.scan_icon).setVisibility(View.GONE);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.friends_scan_add);
        // The right button opens the album picker through doUsePicInAlbum so a QR code can be read
        // from a saved image.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, -1, R.string.common_album);
        // The my-QR text and image are bound only when the screen was not opened from the payment
        // scheme host; otherwise mQRText and mQRImage stay null.
        if (mIsFromFriendAdd && !isFromLishiPayScheme()) {
            handMyQrEntrance();
            mQRText = (TextView) findViewById(R.id.text_qr);
            mQRImage = (ImageView) findViewById(R.id.image_qr);
            mQRText.setOnClickListener(this);
            mQRImage.setOnClickListener(this);
        }
        initLightTips();
        initPinch();
        // A touch on the viewfinder asks for an immediate autofocus; returning false lets the
        // touch continue to other listeners.
        mViewfinderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (handler != null) {
                    handler.autoFocusDelay(0);
                }
                return false;
            }
        });
    }

    private void initLightTips() {
        // Each tap flips the tip's switch and then sets the camera torch to match, so the switch
        // state and mFlashLightMode stay in step.
        mLightTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLightTip.switchLight(!mLightTip.isSwitchOn());
                if (mLightTip.isSwitchOn()) {
                    mFlashLightMode = FlashLightMode.ALWAYS;
                    CameraManager.get().setFlashLightMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    mFlashLightMode = FlashLightMode.OFF;
                    CameraManager.get().setFlashLightMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
        });
    }

    private void initPinch() {
        // Pinch zoom: the detector's scale factor is multiplied by 100 and rounded before it is
        // passed to zoomScale, so a factor of 1.05 gives 105 and 0.9 gives 90.
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to report onScale calls for this gesture.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                WwLog.d(TAG, "onScale", detector.getScaleFactor());
                // Factors below 0.01 are ignored; returning false tells the detector the event was
                // not handled, so it keeps accumulating movement.
                if (detector.getScaleFactor() < 0.01f) {
                    return false;
                }
                CameraManager.get().zoomScale(Math.round(detector.getScaleFactor() * 100));
                return true;
            }
        });
        // Pinch gestures are read on drag_layout, and the detector's own return value decides
        // whether the touch is consumed.
        findViewById(R.id.drag_layout).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scaleGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * 处理二维码入口显示条件
     */
    private void handMyQrEntrance() {
        // The my-QR entrance is hidden when the scanner was opened from login or when the QR-code
        // feature is switched off in config.
        int visibility =  mIsFromLogin || !WwConfig.isIsEnableQrcode() ? View.GONE : View.VISIBLE;
        //扫一扫 我的二维码入口
        ViewUtil.setViewVisibility(findViewById(R.id.qr_warp), visibility);
    }

    private boolean isFromLishiPayScheme(){
        // Compares only when the host is non-null, because initData can set mSchemeHost to null.
        return mSchemeHost != null && mSchemeHost.equals("hongbaoPay");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the scan frame after a rotation or other configuration change so it matches the
        // new view size.
        drawViewfinder();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // 先进行布局初始化
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The landscape layout comes from a different package's resource class than the
            // portrait one.
            setContentView(com.veltevio.wxwork.R.layout.login_scanner_layout_landscape);
        }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.login_scanner_layout);
        }
        return null;
    }

    @Override
    public void initData(Context applicationContext, AttributeSet viewAttrs) {
        super.initData(applicationContext, viewAttrs);
        mIsFromFriendAdd = true;
        // Initialises the CameraManager singleton before any CameraManager.get() call in this
        // screen.
        CameraManager.init(getApplication());
        // Starts false so that the first surfaceCreated callback is the one that opens the camera.
        hasSurface = false;
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        if (surfaceView != null) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.addCallback(this);
                // Push-buffer surfaces are what the camera preview needs on older Android
                // versions; on newer ones the type is deprecated and set automatically.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The beep is enabled only in normal ringer mode; in silent or vibrate mode playBeep stays
        // false, so initBeepSound creates no player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        Intent intent = getIntent();
        if (intent != null) {
            mSchemeHost = intent.getStringExtra("extra_scheme_jump_host");
            mIsFromLogin = intent.getBooleanExtra(ExtraKey.FROM_LOGIN, false);
        }
        // Runs the debug auto-scan once at start-up; it does nothing unless the config flag is on.
        handlePcLoginAutoScan();
    }

    private void handlePcLoginAutoScan() {
        // Only active when IS_OPEN_AUTO_PC_SCAN is set; with that flag doHandleDecode ignores
        // camera results, so logging in only happens through this file.
        if (!WwConfig.IS_OPEN_AUTO_PC_SCAN) {
            return;
        }
        // Reads a fixed file named pcQrImage.jpg from the scanTest subdirectory of the app's root
        // directory.
        final String qrImageFile = FileUtil.getRootSubDirPath("scanTest") + "pcQrImage.jpg";
        if (!FileUtil.isFileExist(qrImageFile)) {
            ToastUtil.showToast("pc 登录二维码文件不存在", 2);
            return;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(qrImageFile);
        if (bitmap == null) {
            ToastUtil.showToast("获取登录二维码文件失败", 2);
            return;
        }
        QBarUtil.asyncScanQrImage(bitmap, new QBarUtil.IQrCallback() {
            @Override
            public void onQrResult(String type, String qrCodeResult) {
                // The bitmap is recycled as soon as the decode result arrives, since it is no
                // longer needed.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (qrCodeResult == null) {
                    ToastUtil.showToast("二维码识别失败", 2);
                } else {
                    // Each substring index equals the length of its prefix (46, 41 and 42), so
                    // only the text after key= is passed on; a result matching none of the
                    // prefixes goes to loginScan whole.
                    if (qrCodeResult.startsWith("http://wx.wework.qq.com/cgi-bin/crtx_auth?key=")) {
                        qrCodeResult = qrCodeResult.substring(46);
                    } else if (qrCodeResult.startsWith("http://wx.wework.qq.com/cgi-bin/auth?key=")) {
                        qrCodeResult = qrCodeResult.substring(41);
                    } else if (qrCodeResult.startsWith("http://wx.wework.qq.com/cgi-bin/error?key=")) {
                        qrCodeResult = qrCodeResult.substring(42);
                    }
                    loginScan(qrCodeResult);
                }
            }
        });
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    public void acquireWakeLock(Context context) {
        // Creates and acquires the lock only once; the ten-minute timeout lets the lock expire
        // even if onPause never releases it.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // SCREEN_BRIGHT_WAKE_LOCK is a deprecated level that keeps the screen on at full
                // brightness during scanning.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Scan Lock");
                wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        }
    }

    public void releaseWakeLock() {
        // isHeld is checked because a timed lock may already have expired, and releasing an unheld
        // wake lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public void onResume() {
        super.onResume();
        WeworkUtil.checkVoip(true);
        mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        WwLog.d(TAG, "onResume hasSurface=" + hasSurface);
        // If the surface survived the pause the camera is started now; otherwise surfaceCreated
        // will start it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Acquired on every resume and paired with releaseWakeLock in onPause.
        acquireWakeLock(this);
        updateNoNetworkFrame();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The torch is turned off first, while the camera driver is still open, before
        // releaseResource closes it.
        closeLight();
        releaseResource();
        releaseWakeLock();
    }

    private void releaseResource() {
        // Can be called several times from pause, back, surface loss and destroy; the handler is
        // nulled, so later calls skip it and doInitCamera builds a new one.
        if (mViewfinderView != null) {
            mViewfinderView.stopScanAnimation();
        }
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager mCameraManager = CameraManager.get();
        if (mCameraManager != null) {
            // Closes the camera so other apps and the next resume can open it.
            mCameraManager.closeDriver();
        }
    }

    private void closeLight() {
        // Acts only when the torch switch is on: it flips the switch off, hides the tip, resets
        // the mode and turns the camera torch off.
        if (mLightTip != null && mLightTip.isSwitchOn()) {
            mLightTip.switchLight(!mLightTip.isSwitchOn());
            mIsLightShow = false;
            mLightTip.show(mIsLightShow);
            mFlashLightMode = FlashLightMode.OFF;
            CameraManager.get().setFlashLightMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    @Override
    public void onBackClick() {
        // Frees the camera before the normal back handling closes the screen.
        releaseResource();
        super.onBackClick();

    }

    @Override
    public void onDestroy() {
        releaseResource();
        // The beep player is released only here and not in onPause, so the sound survives pause
        // and resume.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    @Override
    public void notifyLightToShow(final boolean dark) {
        // A null handler means the camera is not running, so there is no light tip to update.
        if (this.getHandler() == null) {
            return;
        }
        // The update is posted through the decode handler, so the view changes run on that
        // handler's looper.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The tip is only moved or toggled while the torch is off; once the user turns the
                // torch on, the tip stays as it is.
                if (mLightTip != null && !mLightTip.isSwitchOn()) {
                    locateLightTip();
                    // Dark with the tip hidden shows it, and bright with the tip shown hides it;
                    // any other combination makes no call.
                    if (dark && !mIsLightShow) {
                        mIsLightShow = true;
                        mLightTip.show(mIsLightShow);
                    }
                    if (!dark && mIsLightShow) {
                        mIsLightShow = false;
                        mLightTip.show(mIsLightShow);
                    }
                }
            }
        });
    }

    private void locateLightTip() {
        try {
            // Places the tip 70dp above the bottom of the scan frame: with the frame bottom at
            // 900px and a density of 3 (210px), topMargin becomes 690. Any throwable, such as
            // layout params that are not margin params, is swallowed.
            Rect frameRect = this.getViewfinderView().getScanFrame();
            if (frameRect == null) {
                return;
            }
            if (mLightTip == null) {
                return;
            }
            int adjust = 0 - WwUtil.dip2px(70);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLightTip.getLayoutParams();
            marginLayoutParams.topMargin = frameRect.bottom + adjust;
        } catch (Throwable e) {
        }
    }

    @Override
    public void setHasFindContact(boolean hasFindContact) {
    }

    @Override
    public void zoom(int zoom) {
        try {
            CameraManager.get().zoomScale(zoom);
        } catch (Exception e) {
            Log.w("zoom", e);
        }
    }

    @Override
    public void handleDecode(final String result, final String type, final byte[] rawImage, final boolean isPreview, final boolean fromAlbum) {
        WwLog.d(TAG, "handleDecode result", result, "type", type);
        // The scan helper looks at the result first; a token-verify result closes the scanner, and
        // any other result goes to doHandleDecode with fromAlbum false.
        ScanHelper.needGetUrlActionCodeWithCheck(this, result, type, new ScanHelper.ScanHandler() {

            @Override
            public boolean handleDecode(String result, String type, boolean isTokenVerify) {
                if (isTokenVerify) {
                    LoginScannerActivity.this.finish();
                } else {
                    doHandleDecode(result, type, false);
                }
                return true;
            }
        });
    }

    @Override
    public QbarNative getQbarNative() {
        return handler.getQbarNative();
    }

    @Override
    public Rect getTargetRect() {
        // The scan frame is shifted down by the top bar height, so a frame top of 300 with a 150px
        // bar gives 450; null is passed on when there is no frame yet.
        if (this.getViewfinderView() != null) {
            Rect rect = this.getViewfinderView().getScanFrame();
            if (rect == null) {
                return rect;
            }
            rect.top += mTopBarView.getHeight();
            rect.bottom += mTopBarView.getHeight();
            return rect;
        }
        return null;
    }

    @Override
    public Rect getPreViewRect() {
        // Built from the preview surface's position and size; it stays an empty rect when onResume
        // has not yet looked up mSurfaceView.
        Rect rect = new Rect();
        if (mSurfaceView != null) {
            rect.left = mSurfaceView.getLeft();
            rect.top = mSurfaceView.getTop();
            rect.right = rect.left + mSurfaceView.getWidth();
            rect.bottom = rect.top + mSurfaceView.getHeight();
        }
        return rect;
    }

    protected void doHandleDecode(final String result, final String type, final boolean fromAlbum) {
        // While the auto-scan debug flag is on, every decoded result is ignored here.
        if (WwConfig.IS_OPEN_AUTO_PC_SCAN) {
            return;
        }
        // Null or empty text is logged and dropped, and decoding is not restarted.
        if (TextUtils.isEmpty(result)) {
            WwLog.log(5, TAG, "handleDecode result is null!");
            return;
        }
        // jumpWxCodeScan gets the first chance at the result, with 2 passed for album scans and 1
        // for camera scans; a true return means it has handled the result.
        if (JumpUtils.jumpWxCodeScan(this, type, result, true, new Runnable() {
            @Override
            public void run() {
            }
        }, fromAlbum ? 2 : 1)) {
            return;
        }
        WwLog.log(4, TAG, "handleDecode qrCode: " + result);
        // The host is used below by the SSO host check and by the third-party notice.
        Uri uri = Uri.parse(result);
        String host = uri.getHost();
        // The three key-bearing prefixes are cut at their exact lengths, the same way the
        // auto-scan path cuts them.
        if (result.startsWith("http://wx.wework.qq.com/cgi-bin/crtx_auth?key=")) {
            loginScan(result.substring(46));
        } else if (result.startsWith("http://wx.wework.qq.com/cgi-bin/auth?key=")) {
            loginScan(result.substring(41));
        } else if (result.startsWith("http://wx.wework.qq.com/cgi-bin/error?key=")) {
            loginScan(result.substring(42));
        } else if (result.startsWith("https://gov.weixin.qq.com/login_pc?key=")) {
            // The key runs from index 39 up to the first &, and saas_key comes from the query, so
            // prefix plus abc&saas_key=xyz gives key abc and saasKey xyz.
            loginScan(result.substring(39).split("&")[0], uri.getQueryParameter("saas_key"));
        } else if (result.startsWith("https://open.weixin.qq.com/connect/confirm")) {
            // This confirm link is not opened itself; an admin scan page opens instead and the
            // scanner closes.
            CommonWebViewActivity.startWebActivity(null, WwUtil.getValidUrl("http://wwlocal.qq.com/wework_admin/wechat_scan"));
            finish();
        } else if (result.contains("/wwopen/sso/confirm") && host != null
                // the device id goes only to the app's own server, or the host itself or its subdomains
                && (WwUtil.needValidateHost(host) || host.equals("work.weixin.qq.com") || host.endsWith(".work.weixin.qq.com"))) {
            // The device id is appended to the scanned URL, and the page opens in the common web
            // activity before the scanner finishes.
            JsWebActivity.startWebActivityForCommon(WwUtil.APPLICATION_CONTEXT, "", result + "&deviceid=" + WwUtil.getImei(), 3, true);
            finish();
        } else if (result.startsWith("https://work.weixin.qq.com/u/")) {
            // Personal card links go to the scan helper, which checks SaaS login before handling
            // the friend code.
            ScanHelper.handleFriendQrCodeWithSaasCheck(this, result);
        } else if (result.contains("/wework_admin/hongbao_lishi_pay?param=")) {
            // The sign string is everything after param=, so .../hongbao_lishi_pay?param=S1 gives
            // S1; the scanner finishes without waiting for the purchase callback.
            int index = result.indexOf("/wework_admin/hongbao_lishi_pay?param=");
            int endIndex = index + "/wework_admin/hongbao_lishi_pay?param=".length();
            final String signString = result.substring(endIndex);
            LishiWxPayHelper.sendLishiBuyAndPay(signString, new LishiWxPayHelper.LishiBuyAndPayCallback() {
                @Override
                public void onLishiBuyResult(int errCode, String errMsg) {
                    if (errCode != 0) {
                        // Only a non-zero error code opens the failure screen.
                        BuyLishiFailedActivity.startActivity(errCode, errMsg);
                    }
                    WwLog.e(TAG, "sendLishiBuyAndPay error ", errCode);
                }
            });
            finish();
        } else if (result.startsWith("http://weixin.qq.com/r/") || result.startsWith("https://weixin.qq.com/r/")) {
            // The contact lookup runs only when a local profile exists.
            if (AccountHelper.isProfileExist()) {
                ContactService.getService().GetContactByWXCode(result, new IGetUserOrWeixinCallback() {
                    @Override
                    public void onResult(int errCode, User user, byte[] duizhangCode) {
                        // Code 0 with a user opens the contact detail with source 103; code 0
                        // without a user shows a tip dialog; 10006 shows the token-verify dialog;
                        // any other code shows the third-party notice, whose button finishes the
                        // screen.
                        if (errCode == 0) {
                            if (user != null) {
                                ContactDetailActivity.startByFriendType(LoginScannerActivity.this, user, 103);
                                finish();
                            } else {
                                DialogUtil.showCommonDialog(LoginScannerActivity.this, WwUtil.getString(R.string.qr_weixin_code_tips_msg), null, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            }
                        } else if (errCode == 10006) {
                            TokenVerifyJumper.showTokenVerifyDialog(LoginScannerActivity.this);
                        } else {
                            WwLog.e(TAG, "GetContactByWXCode error ", errCode);
                            JumpUtils.checkJumpThirdPartyAppNotice(LoginScannerActivity.this, Uri.parse(result).getHost(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        } else if (result.startsWith("http://weixin.qq.com/g/")) {
            // Group-chat and face-to-face payment codes are handed to the SDK, and the scanner
            // stays open.
            boolean res = WXSDKEngine.getSingleInstance().sendScanResultToWx(result);
            WwLog.d(TAG, "sendScanResultToWx WEIXIN_CHATROOM", res);
        } else if (result.startsWith("https://wx.tenpay.com/f2f")) {
            boolean res = WXSDKEngine.getSingleInstance().sendScanResultToWx(result);
            WwLog.d(TAG, "sendScanResultToWx WEIXIN_F2F_PAY", res);
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            // Meeting share links need a SaaS login check for scene 1207 and jump only when it
            // returns 0; the return keeps them out of the generic URL handling below.
            if (Meetinghelper.isVoipMeetingAppointShareUrl(result)) {
                LoginSaasManager.getInstance().checkSaasLoginWithSence(this, 1207, new LoginSaasManager.ISaasLoginCallback() {

                    @Override
                    public void onResult(int ret, int ssoErrCode, String url, LoginSaasParm loginSaasParm) {
                        if (ret != 0) {
                            return;
                        }
                        Meetinghelper.jumpToVoipMeetingDetailByAppointShareLink(result);
                    }
                });
                return;
            }
            // Scan-login URLs are sent back to the caller as the activity result; any other URL
            // opens in a web page only when the third-party notice check returns true.
            if (UrlUtil.isScanLoginUrl(result)) {
                handleScanLogin(result);
            } else if (JumpUtils.checkJumpThirdPartyAppNotice(this, host, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })) {
                QBarUtil.startWebActivity(result);
                finish();
            }
        } else if (result.startsWith("zipapp://appid.")) {
            WwLog.w(TAG, "HandleDecode, is a zipapp url");
            String strAppid = result.substring(15);
            long iAgentid = -1l;
            int slashIndex = strAppid.indexOf("/");
            String strAgentid = slashIndex >= 0 ? strAppid.substring(0, slashIndex) : strAppid;
            try {
                iAgentid = Long.parseLong(strAgentid);
            } catch (NumberFormatException e) {
                QrScanResultActivity.start(this, result);
                finish();
                return;
            }

            OpenApiEngine.fetchAppInfoByAgentId(iAgentid, new OpenApiEngine.IFetchAppInfoCallback() {
                @Override
                public void onFetchAppInfo(AppItemData appItemData) {
                    // A found app starts as a widget with the scanned URL in its window extra; a
                    // null lookup shows the no_zipapp message. The scanner is not finished on
                    // either path.
                    if (appItemData != null) {
                        MultiWindows.WindowExtra extra = ZipAppManager.INSTANCE.getWindowExtra(String.valueOf(appItemData.appOpenId), result);
                        MultiWindows.INSTANCE.checkUpdateAndStartWidget(appItemData, extra, LoginScannerActivity.this);
                    } else {
                        WwLog.e(TAG, "fetchAppInfo return null zipapp");
                        QrScanResultActivity.start(LoginScannerActivity.this, getString(R.string.no_zipapp));
                    }
                }
            });
        } else if (!TextUtils.isEmpty(result)) {
            // Any other non-empty text is shown as plain text on the result screen.
            QrScanResultActivity.start(this, result);
            finish();
        } else {
            handler.reStartPreviewAndDecode();
        }
    }

    private void handleScanLogin(String result) {
        // Returns RESULT_OK with the URL under QR_RESULT; startScannerFromLoginConfig starts the
        // scanner for this result with LOGIN_QR.
        Intent data = new Intent();
        data.putExtra(ExtraKey.QR_RESULT, result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initCamera(final SurfaceHolder surfaceHolder) {
        // The callback runs doInitCamera whatever the grant flag is, so a denied permission
        // surfaces as the camera-error dialog.
        PermissionUtil.checkCameraPermission(this, new PermissionUtil.AllwaysCallback() {
            @Override
            public void call(boolean win) {
                doInitCamera(surfaceHolder);
            }
        });
    }

    private boolean doInitCamera(SurfaceHolder surfaceHolder) {
        boolean initCameraOk = true;
        SurfaceView previewSurface = (SurfaceView) findViewById(R.id.preview_view);
        // The preview is painted black until the first preview frame arrives, and the frame
        // handler below clears the background.
        previewSurface.setBackgroundColor(WwUtil.getColor(R.color.black));
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // An existing handler is reused, so a second surface or resume does not create another
            // one.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, true, QBarUtil.getScanType());
            }
        } catch (Exception ioe) {
            WwLog.w(TAG, ioe.getMessage());
            initCameraOk = false;
        }
        // When opening fails, the preview is hidden, the viewfinder is hidden and its animation
        // stopped, and the dialog's OK button finishes the screen.
        if (!initCameraOk) {
            findViewById(R.id.preview_view).setVisibility(View.GONE);
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.login_scan_open_camera_error), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            mViewfinderView.setVisibility(View.INVISIBLE);
            mViewfinderView.stopScanAnimation();
        } else {
            // One-shot listener: the first preview frame clears the black background, unregisters
            // itself by passing null, restarts decoding and refreshes the network frame.
            CameraManager.get().requestPreviewFrame(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    findViewById(R.id.preview_view).setBackgroundDrawable(null);
                    CameraManager.get().requestPreviewFrame(null, 0);
                    if (handler != null) {
                        handler.reStartPreviewAndDecode();
                    }
                    updateNoNetworkFrame();
                }
            }, 0);
        }
        return initCameraOk;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera; later callbacks while hasSurface is true are
        // ignored.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera when the surface goes away and resets the flag, so the next onResume
        // waits for a new surface.
        if (hasSurface) {
            releaseResource();
            hasSurface = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }

    @Override
    public int getFromPage() {
        return 0;
    }

    @Override
    public void setLoginScanDecodeCallback(LoginInjector.LoginScanDecodeCallback callback) {

    }

    @Override
    public long getTotalTimeStart() {
        return 0;
    }

    @Override
    public void reStartPreviewAndDecode() {
    }

    @Override
    public void showResult(String rawResult) {

    }

    @Override
    public void showOcring() {
    }

    @Override
    public boolean isScanCard() {
        return false;
    }

    private void initBeepSound() {
        // The player is created once, and only when the beep is enabled.
        if (playBeep && mediaPlayer == null) {
            // 提示音在音乐流上播放
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepared synchronously; on IOException the player is released and nulled, so
                // later beeps are skipped.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            } finally {
                try {
                    // The raw resource descriptor is closed on success and on failure, and a
                    // failing close is ignored.
                    file.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Called only after a successful login scan; the beep is skipped when no player was
        // prepared.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // vibrate is set to true in initData, so the vibration runs on every call.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public static boolean startScanner(Activity activity) {
        // Returns false and starts nothing for a null activity; the popupAnimation extra asks for
        // the pop-up transition.
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(activity, LoginScannerActivity.class);
        intent.putExtra("popupAnimation", true);
        activity.startActivity(intent);
        return true;
    }

    public static boolean startScannerFromFriend(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(activity, LoginScannerActivity.class);
        intent.putExtra("popupAnimation", true);
        // Marks the launch as coming from friend adding.
        intent.putExtra(ExtraKey.FROM_FRIEND_ADD, true);
        activity.startActivity(intent);
        return true;
    }

    public static boolean startScannerFromLoginConfig(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(activity, LoginScannerActivity.class);
        intent.putExtra("popupAnimation", true);
        intent.putExtra(ExtraKey.FROM_LOGIN, true);
        // Started for result, so a scan-login URL from handleScanLogin comes back to this activity
        // under LOGIN_QR.
        activity.startActivityForResult(intent, RequestCode.LOGIN_QR);
        return true;
    }

    @Override
    public void onRtxLogin(String url) {
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int btnId) {
        // The back icon closes the screen, the right button opens the album, and any other button
        // does nothing.
        switch (btnId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doUsePicInAlbum();
                break;
            default:
                break;
        }
    }

    public void loginScan(final String key, final String saasKey) {
        // A null key or a request already in flight drops the call; the flag is set before the
        // asynchronous request so a second decode cannot start another one.
        if (mIsTryLoginScan || key == null) {
            WwLog.w(TAG, "loginScan return code: ", key, " mIsTryLoginScan: ", mIsTryLoginScan, "saasCode: ", saasKey);
            return;
        }
        mIsTryLoginScan = true;
        LoginService lService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
        WwLog.i(TAG, "loginScan code: ", key);
        lService.LoginByQrCode(key, 1, new ILoginByQrCodeCallback() {
            @Override
            public void onResult(int error, int extra) {
                WwLog.i(TAG, "loginScan erro:", error, extra);
                mIsTryLoginScan = false;
                if (error == 0) {
                    playBeepSoundAndVibrate();
                    // On success the beep and vibration play, then the confirm screen opens with
                    // the key, source 2, the service's extra value and the SaaS key before the
                    // scanner finishes.
                    LoginPcActivity.startLoginPcActivity(LoginScannerActivity.this, key, 2, extra, saasKey);

                    //成功之后的处理
                    finish();
                } else {
                    // On failure the error code is turned into a toast message and decoding
                    // restarts so the user can scan again.
                    String info = AccountHelper.interpretLoginErrorCode(error, 0, 0, "");
                    ToastUtil.showToast(info, 3);
                    handler.reStartPreviewAndDecode();
                }
            }
        });
    }

    @Override
    public void loginScan(final String key) {
        // Passes an empty SaaS key.
        loginScan(key, "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the my-QR text and image have this listener, and they are registered only when that
        // entrance is bound in initView.
        if (id == R.id.image_qr || id == R.id.text_qr) {
            doSeeSelfQRCode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.SELECT_QR_IAMGE:
                onSelectQrImage(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void doSeeSelfQRCode() {
        QRCodeVisitingCardActivity.showQRCodeCardWithOutScanMenu(this);
    }

    private void doUsePicInAlbum() {
        // Opens the picker for a single still image with preview and video disabled and scan mode
        // on.
        Intent intent = CustomAlbumActivity.obtainSelectMediaIntent(this, WwUtil.getString(R.string.common_ok), "", 1, false, 1);
        intent.putExtra("extra_key_preview_has_bottom_bar", false);
        intent.putExtra("extra_key_is_preview_for_expression", false);
        intent.putExtra("extra_key_use_for_scan", true);
        intent.putExtra("extra_key_has_video", false);
        intent.putExtra(ExtraKey.FROM_LOGIN, mIsFromLogin);
        startActivityForResult(intent, RequestCode.SELECT_QR_IAMGE);
    }

    private void onSelectQrImage(int requestCode, Intent data) {
        // The requestCode parameter holds the result code; only RESULT_OK with at least one path
        // continues, and just the first image is scanned.
        if (Activity.RESULT_OK == requestCode) {
            List<String> selectedImageList = CustomAlbumActivity.obtainSelectedImagePathList(data);
            if (selectedImageList.size() >= 1) {
                QBarUtil.asyncScanQrImage(selectedImageList.get(0), new QBarUtil.IQrCallback() {

                    @Override
                    public void onQrResult(String type, String qrCodeResult) {
                        // The album result follows the same route as a camera decode, with
                        // isPreview true and no raw image.
                        handleDecode(qrCodeResult, type, null, true, false);
                    }
                });
            }
        }
    }

    private void updateNoNetworkFrame() {
        // Does nothing before the frame is bound; otherwise it toggles the frame and the scan
        // animation together from the current connectivity.
        if (mNoNetworkFrame != null) {
            if (NetworkUtil.isNetworkConnected()) {
                mNoNetworkFrame.setVisibility(View.GONE);
                mViewfinderView.startScanAnimation();
            } else {
                mNoNetworkFrame.setVisibility(View.VISIBLE);
                mViewfinderView.stopScanAnimation();
            }
        }
    }
}
