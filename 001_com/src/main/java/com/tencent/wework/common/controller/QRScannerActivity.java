/*
 * Full-screen camera scanner that decodes QR or bar codes and routes the decoded text. Callers
 * build the launch intent through startScan or obtainQRScannerIntent, which carry scan type,
 * description, a "more" flag and a wrapped callback, and initData reads them back. The camera
 * starts only once both the preview surface exists and the camera permission is granted, reached
 * from either onResume or surfaceCreated. The capture handler then decodes frames and reports
 * through doHandleDecode, which beeps and vibrates, lets special links divert the flow, and
 * otherwise notifies the callback and returns the text as the activity result. onPause and onStop
 * tear down handler, camera and wake lock, and onDestroy reports a cancel if no text was
 * delivered.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.decoding.CaptureActivityHandler;
import com.fenletro.app.zxing.decoding.IScanActivity;
import com.fenletro.app.zxing.view.ViewfinderView;
import com.tencent.qbar.QbarNative;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.permission.PermissionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own surface callback, scan host for the capture handler and top-bar listener, so all
 * three sets of callbacks share the fields below.
 */
@SwipeBackAttribute(1)
public class QRScannerActivity extends LoginScannerActivity implements SurfaceHolder.Callback, IScanActivity, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "QRScannerActivity";
    /**
     * 扫码类型
     */
    public static final String EXTRA_SCAN_TYPE = "extra_scan_type";
    /**
     * 描述信息
     */
    public static final String EXTRA_SCAN_DESC = "extra_scan_desc";
    /**
     * 是否显示"更多"选项
     */
    public static final String EXTRA_SCAN_SHOW_MORE = "extra_scan_has_more";
    /**
     * 接收扫码结果的对象
     */
    public static final String EXTRA_SCAN_RESULT_LISTENER = "extra_scan_result_listener";
    /**
     * Key under which doHandleDecode puts the decoded text in the RESULT_OK intent; the value is
     * null when decoding produced no text.
     */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    /**
     * 二维码扫码
     */
    public static final int SCAN_TYPE_QR_CODE = 1;
    /**
     * 条形码扫码
     */
    public static final int SCAN_TYPE_BAR_CODE = 1 << 1;

    /**
     * Request code passed when opening the album picker from the dropdown menu, so the picked
     * image's result can be matched to it.
     */
    static class RequestCode {
        static final int SELECT_QR_IAMGE = 1000;
    }

    /**
     * Item id given to the dropdown entry; onItemClick switches on this id, not on the list
     * position.
     */
    static class MenuActionIds {
        static final int QR_SCAN_IAMGE = 1;
    }

    /**
     * Callback that can travel inside the launch intent; onResult forwards to onScanResult,
     * doHandleDecode delivers the text through the base class's onCallback, and onDestroy calls
     * onCancel when no text was delivered.
     */
    public abstract static class OnQrScanResultListener extends IntentCallback1<String> {
        @Override
        public void onResult(String result) {
            onScanResult(result);
        }

        public abstract void onScanResult(String result);
    }

    /**
     * Always requests a QR-only scan; when checkVoip(true) returns true (a call is in progress,
     * per the check) nothing is launched.
     */
    public static void startScan(Context viewContext, String desc, boolean hasMore, OnQrScanResultListener listener) {
        if (WeworkUtil.checkVoip(true)) {
            // voip通话中
            return;
        }

        Intent intent = obtainQRScannerIntent(SCAN_TYPE_QR_CODE, desc, listener);
        intent.putExtra(EXTRA_SCAN_SHOW_MORE, hasMore);
        viewContext.startActivity(intent);
    }

    /**
     * The listener is wrapped by IntentFactory.build and unwrapped again in initData; a null
     * listener just leaves that extra out, so no result or cancel is reported to anyone.
     */
    public static Intent obtainQRScannerIntent(int type, String desc, OnQrScanResultListener listener) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, QRScannerActivity.class);
        intent.putExtra("popupAnimation", true);
        intent.putExtra(EXTRA_SCAN_TYPE, type);
        intent.putExtra(EXTRA_SCAN_DESC, desc);
        if (listener != null) {
            intent.putExtra(EXTRA_SCAN_RESULT_LISTENER, IntentFactory.build(listener));
        }
        return intent;
    }

    /**
     * Beep level on the 0 to 1 scale MediaPlayer.setVolume uses, applied to both channels.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private CaptureActivityHandler handler;
    private ViewfinderView mViewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to start the camera at
     * once instead of waiting for surfaceCreated.
     */
    private boolean hasSurface;
    private TopBarView mTopBarView = null;
    private DropdownMenu mDropdownMenu = null;
    /**
     * Controls the top-bar "more" button; stays true when the launch intent has no such extra.
     */
    private boolean mHasMore = true;

    /**
     * Stays 0 when the intent has no type extra and is then handed to CaptureActivityHandler as
     * is.
     */
    private int mScanType;
    private String mScanDesc;
    private OnQrScanResultListener mOnQrScanResultListener;

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.login_scanner_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mTopBarView = (TopBarView) findViewById(com.tencent.wwapi.R.id.topbar);
    }

    @Override
    public void initView() {
        super.initView();
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.qr_scanner_title);
        // Without this button the dropdown, and with it picking an image from the album, cannot be
        // reached.
        if (mHasMore) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
        }
        mTopBarView.setOnButtonClickedListener(this);
        initDropdownMenuOnce();
    }

    /**
     * Builds the menu only on first use, so the calls from initView and from the button click
     * share one menu and one item listener.
     */
    private void initDropdownMenuOnce() {
        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(this);
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    WwLog.v(TAG, "onItemClick", Integer.valueOf(i), id);
                    long selectedId = id;
                    switch ((int) selectedId) {
                        case MenuActionIds.QR_SCAN_IAMGE:
                            // Opens the album picker with request code 1000; the remaining
                            // arguments are passed as CustomAlbumActivity expects and are not
                            // interpreted here.
                            CustomAlbumActivity.selectMediaForResult(QRScannerActivity.this, RequestCode.SELECT_QR_IAMGE, WwUtil.getString(R.string.common_ok), "", 1, false, 2);
                            break;

                        default:
                            break;
                    }
                }
            });

            List<DropdownMenu.ItemData> datas = new ArrayList<>();
            // The third argument carries MenuActionIds.QR_SCAN_IAMGE, the id onItemClick switches
            // on.
            datas.add(new DropdownMenu.ItemData(0, WwUtil.getString(R.string.qr_scanner_menu_select_image), MenuActionIds.QR_SCAN_IAMGE));
            mDropdownMenu.setData(datas);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;

            case TopBarView.ButtonID.RIGHT_BUTTON1:
                // Repeats the lazy setup in case the menu was not built yet; the null check below
                // is then only a guard.
                initDropdownMenuOnce();
                if (mDropdownMenu != null) {
                    mDropdownMenu.show(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        Intent intent = this.getIntent();
        if (intent != null) {
            // Defaults are the current field values, so a missing type stays 0 and a missing flag
            // keeps mHasMore true.
            mScanType = intent.getIntExtra(EXTRA_SCAN_TYPE, mScanType);
            mScanDesc = intent.getStringExtra(EXTRA_SCAN_DESC);
            mHasMore = intent.getBooleanExtra(EXTRA_SCAN_SHOW_MORE, mHasMore);
            // Recovers the listener wrapped in obtainQRScannerIntent; the cast assumes the extra
            // holds an OnQrScanResultListener.
            mOnQrScanResultListener = (OnQrScanResultListener) com.tencent.wework.common.intent.PendingMethod.obtainPendingCallback(intent, EXTRA_SCAN_RESULT_LISTENER);
        }

        // Sets up the camera singleton that doInitCamera, onPause and onStop reach through
        // CameraManager.get(); the surface flag starts false so the first onResume waits for
        // surfaceCreated.
        CameraManager.init(getApplication());
        hasSurface = false;
    }

    // 使用wakelock
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public void acquireWakeLock(Context context) {
        // Creates a lock only when none is held by this field; releaseWakeLock clears it, so each
        // onResume gets a fresh lock.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                // A screen-bright lock keeps the display lit while the user aims the camera.
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Scan Lock");
                // 600s 超时自动解锁
                wakeLock.acquire(600 * 1000L);
            }
        }
    }

    @Override
    public void releaseWakeLock() {
        // isHeld is checked because the lock may already have expired through its 600-second
        // timeout, and releasing an unheld lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        //检查是否在语音通话
        WeworkUtil.checkVoip(true);

        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // This type setting is deprecated and ignored on newer Android versions, where it is
            // set automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // The beep is skipped in silent and vibrate ringer modes, and initBeepSound then creates
        // no player; vibration stays on in every mode.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        initBeepSound();
        vibrate = true;
        acquireWakeLock(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The handler is stopped and cleared first; with it null, doInitCamera builds a new one on
        // the next resume and the first-frame callback skips reStartPreviewAndDecode.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        mViewfinderView.stopScanAnimation();
        releaseWakeLock();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Repeats onPause's teardown; after a normal pause the handler is already null here, so
        // only closeDriver, stopScanAnimation and releaseWakeLock run again.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        mViewfinderView.stopScanAnimation();
        releaseWakeLock();
    }

    /**
     * Set only after the listener received a decoded text; the early returns in doHandleDecode
     * leave it false, so onDestroy then reports a cancel.
     */
    private boolean hasNotifyScanResult = false;

    @Override
    public void onDestroy() {
        if (mOnQrScanResultListener != null && !hasNotifyScanResult) {
            mOnQrScanResultListener.onCancel();
        }

        // The beep player is kept across pauses, so besides the failed-load path in initBeepSound
        // this is where it is released.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public QbarNative getQbarNative() {
        // Needs the capture handler, which exists only after doInitCamera succeeded and before the
        // next onPause or onStop.
        return this.handler.getQbarNative();
    }

    /**
     * The camera opens only if permission is granted; otherwise a warning is shown and no capture
     * handler is created.
     */
    private void initCamera(final SurfaceHolder surfaceHolder) {
        PermissionUtils.checkCameraPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean granted) {
                if (granted) {
                    doInitCamera(surfaceHolder);
                } else {
                    PermissionUtils.permissionWarn(QRScannerActivity.this, R.string.running_permission_camera, null);
                }
            }
        });
    }

    private boolean doInitCamera(SurfaceHolder surfaceHolder) {
        // The black background covers the surface until the first frame, when the one-shot handler
        // below removes it.
        findViewById(R.id.preview_view).setBackgroundColor(WwUtil.getColor(com.tencent.R.color.black));
        boolean result = true;
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // Reuses an existing handler, so a second call before onPause does not start a second
            // decoder.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, true, mScanType);
            }
        } catch (Exception ioe) {
            WwLog.w(TAG, ioe.getMessage());
            result = false;
        }

        // Any exception while opening the camera leads here: the dialog's only button finishes the
        // activity, and the scan frame is hidden.
        if (!result) {
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.login_scan_open_camera_error), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            mViewfinderView.setVisibility(View.INVISIBLE);
            mViewfinderView.stopScanAnimation();
        } else {
            // 收到预览帧后清除黑色背景
            CameraManager.get().requestPreviewFrame(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // One-shot: after the first frame it removes the background, unregisters
                    // itself by passing a null handler, then hands decoding to the capture handler
                    // if it still exists.
                    findViewById(R.id.preview_view).setBackgroundDrawable(null);
                    CameraManager.get().requestPreviewFrame(null, 0);

                    if (handler != null) {
                        handler.reStartPreviewAndDecode();
                    }
                }
            }, 0);
            mViewfinderView.setVisibility(View.VISIBLE);
            mViewfinderView.startScanAnimation();
        }
        return result;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a repeated surfaceCreated from opening the camera twice; onResume covers
        // the case where the surface already existed.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated; the camera itself is closed in onPause
        // and onStop.
        hasSurface = false;
    }


    @Override
    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();

    }

    @Override
    public void doPopDownAnimation() {
        overridePendingTransition(R.anim.persistent, R.anim.persistent);
    }

    @Override
    public void doHandleDecode(String txtResult, String fromBack, boolean fromAlbum) {
        // 提示音并振动
        playBeepSoundAndVibrate();
        // The jump helper gets first claim, with 2 marking a picked image and 1 a camera scan; if
        // it handles the text, nothing else runs and the activity is not finished here.
        if (JumpUtils.jumpWxCodeScan(this, fromBack, txtResult, true, null, fromAlbum ? 2 : 1)) {
            return ;
        }
        // A null text is only logged and then still flows to the listener and into the result, as
        // null.
        if (txtResult == null) {
            WwLog.log(5, TAG, "qrString is null, type:" + fromBack + ",img:" + fromAlbum);
        } else if (txtResult.startsWith("https://open.weixin.qq.com/connect/confirm")) {
            // A web-login confirmation link opens a fixed admin page instead, and the activity
            // finishes without a result or listener call.
            String url = WwUtil.getValidUrl("http://wwlocal.qq.com/wework_admin/wechat_scan");
            CommonWebViewActivity.startWebActivity(null, url);
            finish();
            return;
        } else if (txtResult.startsWith("https://work.weixin.qq.com/u/")) {
            // Friend links go to ScanHelper and the scanner stays open; the listener is not
            // called.
            ScanHelper.handleFriendQrCodeWithSaasCheck(this, txtResult);
            return;
        }
        // Only this plain path delivers the text, first to the listener, then as the RESULT_OK
        // extra.
        if (mOnQrScanResultListener != null) {
            mOnQrScanResultListener.onCallback(this, new Object[]{txtResult});
            hasNotifyScanResult = true;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_SCAN_RESULT, txtResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Recomputed on every onResume from the ringer mode.
     */
    private boolean playBeep;
    /**
     * Set true on every resume; nothing here turns it off.
     */
    private boolean vibrate;

    private void playBeepSoundAndVibrate() {
        // mediaPlayer is null when the ringer was not normal at the first resume or the beep
        // failed to load, and the sound is then skipped without error.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private MediaPlayer mediaPlayer;

    private void initBeepSound() {
        // Creates the player once; later resumes reuse it even if the ringer mode changed, and
        // playBeep alone then decides whether it plays.
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Rewinds after each play so the next start replays the beep from the
                    // beginning.
                    mediaPlayer.seekTo(0);
                }
            });

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves no player, so scans then only vibrate.
                mediaPlayer.release();
                mediaPlayer = null;
            } finally {
                try {
                    // The descriptor is closed in every case; closing it after setDataSource has
                    // returned does not affect the prepared player.
                    file.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
