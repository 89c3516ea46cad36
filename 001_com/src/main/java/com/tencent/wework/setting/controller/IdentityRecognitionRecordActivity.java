/*
 * Runs a face liveness recording screen on top of the identity-card camera activity. It shows a
 * preparation step, then a three-second progress bar, then a PIN guide with a start button, and
 * finally records a short front-camera video with MediaRecorder and submits it. The shared
 * IdentityRecognitionManager singleton drives progress by calling
 * onIdentityRecognitionStateChanged with state codes. A main-looper Handler adds delayed messages
 * that step the guide text and end the recording. IdentityRecognitionRecordPreparePresenter runs
 * face-recognition preparation as a promise before recording can begin, and initData must run
 * before initView because initView registers on the manager and starts live detection.
 */
package com.tencent.wework.setting.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.camera.utils.CameraUtils;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.StepGuideView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.model.IdentityRecognitionModel;
import com.tencent.wework.statistics.SS;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdentityRecognitionRecordActivity extends UserIdentityCardScannerActivity
        implements Handler.Callback, IdentityRecognitionManager.IIdentityRecognition {
    /**
     * Message codes for mHandler; handleMessage has a case for each one except MSG_CODE_CAPTURE,
     * which only clearAllMessage touches.
     */
    interface MsgCode {
        int MSG_CODE_WAITING = 100;
        int MSG_CODE_RECORDING = 101;
        int MSG_CODE_STOP_RECORDING = 102;
        int MSG_CODE_CAPTURE = 103;
    }

    interface RequestCode {
        /**
         * Request code used when the result screen is opened from state 2097152; onActivityResult
         * matches on it to pass the outcome back.
         */
        int REQUEST_CODE_RESULT = 101;
    }

    private static final String TAG = "IdentityRecognitionRecordActivity";
    /**
     * Delays in milliseconds; RECORDING_START_DELAY plus multiples of RECORDING_REFRESH_INTERVAL
     * place the guide ticks at 800, 2000, 3200, 4400 and 5600 ms after start.
     */
    private static final int WAITING_REFRESH_INTERVAL = 1000;
    private static final int RECORDING_START_DELAY = 800;
    private static final int RECORDING_REFRESH_INTERVAL = 1200;
    private static final int CAPTURE_INTERVAL = 1200;
    /**
     * Static, so the value outlives one instance; initData uses the previous value as the default
     * when the intent has no key_verify_type extra.
     */
    private static int mVerifyType;
    /**
     * Set only while a prepare request is running; its done and fail callbacks null it, and
     * onDestroy cancels it if still set.
     */
    IdentityRecognitionRecordPreparePresenter mPresenter;
    private MediaRecorder mRecorder;
    /**
     * Set after startRecord runs and cleared by stopRecord, so both return early when repeated,
     * and stop can be called from finish, onDestroy and onBackClick alike.
     */
    private boolean mIsRecording;
    private Handler mHandler;
    private StepGuideView mStepGuideView;
    private TextView mRecordWarningView;//录制期间的提示view
    /**
     * Seeded in initData from the manager's captured-picture paths and read by getCapturedPath.
     */
    private List<String> mSavePaths;//截屏的照片路径列表

    private IdentityRecognitionManager mIdentityRecognitionManager = null;
    private View mStartButton;
    /**
     * Kept so finish and onDestroy can cancel the step-2 progress animation before its end
     * listener starts preparation.
     */
    private ValueAnimator mProgressAnimator;

    /**
     * Start button handler, shown in state 28672: hides the button so it cannot be pressed twice,
     * marks recognition as started, then starts recording and the guide ticks.
     */
    private View.OnClickListener onClickStart = new View.OnClickListener() {
        public void onClick(View v) {
            ViewUtil.setViewGone(v);
            mIdentityRecognitionManager.setIsStartRecognize(true);
            postStartRecord();
        }
    };

    /**
     * Builds the scanner intent from the parent helper with argument 4, adds the verify type and
     * asks for the front camera first; nothing starts if the helper returns null.
     */
    public static void start(final Activity fromActivity, final int requestCode, int verifyType) {
        final Intent intent = UserIdentityCardScannerActivity.obtainIntent(fromActivity, 4);
        if (intent != null) {
            intent.putExtra("key_verify_type", verifyType);
            intent.setClass(fromActivity, IdentityRecognitionRecordActivity.class);
            intent.putExtra(ExtraKey.EXTRA_KEY_IS_FRONT_CAMERA_FIRST, true);
            WwUtil.startActivitySafely(fromActivity, requestCode, intent);
        }
    }

    @Override
    protected int getPictureQuality() {
        return 70;
    }

    @Override
    protected void onSaved(String path) {

    }

    /**
     * Configures mRecorder against the scanner's camera in the order MediaRecorder requires:
     * unlock and attach the camera, set the sources, then the output format, then size, rate and
     * encoders, and finally the output file. Any exception is only logged, and mRecorder keeps
     * whatever state it had reached.
     */
    private void doInitMediaRecorder() {
        // 目录
        File filedir = new File(IdentityRecognitionManager.getSavedDir());
        // Creates the save directory, including its parents, so the output path points into an
        // existing folder.
        if (!filedir.exists()) {
            filedir.mkdirs();
        }

        final String path = IdentityRecognitionManager.getDetectedVideoPath();

        Point size = getCompatibleVideoSize();
        // Falls back to 640x480 when there is no size or its area x*y is below 1; for example,
        // 0x480 gives 0.
        if (size == null || size.x * size.y < 1) {
            size = new Point(640, 480); // 相机预览尺寸为空，则强制640*480
        }

        WwLog.d(TAG, "doInitMediaRecorder size", size, "path", path);

        try {
            mRecorder = new MediaRecorder(); // Create MediaRecorder

            // The camera must be unlocked from this process before setCamera so MediaRecorder can
            // take it over; doStopRecord locks it again.
            getCamera().unlock();
            mRecorder.reset();
            mRecorder.setCamera(getCamera());// 设置视频采集的Camera对象

            int cameraRotation = CameraUtils.getCameraRotation(this, true);
            // Stores the rotation from CameraUtils as an orientation hint in the MP4 instead of
            // rotating the frames.
            mRecorder.setOrientationHint(cameraRotation);

            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            mRecorder.setVideoSize(size.x, size.y);

            // Frame-rate errors are caught separately, so an unsupported getFps value does not
            // abort the rest of the setup.
            try {
                mRecorder.setVideoFrameRate(getFps());
            } catch (Throwable e) {
                WwLog.w(TAG, "doInitMediaRecorder setVideoFrameRate", e);
            }

            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 200 * 1024 = 204800 bits per second for video; the next line caps the clip at 10000
            // ms.
            mRecorder.setVideoEncodingBitRate(200 * 1024);
            mRecorder.setMaxDuration(10 * 1000);// 限制最长时间

            // Uses the scanner's preview surface, so the camera keeps drawing on screen while
            // recording.
            mRecorder.setPreviewDisplay(getSurfaceHolder().getSurface());
            mRecorder.setOutputFile(path);// 设置输出文件路径
        } catch (Throwable e) {
            WwLog.w(TAG, "doInitMediaRecorder ", e);
        }
    }

    private boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Returns early if already recording, otherwise creates, configures and starts the recorder.
     * The flag is set even when prepare or start threw inside doStartRecord, so a later stopRecord
     * still runs the release path.
     */
    private void startRecord() {
        WwLog.d(TAG, "startRecord isRecording", isRecording());
        if (isRecording()) {
            return;
        }

        doInitMediaRecorder();
        doStartRecord();

        mIsRecording = true;
    }

    /**
     * Acts only while recording: releases the recorder, then clears the flag and every pending
     * Handler message so no guide tick or stop fires afterwards.
     */
    private void stopRecord() {
        WwLog.d(TAG, "stopRecord isRecording", isRecording());
        if (!isRecording()) {
            return;
        }

        doStopRecord();

        mIsRecording = false;

        clearAllMessage();
    }

    private void doStartRecord() {

        // prepare must come before start; mRecorder is null when its construction threw, and
        // errors here are only logged.
        if (mRecorder != null) {
            try {
                mRecorder.prepare();// 准备参数
                mRecorder.start();// 开始录制视频
            } catch (Exception e) {
                WwLog.w(TAG, "doStartRecord", e);
            }
        }
    }

    /**
     * Relocks the camera for the scanner first, then stops and releases the recorder. stop throws
     * when no valid data was recorded, so it is caught on its own and release still runs.
     */
    private void doStopRecord() {
        try {
            // release
            if (getCamera() != null) {
                getCamera().lock();
            }

            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (Exception e) {
                    WwLog.w(TAG, "doStopRecord stop", e);
                }
                mRecorder.release();
                // Nulled so that a repeated call skips the recorder block.
                mRecorder = null;
            }
        } catch (Exception e) {
            WwLog.w(TAG, "doStopRecord", e);
        }
    }

    /**
     * Called for state 24576: shows the step-1 preparation view, and after 1000 ms
     * MSG_CODE_WAITING moves to step 2 if the permission check passes.
     */
    public void startWaiting() {
        notifyMessage(MsgCode.MSG_CODE_WAITING, WAITING_REFRESH_INTERVAL);
        updateUIInStep1();
    }

    /**
     * Removes the waiting message explicitly, because stopRecord clears the messages only when
     * recording is active.
     */
    public void stop() {
        mHandler.removeMessages(MsgCode.MSG_CODE_WAITING);
        stopRecord();
    }

    private void clearAllMessage() {

        mHandler.removeMessages(MsgCode.MSG_CODE_WAITING);
        mHandler.removeMessages(MsgCode.MSG_CODE_RECORDING);
        mHandler.removeMessages(MsgCode.MSG_CODE_STOP_RECORDING);
        mHandler.removeMessages(MsgCode.MSG_CODE_CAPTURE);
    }

    /**
     * Replaces any pending message with the same code, so repeated calls reschedule rather than
     * queue duplicates; a delay of zero or less sends at once.
     */
    private void notifyMessage(int what, int delayMillis) {
        mHandler.removeMessages(what);
        if (delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        } else {
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Returns four middle-dot characters, which are shown together with the PIN in the step guide
     * view.
     */
    private static String getPinMask() {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < 4; n++) {
            sb.append("·");
        }
        return sb.toString();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        final Intent intent = getIntent();
        if (intent != null) {
            // Falls back to the static value left by an earlier launch when the extra is absent.
            mVerifyType = intent.getIntExtra("key_verify_type", mVerifyType);
        }

        mIdentityRecognitionManager = IdentityRecognitionManager.getInstance();
        mIdentityRecognitionManager.setIdVerifyType(IdentityRecognitionModel.getIdVerifyType(mVerifyType));
        // Main-looper handler with this activity as its callback, so handleMessage runs on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        // Copied into an ArrayList so the list can change size, which the fixed-size Arrays.asList
        // view cannot.
        mSavePaths = new ArrayList<>(Arrays.asList(IdentityRecognitionManager.getCapturedPicturePaths()));

        // Requests the microphone needed by the MIC audio source; the toast appears only when the
        // callback reports toSetting as false.
        PermissionUtils.checkMicPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean toSetting) {
                if (!toSetting) {
                    ToastUtil.showToast(R.string.running_permission_record, Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the layout itself and returns null as the root view.
        setContentView(R.layout.identity_recognition_record_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mStepGuideView = (StepGuideView) findViewById(R.id.user_identity_step_guide_view);
        mRecordWarningView = (TextView) findViewById(R.id.identify_recognition_recording_warning_view);
        mStartButton = findViewById(R.id.btn_start);
    }

    @Override
    public void initView() {
        super.initView();

        // 遮罩画面显示
        ViewUtil.setViewVisible(findViewById(R.id.face_mask));

        // 顶部栏目布局
        initTopBar();
        ViewUtil.setViewVisible(mTopBarView);

        // 设置页面UI
        ViewUtil.setViewGone(mImageview);
        ViewUtil.setViewGone(mTextInfo);
        ViewUtil.setViewGone(findViewById(R.id.operation_layout));

        // 添加到录制类里面，等待结果返回
        mIdentityRecognitionManager.addCallback(this);

        // step.0 开始检测
        mIdentityRecognitionManager.startLiveDetect(false);

        ViewUtil.setSystemStatusBarVisible(IdentityRecognitionRecordActivity.this, false);


    }

    private void initTopBar() {
        // The top bar and the adjusted status bar share one dark color, while the status bar
        // background itself is set to black; the left button shows the cancel text with no
        // background.
        final int topBarBackgroundColor = Color.parseColor("#121212");
        adjustSystemStatusBar(false, topBarBackgroundColor);
        WwUtil.setSystemStatusBarBackgroundColor(getWindow(), Color.BLACK);

        mTopBarView.setBackgroundColor(topBarBackgroundColor);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, WwUtil.getString(R.string.common_cancel));
        mTopBarView.setLeftButtonBackground(0);
    }

    /**
     * MSG_CODE_WAITING moves to step 2 only when the agreement screen's permission check passes;
     * nothing is rescheduled here, and onActivityResult case 100 runs the same check again.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case MsgCode.MSG_CODE_WAITING: {
                if (IdentityRecognitionAgreementActivity.checkPermissionForRecognition(this)) {
                    updateUIInStep2();
                }
            }
            break;
            case MsgCode.MSG_CODE_RECORDING: {
                // Each recording tick moves the guide to the next entry; once the last entry
                // shows, a tick schedules the stop 1200 ms later. Because notifyMessage replaces a
                // pending stop, later ticks push it back. For example, with four guides starting
                // at index 0, the ticks at 800, 2000 and 3200 ms reach index 3, the tick at 4400
                // schedules a stop at 5600, and the tick at 5600 moves it to about 6800.
                if (mStepGuideView.getGuideIndex() < mStepGuideView.getGuideCount() - 1) {
                    mStepGuideView.setGuideIndex(mStepGuideView.getGuideIndex() + 1);
                } else {
                    notifyMessage(MsgCode.MSG_CODE_STOP_RECORDING, RECORDING_REFRESH_INTERVAL);
                }
            }
            break;
            case MsgCode.MSG_CODE_STOP_RECORDING: {
                // 结束录制并立刻提交
                stopRecord();
                showProgress(WwUtil.getString(com.tencent.wework.setting.R.string.identity_recognition_wait_result));

                // step.1 发起活体识别请求
                mIdentityRecognitionManager.startLiveVerify();

            }
            break;
            default: {
                handled = false;
            }
            break;
        }
        return handled;
    }

    @Override
    public void finish() {
        // Stops recording and cancels the progress animation before finishing, so its end listener
        // cannot start preparation on a finishing activity.
        stop();
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        super.finish();
        overridePendingTransition(R.anim.persistent, R.anim.push_down_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtil.setSystemStatusBarVisible(this, false);
    }


    @Override
    public void onDestroy() {
        // Same teardown as finish, plus removing this activity from the singleton manager and
        // dropping the presenter's promise, because the manager outlives the activity.
        stop();
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        super.onDestroy();

        // 从录制类里面删除回调
        mIdentityRecognitionManager.removeCallback(this);

        if (mPresenter != null) {
            mPresenter.cancel();
        }
    }

    /**
     * Branches on the manager state. Both 1048576 and 2097152 open the result screen when a step
     * result exists, but only the 2097152 launch uses REQUEST_CODE_RESULT, so onActivityResult can
     * pass its outcome back. Without a step result, 2097152 either finishes or, when a retry is
     * allowed, chooses error handling or a retry dialog by verify type. State 24576 starts the
     * waiting step, and 28672 shows the PIN and the start button.
     */
    @Override
    public void onIdentityRecognitionStateChanged(final int errorCode) {
        dismissProgress();

        if (mIdentityRecognitionManager.isState(1048576)) {
            if (mIdentityRecognitionManager.getIdentityRecognitionBundle().hasStepResult) {
                IdentityRecognitionResultActivity.start(IdentityRecognitionRecordActivity.this,
                                                        -1, IdentityRecognitionResultActivity.obtainIntent(this, mVerifyType));
            } else {
                mIdentityRecognitionManager.notifyObserver();
            }
            finish();
        } else if (mIdentityRecognitionManager.isState(2097152)) {
            if (mIdentityRecognitionManager.getIdentityRecognitionBundle().hasStepResult) {
                IdentityRecognitionResultActivity.start(IdentityRecognitionRecordActivity.this,
                                                        RequestCode.REQUEST_CODE_RESULT, IdentityRecognitionResultActivity.obtainIntent(this, mVerifyType));
            } else {
                mIdentityRecognitionManager.notifyObserver();
                if (!mIdentityRecognitionManager.getIdentityRecognitionBundle().needRetry) {
                    finish();
                } else {
                    // Verify type 1 goes through handleIdentityErrorLogic, which can redirect to
                    // manual upload. Other types finish on 191328006 or the debug flag and
                    // otherwise show the generic retry dialog.
                    if (mVerifyType == 1) {
                        IdentityRecognitionManager.getInstance().notifyObserver();
                        handleIdentityErrorLogic(errorCode);
                    } else {
                        if (errorCode == 191328006 ||
                                IdentityRecognitionManager.sDebugIdverifyErrorForceToPoliceOffienceFileNotExist) {
                            finish();
                        } else {
                            showRetryDialog();
                        }
                    }
                }
            }
        } else if (mIdentityRecognitionManager.isState(24576)) {
            startWaiting();
        } else if (mIdentityRecognitionManager.isState(28672)) {
            // Shows the masked PIN guide and reveals the start button, whose click begins
            // recording.
            mStepGuideView.setText(getPinMask(), mIdentityRecognitionManager.getPin());
            ViewUtil.setViewVisible(mStartButton);
            ViewUtil.bindViewOnClickListener(mStartButton, onClickStart, R.id.btn_start);
        }
    }

    /**
     * Starts the recorder and queues five recording ticks at 800, 2000, 3200, 4400 and 5600 ms;
     * handleMessage turns these ticks into guide steps and the final stop.
     */
    private void postStartRecord() {
        startRecord();

        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_RECORDING, RECORDING_START_DELAY);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_RECORDING, RECORDING_START_DELAY + RECORDING_REFRESH_INTERVAL);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_RECORDING, RECORDING_START_DELAY + RECORDING_REFRESH_INTERVAL * 2);

        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_RECORDING, RECORDING_START_DELAY + RECORDING_REFRESH_INTERVAL * 3);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_RECORDING, RECORDING_START_DELAY + RECORDING_REFRESH_INTERVAL * 4);
    }


    /**
     * Used by the retry dialogs: clears the guide text and the manager state, marks recognition as
     * not started, and restarts live detection as initView does.
     */
    public void resetPageState() {
        mStepGuideView.resetGuideText();
        mIdentityRecognitionManager.resetState();
        mIdentityRecognitionManager.setIsStartRecognize(false);
        mIdentityRecognitionManager.startLiveDetect(false);
    }


    /**
     * Generic retry dialog for verify types other than 1: the positive button resets the page for
     * another attempt and the negative button finishes.
     */
    public void showRetryDialog() {
        DialogUtil.showCommonDialog(this, null
                , WwUtil.getString(com.tencent.wework.setting.R.string.user_realname_face_check_failed_retry)
                , WwUtil.getString(R.string.common_re_try)
                , WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        resetPageState();
                    }
                    break;
                    case DialogInterface.BUTTON_NEGATIVE: {
                        finish();
                    }
                    break;
                }
            }
        });
    }

    /**
     * Picks a title for the known face-check error codes and falls back to the generic retry text;
     * the buttons behave as in showRetryDialog().
     */
    public void showRetryDialog(int errorCode) {
        String title = "";
        switch (errorCode) {
            case 191328030: {
                title = WwUtil.getString(com.tencent.wework.setting.R.string.user_realname_face_check_failed_tips2);
            }
            break;
            case 191328007: {
                title = WwUtil.getString(com.tencent.wework.setting.R.string.user_realname_face_check_failed_tips1);
            }
            break;
            case 191328008:
            case 191328031: {
                title = WwUtil.getString(com.tencent.wework.setting.R.string.user_realname_face_check_failed_tips3);
            }
            break;
            default: {
                title = WwUtil.getString(com.tencent.wework.setting.R.string.user_realname_face_check_failed_retry);
            }
            break;
        }

        BaseDialogUtil.showCommonDialog(this, null, title
                , WwUtil.getString(R.string.common_re_try)
                , WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {//重试
                        resetPageState();
                    }
                    break;
                    case DialogInterface.BUTTON_NEGATIVE: {//取消
                        finish();
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected String getCapturedPath() {
        // Returns an element of the capture path list seeded in initData, as chosen by
        // WwUtil.fetchOneElement.
        String path = WwUtil.fetchOneElement(mSavePaths);
        WwLog.d(TAG, "getCapturedPath", path);
        return path;
    }

    @Override
    protected Integer getPictureRotate() {
        // Reports a fixed rotation of 270 to the parent for saved pictures.
        final int result = 270;
        WwLog.d(TAG, "getPictureRotate", result);
        return result;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Request 100 repeats the permission check from MSG_CODE_WAITING. For REQUEST_CODE_RESULT,
     * RESULT_FIRST_USER is passed on to the caller, and any other result just finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                if (IdentityRecognitionAgreementActivity.checkPermissionForRecognition(this)) {
                    updateUIInStep2();
                }
            }
            break;
            case RequestCode.REQUEST_CODE_RESULT: {
                if (resultCode != Activity.RESULT_FIRST_USER) {
                    finish();
                } else {
                    setResult(Activity.RESULT_FIRST_USER);
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        // Stops recording before the parent handles back, so the camera is relocked and the
        // recorder released.
        stop();
        super.onBackClick();
    }

    /**
     * Step 1 shows only the preparation panel and hides the mask, the recording layer and the
     * progress bar.
     */
    private void updateUIInStep1() {
        ViewUtil.setViewVisible(findViewById(R.id.identity_scan_prepare1));
        ViewUtil.setViewGone(findViewById(R.id.face_mask));
        ViewUtil.setViewGone(findViewById(R.id.layout_identify_recognition_recording));
        ViewUtil.setViewGone(findViewById(R.id.progressBar));
    }

    /**
     * Step 2 shows a transparent recording layer with the prepare warning, hides the guide and the
     * start button, and runs a 3000 ms linear progress from 0 to 100. Face preparation starts only
     * if the animation ends without a cancel; on success recording begins, and on failure the
     * screen finishes.
     */
    private void updateUIInStep2() {
        ViewUtil.setViewGone(findViewById(R.id.identity_scan_prepare1));

        ViewUtil.setViewVisible(findViewById(R.id.face_mask));

        View maskLayer = findViewById(R.id.layout_identify_recognition_recording);
        ViewUtil.setViewVisible(maskLayer);
        maskLayer.setBackgroundColor(Color.TRANSPARENT);
        mRecordWarningView.setText(com.tencent.wework.setting.R.string.identity_recognition_prepare_warning_text);

        ViewUtil.setViewGone(mStepGuideView);
        ViewUtil.setViewGone(mStartButton);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        try {

            // If the content view is taller than the screen, the difference becomes the bar's
            // bottom margin; for example, 2340 against 2200 gives 140. Layout errors are swallowed
            // so the bar still shows.
            ViewGroup.MarginLayoutParams probarParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
            int screenHeight = WwUtil.getScreenHeight();
            int topbarHeight = findViewById(android.R.id.content).getHeight();

            if (topbarHeight > screenHeight) {
                probarParams.bottomMargin = topbarHeight - screenHeight;
            }
        } catch (Exception e) {

        }

        ViewUtil.setViewVisible(progressBar);

        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100).setDuration(3 * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int value = (int) animation.getAnimatedValue();
                    progressBar.setProgress(value);
                } catch (Exception e) {

                }

            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so this flag
            // keeps a cancel from finish or onDestroy from starting preparation.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                mPresenter = new IdentityRecognitionRecordPreparePresenter(
                        IdentityRecognitionModel.getIdVerifyType(mVerifyType));
                // The step-3 UI is shown right after this request is sent, without waiting for the
                // promise; the done callback hides the progress bar and asks the manager to start
                // recording.
                mPresenter.preapre(IdentityRecognitionRecordActivity.this)
                        .done(new DoneCallback<Void>() {
                            @Override
                            public void onDone(Void result) {
                                mPresenter = null;
                                progressBar.setVisibility(View.GONE);
                                mIdentityRecognitionManager.addCallback(IdentityRecognitionRecordActivity.this);
                                mIdentityRecognitionManager.startRecording();
                            }
                        }).fail(new FailCallback<Void>() {
                    @Override
                    public void onFail(Void result) {
                        mPresenter = null;
                        finish();
                    }
                });

                updateUIInStep3();
            }
        });

        mProgressAnimator = progressAnimator;
        progressAnimator.start();
    }

    private void updateUIInStep3() {
        View maskLayer = findViewById(R.id.layout_identify_recognition_recording);
        ViewUtil.setViewVisible(maskLayer);
        // Dims the recording layer to a translucent black and shows the recording warning and the
        // guide view for the PIN steps.
        maskLayer.setBackgroundColor(Color.parseColor("#b3000000"));
        mRecordWarningView.setText(com.tencent.wework.setting.R.string.identity_recognition_record_warning_text);

        ViewUtil.setViewVisible(mStepGuideView);
    }

    /**
     * Codes -9018 and 191328005 send the user to manual ID upload with the input name, and -9018
     * also counts a fail-to-manual statistic. Otherwise the screen finishes when no retry is
     * allowed or on 191328006, 191328019 or the debug flag, and shows the code-specific retry
     * dialog in the remaining cases.
     */
    private void handleIdentityErrorLogic(int errorCode) {
        if (errorCode == -9018 ||
                errorCode == 191328005) {

            if (errorCode == -9018) {
                SS.addCommonRecordCount(SS.EmCountReportItem.VERIFYNAME_FAIL2MANUAL, 1);
            }

            ToastUtil.showToast(WwUtil.getString(com.tencent.wework.setting.R.string.identity_recognition_face_failed), Toast.LENGTH_SHORT);
            startActivity(UserRealNameUploadIdActivity.obtainIntent(IdentityRecognitionRecordActivity.this
                    , IdentityRecognitionManager.getInstance().getInputName(), true));
            finish();
        } else {
            if (!IdentityRecognitionManager.getInstance().getIdentityRecognitionBundle().needRetry) {
                finish();
            } else {
                if (errorCode == 191328006 ||
                        errorCode == 191328019 ||
                        IdentityRecognitionManager.sDebugIdverifyErrorForceToPoliceOffienceFileNotExist) {

                    finish();
                } else {
                    showRetryDialog(errorCode);
                }
            }
        }
    }
}
