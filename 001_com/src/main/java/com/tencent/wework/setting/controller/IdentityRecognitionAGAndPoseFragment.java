/*
 * Runs a face liveness check in a fragment: it loads the liveness SDK license and JSON configs,
 * opens a camera, feeds preview frames into YtSDKKitFramework and shows the SDK's tips, ring
 * colours and countdowns. The SDK's network requests are not sent by the SDK itself.
 * doRecognizeCmd picks a handler by the current UI state, sends the request through an
 * IdentityRecognitionManager proxy and hands the proxy's reply back to the SDK's response parser.
 * All UI changes run on the main thread through a Handler whose messages drive the one-way state
 * machine in updateUIState. The lifecycle order matters: setFragmentView sets up the SDK, onStart
 * attaches the preview surface, the first preview frame schedules PREPARED (which starts the
 * framework), and onPause tears down the framework and camera. The check ends by finishing the
 * host activity, usually after notifying other pages of success or failure; after a second failure
 * it may instead offer UserRealNameUploadIdActivity.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.IdentityRecognitionModel;
import com.tencent.weworklocal.foundation.logic.IDVerifyService;
import com.tencent.weworklocal.foundation.model.pb.WwIdVerify;
import com.tencent.youtu.liveness.YTCommonInterface;
import com.tencent.youtu.sdkkit.YtSDKKit;
import com.tencent.youtu.sdkkit.uicommon.CircleBarView;
import com.tencent.youtu.sdkkit.uicommon.CircleMaskSurfaceView;
import com.tencent.youtu.sdkkit.uicommon.SensorShower;
import com.tencent.youtu.sdkkit.uicommon.component.CustomDialog;
import com.tencent.youtu.sdkkit.uicommon.component.PreviewFrameLayout;
import com.tencent.youtu.sdkkit.uicommon.component.TitleBar;
import com.tencent.youtu.sdkkit.uicommon.fragment.BaseFragment;
import com.tencent.youtu.sdkkit.uicommon.sufaceHolder.YtCameraSurfaceHolder;
import com.tencent.youtu.sdkkitframework.common.FileUtils;
import com.tencent.youtu.sdkkitframework.common.WeJson;
import com.tencent.youtu.sdkkitframework.common.YtCameraSetting;
import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitConfigHelper;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;
import com.tencent.youtu.ytagreflectlivecheck.ui.YTReflectLayout;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that mHandler, bound to the main looper, sends every posted
 * message back into handleMessage here.
 */
public class IdentityRecognitionAGAndPoseFragment extends BaseFragment implements Handler.Callback {
    private static final String TAG = "IdentityRecognitionAGAndPoseFragment";
    boolean isRecodFinaling = false;

    /**
     * Camera index and display rotation, copied into the framework's platform context once the
     * camera is set up. mRotate is only computed when more than one camera exists, so with a
     * single camera it keeps its earlier value (0 at first).
     */
    int mOpenedCameraId = 0;
    int mRotate = 0;
    private View mRootView;
    private YTReflectLayout mYTReflectLayout;
    private CircleMaskSurfaceView mPreview;
    private TextView mFaceCommandTv;
    CircleBarView circleBarView;

    private PreviewFrameLayout previewLayout;
    private TextView timeoutTv;
    private ProgressBar timeoutPgrBar;
    private RelativeLayout timeoutRl;

    TextView mNumTipView;
    TextView numView;
    Button numTipButton;

    private View mPresentView;
    private ImageView mPresentIcon;
    private TextView mPresentInfo;

    private TextView mFaceMaskRetry;

    private View mFaceMaskRetryContainer;


    private Handler mHandler;

    /**
     * Holds a camera between openCamera and closeCamera. onResume tests it for null to decide
     * whether it must reopen the camera itself.
     */
    Camera mOpenedCamera;

    boolean mIsQueryTypeIng = false;
    /**
     * Whitelist of SDK tip keys, filled by initFilterTips. handleEvents only writes a tip whose
     * key is in this set, so any other tip leaves the current prompt text unchanged.
     */
    HashSet<String> mFilterTips = new HashSet<>();

    /**
     * License asset read by YTCommonInterface.initAuthByAssets; the app id below is written into
     * the work-mode config by updateAppid.
     */
    private static final String YOUTU_LICFILE = "youtu_face_detect_license.lic";
    private static final String YOUTU_APPID = "YOUR_YOUTU_APP_ID";

    private IdentityRecognitionManager mIdentityRecognitionManager;
    private YtCameraSurfaceHolder mCameraSurfaceHolder;

    /**
     * Never reassigned in this class, so the first-frame test in startPreview turns only on
     * mIsQueryTypeIng.
     */
    private int mCheckType = -1;
    /**
     * Set by the first doInitSystemRecoder call whether setup worked or not, so any later call
     * returns at once.
     */
    private boolean mIsRecording;
    private boolean canRecord;
    /**
     * Comes from the config's manual_trigger flag. When true, a pass event waits for a tap on
     * numTipButton before liveness begins, and a fl_pose_not_in_rect tip cancels liveness.
     */
    private boolean mManualTrigger = false;

    private int numShowCount = 0;
    /**
     * Ring colours for pass, fail and cleared. These rgb values are replaced by resource colours
     * near the end of initView, so initView's first setBgColor and setProgressColor calls still
     * use them.
     */
    private int faceOk = Color.rgb(0, 255, 0);
    private int faceNo = Color.rgb(255, 0, 0);
    private int faceClear = Color.argb(0, 0, 0, 0);
    /**
     * A recognition failure shows FAIL_FIRST (retry offered) while retryCount < maxRetryCount, and
     * FAIL_SECOND otherwise. Example: first failure at 0 gives FAIL_FIRST; the retry tap raises
     * the count to 1; the next failure gives FAIL_SECOND.
     */
    private int retryCount = 0;
    private int maxRetryCount = 1;

    /**
     * cdTimer drives the on-screen timeout countdown, and each new countdown cancels the previous
     * one. lipTimer delays showing numTipButton in manual-trigger mode and is cancelled on
     * not_pass.
     */
    private CountDownTimer cdTimer = null;
    private CountDownTimer lipTimer = null;

    /**
     * Endpoints read from the config. doQueryCheckConfig and doQueryCheckResult only answer a
     * request whose URL equals the matching field. The SDK gets no reply for any other request.
     */
    private String mCurQueryTypeUrl = "";
    private String mCurQueryResultUrl = "";
    /**
     * Current UIState, -1 until MSG_CODE_START is handled. Besides gating transitions, it picks
     * how doRecognizeCmd treats a network request, and closeCamera compares it numerically.
     */
    private int mCurUIState = -1;

    /**
     * Preview size read from the camera parameters in openCamera. onCameraSetFinished derives the
     * mask size and both ratios from it.
     */
    int previewWidth;
    int previewHeight;
    int mask_width;
    int mask_height;

    float mask_height_ratio;
    float mask_width_ratio;

    /**
     * Set only by handleRejectSpecialErrcode. In FAIL_SECOND it replaces the upload offer with a
     * message and a failure exit 2 s later.
     */
    private boolean mIsRejectRealName = false;

    /**
     * Zero-based action indices for the SDK's default action sequence. initWorkMode sends each one
     * plus one, so the defaults 1 and 0 give [1, 2].
     */
    private int action2 = 1;

    private int action1 = 0;

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private CustomDialog mDialog;

    /**
     * States in the order a check moves through them. closeCamera tests them with <, and
     * SYS_PREPARE is accepted from any value ≤ 0, so the numeric order is part of the logic.
     */
    interface UIState {
        int UI_STATE_SYS_PREPARE = 0;
        int UI_STATE_PREPARED = 1;
        int UI_STATE_DO_YISHAN = 2;
        int UI_STATE_RECOGNING = 3;
        int UI_STATE_FAIL_FIRST = 4;
        int UI_STATE_FAIL_SECOND = 5;
        int UI_STATE_RECOGNIZE_SUC = 6;
    }

    /**
     * Request code for the upload screen that FAIL_SECOND can open; onActivityResult only handles
     * this code.
     */
    interface RequestCode {
        int UploadCardPicMenual = 100;
    }

    /**
     * Dispatched on the app event center with zero arguments and a null object once SDK setup in
     * doInitSystemRecoder succeeds.
     */
    public static final String EVENT_INIT_YOUTU_SUC = "event_init_youtu_suc";

    /**
     * Handler message codes. notifyMessage drops any pending message with the same code before
     * posting, so each code has at most one pending message, but different codes never replace
     * each other.
     */
    interface MsgCode {
        int MSG_CODE_START = 103;
        int MSG_CODE_PREPARED = 104;
        int MSG_CODE_CHECK_TYPE_GOT = 105;
        int MSG_CODE_RECOGNIZING = 106;
        int MSG_CODE_RECOGNIZE_SUC = 114;
        int MSG_CODE_RECOGNIZE_FAIL = 115;
        int MSG_CODE_FINISH = 116;
    }

    /**
     * Maps each message to an updateUIState transition, which ignores the call if the current
     * state does not allow it. Returning false lets the Handler also run its own handleMessage,
     * which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MsgCode.MSG_CODE_START:
                updateUIState(UIState.UI_STATE_SYS_PREPARE, "");
                break;
            case MsgCode.MSG_CODE_PREPARED:
                updateUIState(UIState.UI_STATE_PREPARED, "");
                // initWorkMode runs even when the state change is refused. Each PREPARED message,
                // from the first frame or from a retry tap, sets up the framework again.
                initWorkMode();
                break;
            case MsgCode.MSG_CODE_CHECK_TYPE_GOT:
                updateUIState(UIState.UI_STATE_DO_YISHAN, "");
                break;
            case MsgCode.MSG_CODE_RECOGNIZING:
                updateUIState(UIState.UI_STATE_RECOGNING, "");
                break;
            case MsgCode.MSG_CODE_RECOGNIZE_FAIL: {
                // Uses the obj text when one is present. A posted obj that is null or empty still
                // leads to a fail state, but with an empty message.
                String msgStr = getErrMsgFromMessage(msg);
                if (retryCount < maxRetryCount) {
                    updateUIState(UIState.UI_STATE_FAIL_FIRST, msgStr);
                } else {
                    updateUIState(UIState.UI_STATE_FAIL_SECOND, msgStr);
                }
            }
            break;
            case MsgCode.MSG_CODE_RECOGNIZE_SUC: {
                updateUIState(UIState.UI_STATE_RECOGNIZE_SUC, "");
                // FINISH is posted 1 s later so the success screen stays visible before
                // doAgAndPoseRecognizeFinish closes the activity.
                notifyMessage(MsgCode.MSG_CODE_FINISH, 1000);
            }
            break;
            case MsgCode.MSG_CODE_FINISH: {
                doAgAndPoseRecognizeFinish(null);
            }
            break;
        }
        return false;
    }

    /**
     * Only a non-empty String obj is returned; null, any other type and an empty string all give
     * "".
     */
    private String getErrMsgFromMessage(final Message msg) {
        if (msg.obj instanceof String) {
            String errMsg = (String) msg.obj;
            if (!StringUtil.isNullOrEmpty(errMsg)) {
                return errMsg;
            }
        }
        return "";
    }

    /**
     * One-way state machine. Each target state applies only when mCurUIState is one of its allowed
     * predecessors, and any other call is ignored. Late or duplicate messages therefore cannot
     * move the UI backwards; only closeCamera puts a check not yet sent for comparison back to
     * SYS_PREPARE. mCurUIState also decides how doRecognizeCmd routes the SDK's network
     * requests.
     */
    private void updateUIState(int uiState, String message) {
        switch (uiState) {
            case UIState.UI_STATE_SYS_PREPARE:
                // mCurUIState ≤ 0 covers the initial -1 and a repeated SYS_PREPARE. FAIL_FIRST is
                // also accepted here.
                if (mCurUIState <= 0 || UIState.UI_STATE_FAIL_FIRST == mCurUIState) {
                    mCurUIState = UIState.UI_STATE_SYS_PREPARE;
                    ViewUtil.setViewVisible(mPresentView);
                    ViewUtil.setViewGone(circleBarView);
                    mPresentView.setBackground(WwUtil.getDrawable(R.color.day_night_color_b_b));
                    mFaceCommandTv.setTextColor(WwUtil.getColor(R.color.day_night_color_w_w));
                }
                break;
            case UIState.UI_STATE_PREPARED: {
                // PREPARED is accepted from FAIL_FIRST as well; that is how the retry tap restarts
                // the check without going through SYS_PREPARE.
                if (UIState.UI_STATE_SYS_PREPARE == mCurUIState || UIState.UI_STATE_FAIL_FIRST == mCurUIState) {
                    mCurUIState = UIState.UI_STATE_PREPARED;
                    ViewUtil.setViewGone(mPresentView);
                    ViewUtil.setViewVisible(circleBarView);
                    mFaceCommandTv.setVisibility(View.VISIBLE);
                    mFaceCommandTv.setTextColor(WwUtil.getColor(R.color.day_night_color_w_w));
                    mFaceCommandTv.setText(WwUtil.getString(R.string.identity_recognition_prepare_warning_text));
                }
                break;
            }
            case UIState.UI_STATE_DO_YISHAN: {
                if (UIState.UI_STATE_PREPARED == mCurUIState) {
                    mCurUIState = UIState.UI_STATE_DO_YISHAN;
                    ViewUtil.setViewGone(mPresentView);
                    ViewUtil.setViewVisible(circleBarView);
                }
                break;
            }
            case UIState.UI_STATE_RECOGNING: {
                if (UIState.UI_STATE_DO_YISHAN == mCurUIState) {
                    mCurUIState = UIState.UI_STATE_RECOGNING;
                    mFaceCommandTv.setText(WwUtil.getString(R.string.liveness_compare_ing));
                }
                break;
            }
            case UIState.UI_STATE_FAIL_FIRST: {
                if (UIState.UI_STATE_RECOGNING == mCurUIState || UIState.UI_STATE_DO_YISHAN == mCurUIState || UIState.UI_STATE_PREPARED == mCurUIState) {
                    mCurUIState = UIState.UI_STATE_FAIL_FIRST;
                    mFaceCommandTv.setVisibility(View.VISIBLE);
                    mFaceCommandTv.setTextColor(WwUtil.getColor(R.color.color_fff15568));
                    mFaceCommandTv.setText(message);
                    circleBarView.stopLoading();
                    circleBarView.setBgColor(faceNo);
                    circleBarView.setProgressColor(faceClear);
                    mFaceMaskRetry.setVisibility(View.VISIBLE);
                    // The listener is set each time FAIL_FIRST is entered. A tap counts the retry,
                    // resets the framework and posts PREPARED after 100 ms, which moves the state
                    // back to PREPARED and reruns initWorkMode.
                    mFaceMaskRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryCount++;
                            YtSDKKitFramework.getInstance().reset();
                            mFaceMaskRetry.setVisibility(View.GONE);
                            mFaceCommandTv.setTextColor(WwUtil.getColor(R.color.day_night_color_w_w));
                            notifyMessage(MsgCode.MSG_CODE_PREPARED, 100);
                        }
                    });
                }
                break;
            }
            case UIState.UI_STATE_FAIL_SECOND: {
                if (UIState.UI_STATE_RECOGNING == mCurUIState || UIState.UI_STATE_DO_YISHAN == mCurUIState || UIState.UI_STATE_PREPARED == mCurUIState) {
                    mCurUIState = UIState.UI_STATE_FAIL_SECOND;
                    // In the manager's open-API mode the server text is shown, and the failure
                    // exit follows after 200 ms, with no retry or upload.
                    if (mIdentityRecognitionManager.isDetectOpenApi()) {
                        mFaceCommandTv.setVisibility(View.VISIBLE);
                        mFaceCommandTv.setTextColor(WwUtil.getColor(R.color.color_fff15568));
                        mFaceCommandTv.setText(message);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doAgAndPoseRecognizeFailFinish(null);
                            }
                        }, 200);
                    } else {
                        mFaceCommandTv.setVisibility(View.GONE);
                        circleBarView.stopLoading();
                        circleBarView.setBgColor(faceNo);
                        circleBarView.setProgressColor(faceClear);
                        // For business ids 4, 5 and 7 the activity is finished 2 s later on the
                        // main thread, without calling notifyOtherPage; id 7 also sets the server
                        // message first.
                        if (mIdentityRecognitionManager.getBuzId() == 4
                                || mIdentityRecognitionManager.getBuzId() == 5
                                || mIdentityRecognitionManager.getBuzId() == 7) {
                            if (mIdentityRecognitionManager.getBuzId() == 7) {
                                mFaceCommandTv.setVisibility(View.VISIBLE);
                                mFaceCommandTv.setTextColor(WwUtil.getColor(R.color.color_fff15568));
                                mFaceCommandTv.setText(message);
                            }
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        getActivity().finish();
                                    } catch (Throwable e) {
                                        WwLog.e(TAG, "LiveDetect_Wework_Login finish", e.getMessage());
                                    }
                                }
                            }, 2000);
                        } else {
                            // For a rejected real-name result, the server text is shown, or the
                            // default failure text when it is empty, and the failure exit follows
                            // after 2 s. The break leaves the switch, so the shared lines after
                            // this if/else do not run for this case.
                            if (mIsRejectRealName) {
                                ViewUtil.setViewGone(mPresentView);
                                mFaceCommandTv.setVisibility(View.VISIBLE);
                                mFaceCommandTv.setTextColor(WwUtil.getColor(R.color.color_fff15568));

                                String defaultPrompt = WwUtil.getString(R.string.recognize_yishan_fail);
                                String finalPrompt = !StringUtil.isNullOrEmpty(message) ? message : defaultPrompt;
                                mFaceCommandTv.setText(finalPrompt);

                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doAgAndPoseRecognizeFailFinish(null);
                                    }
                                }, 2000);
                                break;
                            } else {
                                // The retry view is relabelled and opens
                                // UserRealNameUploadIdActivity for result with the input name;
                                // onActivityResult then closes the screen according to its
                                // outcome.
                                mFaceMaskRetry.setVisibility(View.VISIBLE);
                                mFaceMaskRetry.setText(WwUtil.getString(R.string.recognize_ag_and_pose_use_credit_pic));
                                mFaceMaskRetry.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        startActivityForResult(UserRealNameUploadIdActivity.obtainIntent(getActivity(), mIdentityRecognitionManager.getInputName(), true),
                                                RequestCode.UploadCardPicMenual);
                                    }
                                });
                            }
                        }
                        // Reached after the 4/5/7 branch and after the upload-offer branch, and
                        // sets the fixed failure text in red.
                        ViewUtil.setViewGone(mPresentView);
                        mFaceCommandTv.setText(WwUtil.getString(R.string.recognize_yishan_fail));
                        mFaceCommandTv.setTextColor(WwUtil.getColor(R.color.color_fff15568));
                    }
                }
                break;
            }
            case UIState.UI_STATE_RECOGNIZE_SUC: {
                // Success is also accepted from either fail state, so a success reply that arrives
                // after a failure message still shows the success screen.
                if (UIState.UI_STATE_RECOGNING == mCurUIState || UIState.UI_STATE_FAIL_FIRST == mCurUIState || UIState.UI_STATE_FAIL_SECOND == mCurUIState) {
                    mCurUIState = UIState.UI_STATE_RECOGNIZE_SUC;
                    mFaceCommandTv.setVisibility(View.GONE);
                    circleBarView.setVisibility(View.GONE);
                    ViewUtil.setViewVisible(mPresentView);
                    mPresentInfo.setText(WwUtil.getString(R.string.liveness_compare_suc));
                    mPresentIcon.setImageDrawable(WwUtil.getDrawable(R.drawable.liveness_compare_suc));
                }
                break;
            }
        }
    }

    /**
     * Removing pending messages with the same code first means repeated posts keep only the
     * latest. Example: two PREPARED posts within the same second lead to one handling.
     */
    private void notifyMessage(final int what, final int delay) {
        mHandler.removeMessages(what);
        if (delay > 0) {
            mHandler.sendEmptyMessageDelayed(what, delay);
        } else {
            mHandler.sendEmptyMessage(what);
        }
    }


    /**
     * Like the two-argument form but carries obj, usually an error text. A null obj leaves msg.obj
     * null, which getErrMsgFromMessage turns into "".
     */
    private void notifyMessage(final int what, final int delay, final Object obj) {
        mHandler.removeMessages(what);

        Message msg = new Message();
        msg.what = what;
        if (null != obj) {
            msg.obj = obj;
        }
        if (delay > 0) {
            mHandler.removeMessages(msg.what);
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            mHandler.sendMessage(msg);
        }
    }


    /**
     * The handler is created before any notifyMessage call, and doInitSystemRecoder may finish the
     * activity if SDK setup fails. MSG_CODE_START is posted last, so SYS_PREPARE is shown once the
     * main loop handles it.
     */
    @Override
    public void setFragmentView() {
        mRootView = setView(com.veltevio.wxwork.R.layout.identity_recognition_ag_and_pose_activity_layout);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mIdentityRecognitionManager = IdentityRecognitionManager.getInstance();

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // key_verify_type defaults to 0 when absent; IdentityRecognitionModel maps the int
            // before the manager stores it.
            int idVerifyType = intent.getIntExtra("key_verify_type", 0);
            mIdentityRecognitionManager.setIdVerifyType(IdentityRecognitionModel.getIdVerifyType(idVerifyType));
        }
        initView();
        if (WwUtil.APP_DEBUG) {
            YtLogger.setLogLevel(4);
        }
        mIdentityRecognitionManager.startLiveDetect(false);
        this.doInitSystemRecoder();

        // A delay of 0 means the message is sent without delay, not dropped.
        this.notifyMessage(MsgCode.MSG_CODE_START, 0);
    }

    /**
     * Looks up the views, fixes the preview at 4:3, hides the countdown and retry views, loads the
     * ring colours, sets up the top bar and resets the manager's result code.
     */
    private void initView() {
        mYTReflectLayout = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_reflect_layout);
        mPreview = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_live_detection_preview);
        mFaceCommandTv = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_live_tip_textview);
        previewLayout = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_live_preview_layout);
        previewLayout.setAspectRatio(4.0 / 3.0);
        circleBarView = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_circle_view);
        circleBarView.setBgColor(faceNo);
        circleBarView.setProgressColor(faceClear);
        // 默认隐藏倒计时
        timeoutRl = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_timeout_rl);
        timeoutTv = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_timeout_prg_text);
        timeoutPgrBar = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_timeout_prg_bar);
        timeoutRl.setVisibility(View.GONE);
        mNumTipView = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_live_num_tip_textview);
        numView = mRootView.findViewById(com.veltevio.wxwork.R.id.yt_live_num_textview);
        numTipButton = mRootView.findViewById(com.veltevio.wxwork.R.id.buttonNum);
        // The button is hidden at first. In manual-trigger mode lipTimer shows it after a pass,
        // and a tap starts liveness.
        numTipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startLiveness();
            }
        });
        // 默认隐藏
        mFaceMaskRetry = mRootView.findViewById(com.veltevio.wxwork.R.id.face_mask_retry);
        mFaceMaskRetryContainer = mRootView.findViewById(com.veltevio.wxwork.R.id.retry_container);
        mFaceMaskRetry.setVisibility(View.GONE);
        mPresentView = mRootView.findViewById(com.veltevio.wxwork.R.id.present_view);
        mPresentIcon = mRootView.findViewById(com.veltevio.wxwork.R.id.present_icon);
        mPresentInfo = mRootView.findViewById(com.veltevio.wxwork.R.id.present_info);

        faceOk = WwUtil.getColor(com.tenpay.R.color.green_text_color);
        faceNo = WwUtil.getColor(R.color.color_fff15568);
        faceClear = WwUtil.getColor(com.tenpay.R.color.transparent);

        initTopBar();
        mIdentityRecognitionManager.setResultCode("");
    }

    /**
     * In lip-read mode the number to read is made visible first. Then the framework gets the
     * begin-liveness event, and the button is hidden until a later manual-trigger pass shows it
     * again.
     */
    private void startLiveness() {
        if (YtSDKKit.getInstance().getCurrentSDKKitWorkMode() == YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_LIP_READ) {
            WwLog.i(TAG, "yt_live_num_textview content: " + numView.getText());
            numView.setVisibility(View.VISIBLE);
            mNumTipView.setVisibility(View.VISIBLE);
        }
        YtSDKKitFramework.getInstance().fireEvent(YtSDKKitFramework.YtFrameworkFireEventType.YT_EVENT_TRIGGER_BEGIN_LIVENESS, null);
        numTipButton.setVisibility(View.GONE);
    }

    private void getFocus() {
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
    }

    /**
     * The camera is restored before doResume, so when the preview surface outlived the pause the
     * framework resumes with a camera already in its context.
     */
    @Override
    public void onResume() {
        super.onResume();

        WwLog.i(TAG, "onResume");
        getFocus();
        preview();
        // onPause closed the camera. When the preview surface outlived the pause it is opened here
        // again; otherwise the surface holder opens it when the surface is made anew.
        if (mCameraSurfaceHolder != null && mOpenedCamera == null && mPreview.getHolder().getSurface().isValid()) {
            openCamera();
            startPreview(mPreview.getHolder());
        }
        YtSDKKitFramework.getInstance().doResume();
    }

    private void preview() {
        WwLog.i(TAG, "preview");

        if (mDialog != null) {
            mDialog = null;
        }
    }

    /**
     * Errors from closeCamera are only logged, so doPause still runs.
     */
    @Override
    public void onPause() {
        WwLog.i(TAG, "onPause");
        super.onPause();
        try {
            closeCamera();
        } catch (Throwable e) {
            WwLog.i(TAG, "onPause", e.getMessage());
        }
        YtSDKKitFramework.getInstance().doPause();
    }

    @Override
    public void onStop() {
        WwLog.i(TAG, "onStop");
        super.onStop();
    }

    /**
     * Left click closes the activity without a result or notifyOtherPage; right click does
     * nothing.
     */
    private void setTopbarClickListener() {
        TitleBar.TitleBarClick titleBarClick = new TitleBar.TitleBarClick() {

            @Override
            public void onLeftClick() {
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
            }
        };
        setClickListener(titleBarClick);
    }

    /**
     * Success exit, reached from MSG_CODE_FINISH and from an OK result of the upload screen. It
     * passes 1048576 and 0 to notifyOtherPage, then finishes. If the fragment has no activity, the
     * exception is only logged.
     */
    private void doAgAndPoseRecognizeFinish(Message msg) {
        try {
            IdentityRecognitionManager.getInstance().notifyOtherPage(1048576, 0);
            getActivity().finish();
        } catch (Throwable e) {
            WwLog.e(TAG, "doAgAndPoseRecognizeFinish", e.getMessage());
        }
    }

    /**
     * Failure exit, reached from the delayed runnables in FAIL_SECOND. It passes 2097152 and 0 to
     * notifyOtherPage, then finishes, with errors only logged.
     */
    private void doAgAndPoseRecognizeFailFinish(Message msg) {
        try {
            IdentityRecognitionManager.getInstance().notifyOtherPage(2097152, 0);
            getActivity().finish();
        } catch (Throwable e) {
            WwLog.e(TAG, "doAgAndPoseRecognizeFailFinish", e.getMessage());
        }
    }

    /**
     * Runs SDK setup at most once: deletes any earlier detected-video file, then calls
     * initAgAndPoseAuth. mIsRecording is set before the result is checked, so a failed attempt is
     * not repeated. On failure the activity finishes with RESULT_CANCELED.
     */
    private void doInitSystemRecoder() {
        if (isRecording()) {
            return;
        }
        this.doClearFile();
        boolean ret = this.initAgAndPoseAuth();
        mIsRecording = true;
        if (!ret) {
            WwLog.i(TAG, "doInitSystemRecoder fail");
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            WwUtil.getEventCenter().dispatchEvent(EVENT_INIT_YOUTU_SUC, 0, 0, 0, null);
        }
    }

    private boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Deletes the file at the manager's detected-video path if it exists.
     */
    private void doClearFile() {
        String filePath = IdentityRecognitionManager.getDetectedVideoPath();
        if (FileUtil.isFileExist(filePath)) {
            FileUtil.deleteFile(filePath);
        }
    }

    /**
     * The host must be a SuperActivity, because the cast fails otherwise. The status bar is set to
     * a dark colour before the title-bar clicks are wired.
     */
    private void initTopBar() {
        int statusBarColor = Color.parseColor("#121212");
        ((SuperActivity) getActivity()).adjustSystemStatusBar(false, statusBarColor);

        this.setTopbarClickListener();
    }

    /**
     * For the two codes in isForceGotoCardIdUpload, retryCount goes up before the failure is
     * posted. A first failure then moves the count from 0 to 1 and goes straight to FAIL_SECOND,
     * with no retry.
     */
    private void handleSpecialErrcode(final int errcode) {
        boolean needGotoCardIdUpload = isForceGotoCardIdUpload(errcode);
        if (needGotoCardIdUpload) {
            retryCount++;
        }
    }

    /**
     * Setup order: native library, license from assets (0 means accepted), camera surface holder,
     * JSON configs, tilt sensor. A failing step returns false, and any Throwable raised along the
     * way also gives false.
     */
    private boolean initAgAndPoseAuth() {
        try {
            initCommonLib();
            int ret = YTCommonInterface.initAuthByAssets(YOUTU_LICFILE, "");
            if (ret == 0) {
                WwLog.i(TAG, "initAgAndPoseAuth end success");
            } else {
                WwLog.i(TAG, "initAgAndPoseAuth  failed");
                return false;
            }
            boolean result = this.initYoutuInstance();
            if (!result) {
                return false;
            }

            this.initJsonConfig();
            SensorShower.getInstance().start(WwUtil.APPLICATION_CONTEXT, new SensorShower.OnGetValue() {
                @Override
                public void onGetValue(float tiltAngle) {
                    WwLog.i(TAG, "SensorShower start", tiltAngle);
                }
            });
            return true;
        } catch (Throwable e) {
            WwLog.i(TAG, "initAgAndPoseAuth error", e.getMessage());
            return false;
        }
    }

    /**
     * Debug builds first try YtSDKSettings.json at the root of external storage. They fall back to
     * the bundled asset when readFile returns null or throws. Release builds always use the asset.
     * The UI config always comes from assets, and the URLs and tip whitelist are read only after
     * initWithConfig.
     */
    private void initJsonConfig() {
        String settingsJSON = null;
        try {
            StringBuilder sb = null;
            if (WwUtil.APP_DEBUG) {
                String sdkPath = Environment.getExternalStorageDirectory() + "/YtSDKSettings.json";

                WwLog.i(TAG, "load path " + sdkPath);
                sb = FileUtils.readFile(sdkPath);
            }
            if (sb == null) {
                WwLog.i(TAG, "use default config");
                settingsJSON = FileUtils.readAssetFile(getActivity(), "configs/YtSDKSettings.json").toString();
            } else {
                WwLog.i(TAG, "use sdcard config");
                settingsJSON = sb.toString();
            }
        } catch (Exception ex) {
            WwLog.e(TAG, "SDKPath:" + "configs/YtSDKSettings.json");
            WwLog.e(TAG, ex.getMessage());
            WwLog.e(TAG, "use default config");
            settingsJSON = FileUtils.readAssetFile(getActivity(), "configs/YtSDKSettings.json").toString();
        }

        String uiSettingsJSON = FileUtils.readAssetFile(getActivity(), "configs/YtSDKUIConfig.json").toString();

        YtSDKKit.getInstance().initWithConfig(settingsJSON, uiSettingsJSON);
        //初始化服务地址
        initCurRequestUrl();
        //初始化允许展示的提示文案
        initFilterTips();
    }

    /**
     * Reads optional keys from the actreflect liveness config; an absent key keeps its default. If
     * the config is null, or a value cannot be read as the needed type, the exception is logged,
     * and that key and any later ones keep their defaults.
     */
    private void initCurRequestUrl() {
        YtSDKKit.YtSDKKitWorkMode wm = YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTREFLECT_LIVENESS;
        JSONObject obj = YtSDKKit.getInstance().getSDKConfig(wm);
        try {
            if (obj.has("config_api_url")) {
                mCurQueryTypeUrl = obj.getString("config_api_url");
            }
            if (obj.has("result_api_url")) {
                mCurQueryResultUrl = obj.getString("result_api_url");
            }
            if (obj.has("manual_trigger")) {
                mManualTrigger = obj.getBoolean("manual_trigger");
            }
            if (obj.has("camera_facing")) {
                cameraFacing = obj.getInt("camera_facing");
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "initCurRequestUrl get err", e.getMessage());
        }
    }

    /**
     * Tip keys that handleEvents may show. A key the SDK sends that is not listed here never
     * reaches the prompt. The keys are also looked up by name as string resources.
     */
    private void initFilterTips() {
        if (null != mFilterTips) {
            mFilterTips.add("fl_no_face");
            mFilterTips.add("fl_no_left_face");
            mFilterTips.add("fl_no_right_face");
            mFilterTips.add("fl_no_chin");
            mFilterTips.add("fl_no_mouth");
            mFilterTips.add("fl_no_nose");
            mFilterTips.add("fl_no_left_eye");
            mFilterTips.add("fl_no_right_eye");
            mFilterTips.add("fl_pose_keep");
            mFilterTips.add("fl_pose_not_in_rect");
            mFilterTips.add("fl_pose_closer");
            mFilterTips.add("fl_pose_farer");
            mFilterTips.add("fl_pose_open_eye");
            mFilterTips.add("fl_too_many_faces");
            mFilterTips.add("fl_act_blink");
            mFilterTips.add("fl_act_open_mouth");
            mFilterTips.add("fl_act_shake_head");
            mFilterTips.add("fl_act_nod_head");
            mFilterTips.add("fl_act_silence");
            mFilterTips.add("fl_act_screen_shaking");
            mFilterTips.add("fl_act_light_not_right");
            mFilterTips.add("fl_pose_incorrect");
            mFilterTips.add("fl_act_error");
            mFilterTips.add("fl_reflect_prepare");
            mFilterTips.add("fl_incomplete_face");
            mFilterTips.add("net_fetch_failed");
            mFilterTips.add("msg_user_cancel");
            mFilterTips.add("net_fetch_data");
            mFilterTips.add("msg_net_error");
            mFilterTips.add("msg_param_error");
            mFilterTips.add("rst_succeed");
            mFilterTips.add("rst_failed");
            mFilterTips.add("msg_cam_error");
            mFilterTips.add("msg_light_dark");
            mFilterTips.add("msg_light_norm");
            mFilterTips.add("msg_light_bright");
        }
    }

    /**
     * Called first in initAgAndPoseAuth, before the license check.
     */
    private void initCommonLib() {
        FileUtils.loadLibrary("YTCommonLiveness");
    }

    /**
     * Always returns true. onStart and onResume both skip their camera work while
     * mCameraSurfaceHolder is null, so this holder is what enables them.
     */
    private boolean initYoutuInstance() {
        mCameraSurfaceHolder = new YtCameraSurfaceHolder(this);

        WwLog.i(TAG, "initYoutuInstance end success");
        return true;
    }

    /**
     * Attaches the preview's SurfaceHolder to mCameraSurfaceHolder on each start and keeps the
     * screen on while the surface is shown. Nothing happens if SDK setup never created the holder.
     */
    @Override
    public void onStart() {
        WwLog.i(TAG, "onStart");
        super.onStart();
        if (mCameraSurfaceHolder != null) {
            SurfaceHolder surfaceHolder = mPreview.getHolder();
            surfaceHolder.setKeepScreenOn(true);
            mCameraSurfaceHolder.setSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * Opens a camera and registers it with the framework. With several cameras, the first
     * front-facing one is opened and its rotation computed. With exactly one camera, index 0 is
     * opened whatever its facing. With none, or when no front camera is found, the activity
     * finishes. Exceptions are logged.
     */
    @Override
    public void openCamera() {
        canRecord = true;
        try {
            int CammeraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;

            int cameraCount = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // The camera count decides the branch: below 1 nothing is opened, exactly 1 opens
            // index 0, and more scans for a front-facing camera.
            cameraCount = Camera.getNumberOfCameras();    // get cameras number
            if (cameraCount < 1) {
                WwLog.i(TAG, "no camera device found");
            } else if (1 == cameraCount) { // Not support revolve
                WwLog.i(TAG, "只有一个可旋转摄像头There is only one revolving camera.");
                mOpenedCamera = Camera.open(0);
                mOpenedCameraId = 0;
            } else {
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == CammeraIndex) {
                        mOpenedCamera = Camera.open(camIdx);
                        mOpenedCameraId = camIdx;
                        mRotate = YtCameraSetting.getRotate(getActivity().getApplicationContext(), mOpenedCameraId, 1);
                        break;
                    }
                }
            }

            // 摄像头可能不存在，或开启失败的情况
            if (null == mOpenedCamera) {
                WwLog.i(TAG, "opencamera fail");
                getActivity().finish();
            } else {
                // initCamera's result decides between finishing the activity and setting the
                // framework's camera facing. onCameraSetFinished is called in both cases and only
                // fills the platform context when ret is 0.
                int ret = YtCameraSetting.initCamera(getActivity().getApplicationContext(), mOpenedCamera, mOpenedCameraId);
                Camera.Parameters param = mOpenedCamera.getParameters();
                previewHeight = param.getPreviewSize().height;
                previewWidth = param.getPreviewSize().width;

                if (ret != 0) {
                    WwLog.e(TAG, "openCamera err", ret);
                    getActivity().finish();
                } else {
                    // 设置相机的朝向
                    YtCameraSetting.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }

                onCameraSetFinished(mOpenedCamera, ret);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "openCamera err", e.getMessage());
        }
    }

    /**
     * The mask size equals the preview size. With a 640×480 preview the height ratio is 480/640 =
     * 0.75 and the width ratio is 640/480 ≈ 1.333.
     */
    private void onCameraSetFinished(Camera currentCamera, int ret) {
        mask_height = previewHeight;
        mask_width = previewWidth;

        mask_height_ratio = ((float) mask_height) / ((float) mask_width);
        mask_width_ratio = ((float) mask_width) / ((float) mask_height);

        // initCamera runs again here. The platform context is filled only when it returns 0 a
        // second time, and initWorkMode later passes that context to the framework's init.
        if (ret == 0) {
            ret = YtCameraSetting.initCamera(getActivity().getApplicationContext(), mOpenedCamera, mOpenedCameraId);
            if (ret == 0) {
                YtSDKKitFramework.YtSDKPlatformContext context = YtSDKKitFramework.getInstance().getPlatformContext();
                context.currentCamera = mOpenedCamera;
                context.currentCameraId = mOpenedCameraId;
                context.currentRotateState = mRotate;
                context.reflectLayout = null;
                // Reflect events can come from a non-main thread. The colour filter and window
                // brightness are view changes, so in that case they are posted to the main looper.
                context.reflectListener = new YtSDKKitFramework.IYTReflectListener() {
                    @Override
                    public void onReflectStart(long reflectTime) {
                        WwLog.i(TAG, "on reflection start " + reflectTime);
                    }

                    @Override
                    public void onReflectEvent(ColorMatrixColorFilter colorFilter, float brightness) {
                        WwLog.i(TAG, "on reflection event");
                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            mYTReflectLayout.setColorMatrixColorFilter(colorFilter);
                            setBrightness(brightness);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mYTReflectLayout.setColorMatrixColorFilter(colorFilter);
                                    setBrightness(brightness);
                                }
                            });
                        }
                    }

                    // Returns the window's current screenBrightness override; -1 means no override
                    // is set.
                    @Override
                    public float onGetAppBrightness() {
                        return getBrightness();
                    }
                };

                context.baseFunctionListener = new YtSDKKitFramework.IYTBaseFunctionListener() {
                    @Override
                    public HashMap<String, Integer> getFrameResult(Object frame) {
                        return null;
                    }

                    @Override
                    public void detectActionDone(int action) {
                    }

                    @Override
                    public String base64Encode(byte[] data, int flags) {
                        return null;
                    }

                    // Reads the readnum6098.spx asset with one read into an array sized by
                    // available(). Errors are logged rather than thrown.
                    @Override
                    public byte[] getVoiceData() {
                        WwLog.i(TAG, "begin get voice data");
                        byte[] ret = null;

                        try {
                            InputStream is = getResources().getAssets().open("readnum6098.spx");
                            if (0 != is.available()) {
                                ret = new byte[is.available()];
                            }
                            is.read(ret);
                            is.close();
                        } catch (Exception e) {
                            WwLog.i(TAG, "get voice failed " + e.getLocalizedMessage());
                        }
                        return ret;
                    }
                };

                context.currentAppContext = getActivity().getApplicationContext();
            }
        }
    }

    /**
     * Changes only this activity window's brightness. Errors, such as having no activity, are
     * logged.
     */
    private void setBrightness(float brightness) {
        try {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = brightness;
            window.setAttributes(params);
        } catch (Exception e) {
            WwLog.i(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Needs an attached activity; called through onGetAppBrightness.
     */
    private float getBrightness() {
        return getActivity().getWindow().getAttributes().screenBrightness;
    }


    /**
     * Prepares the actreflect liveness config (app id, flags, action sequence), starts the SDK
     * process, then sets up the framework with the platform context from onCameraSetFinished and
     * wires its callbacks. Because it runs on every PREPARED message, a retry sets the framework
     * up again.
     */
    private void initWorkMode() {
        YtSDKKit.YtSDKKitWorkMode wm = YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTREFLECT_LIVENESS;
        updateAppid(wm);
        updateFlags(wm);

        JSONObject currentConfig = YtSDKKit.getInstance().getSDKConfig(wm);
        try {
            // getString throws when app_id is missing, which would skip the action sequence;
            // updateAppid has just written it.
            currentConfig.getString("app_id");
            try {
                JSONArray actionSeq = new JSONArray();

                // action1 above 4 wraps to 0, and action2 is only added while below 5. With the
                // defaults the sequence is [0 + 1, 1 + 1] = [1, 2].
                if (action1 > 4) {
                    action1 = 0;
                }
                actionSeq.put(action1 + 1);
                if (action2 < 5) {
                    actionSeq.put(action2 + 1);
                }

                currentConfig.put("action_default_seq", actionSeq);
            } catch (JSONException e) {
                WwLog.w(TAG, "initWorkMode err : ", e.getMessage());
            }
        } catch (JSONException e) {
            WwLog.w(TAG, "initWorkMode err : ", e.getMessage());
        }

        // This listener only logs. handleEvents also calls onProcessSucceed on it for a succeed
        // event, but the success screen is driven by doQueryCheckResult.
        YtSDKKit.getInstance().startProcesssWith(getActivity(), wm, new YtSDKKit.IYtSDKKitResultListener() {
            @Override
            public void onProcessSucceed(HashMap<String, Object> dict) {
                WwLog.i(TAG, "YtSDKKit onProcessSucceed", (String) dict.get("extra"), (String) dict.get("info"));
            }

            @Override
            public void onProcessFailed(int code, String msg) {
                WwLog.i(TAG, "on Process failed code:" + code + " msg:" + msg);
            }
        });

        YtSDKKitFramework.YtSDKPlatformContext context = YtSDKKitFramework.getInstance().getPlatformContext();
        JSONObject config = YtSDKKit.getInstance().getSDKConfig(wm);
        // The framework work mode is found by name from the SDK's current work mode, and
        // getPipleStateNames supplies that mode's pipeline states.
        YtSDKKitFramework.YtSDKKitFrameworkWorkMode fwm = YtSDKKitFramework.YtSDKKitFrameworkWorkMode.valueOf(YtSDKKit.getInstance().getCurrentWorkMode());
        String[] pipe = YtSDKKitConfigHelper.getPipleStateNames(fwm);
        YtSDKKitFramework.getInstance().init(context, config, fwm, pipe, new YtSDKKitFramework.IYtSDKKitFrameworkEventListener() {

            @Override
            public void onFrameworkEvent(final HashMap<String, Object> dict) {
                IdentityRecognitionAGAndPoseFragment.this.handleEvents(dict);
            }

            // Every SDK HTTP request comes through here, and doRecognizeCmd decides whether and
            // how the parser gets a reply.
            @Override
            public void onNetworkRequestEvent(String urlAddress, final String httpContent, HashMap<String, String> headers, YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
                WwLog.i(TAG, "request content size:" + httpContent.length());
                doRecognizeCmd(urlAddress, httpContent, headers, parser);
            }
        });
    }

    /**
     * PREPARED routes the request to the action/colour config query, and DO_YISHAN to the
     * comparison query. In any other state the request is dropped and the parser is never called.
     * A result request that arrives before CHECK_TYPE_GOT is handled (100 ms after the config
     * reply) goes to doQueryCheckConfig, whose URL test drops it.
     */
    private void doRecognizeCmd(String urlAddress, final String httpContent, HashMap<String, String> headers, YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
        switch (mCurUIState) {
            case UIState.UI_STATE_PREPARED: //预备工作
            {
                // 请求 类型，请求选项
                doQueryCheckConfig(urlAddress, httpContent, headers, parser);
                break;
            }
            case UIState.UI_STATE_DO_YISHAN: //请求比对结果
            {
                doQueryCheckResult(urlAddress, httpContent, headers, parser);
                break;
            }
            default: {
            }
            break;
        }
    }

    /**
     * Only a request for the result URL is answered. RECOGNIZING is posted first so the comparing
     * text shows while the proxy call runs, and the callback then decides success or failure.
     */
    private void doQueryCheckResult(String urlAddress, final String httpContent, HashMap<String, String> headers, YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
        if (StringUtil.equals(urlAddress, mCurQueryResultUrl)) {
            notifyMessage(MsgCode.MSG_CODE_RECOGNIZING, 100);
            mIdentityRecognitionManager.LiveDectVerifyProxy(mIdentityRecognitionManager.getBuzId(), httpContent, new IDVerifyService.LiveDectVerifyCallback() {
                @Override
                public void onResult(int ret, WwIdVerify.YiShanLiveDetectVerifyRsp rsp) {
                    try {
                        WwLog.i(TAG, "setUploadVideoRequesterV2 LiveDectVerify", ret);

                        isRecodFinaling = false;
                        String errMsg = getShowErrMsg(ret);
                        // A rejected real-name code ends the handling here:
                        // handleRejectSpecialErrcode has already posted the failure, the result
                        // code is reset and the parser is not called.
                        boolean result = handleRejectSpecialErrcode(ret, errMsg);
                        if (result) {
                            mIdentityRecognitionManager.setResultCode("");
                            return;
                        }

                        if (null != rsp) {
                            WwLog.i(TAG, "LiveDectVerify", rsp.authCode, rsp.resultId, rsp.seqNo, (rsp.youtudata != null ? rsp.youtudata.length() : 0), rsp.status);
                            // Success needs both ret 0 and status 1. The stored result code is
                            // resultId or authCode, depending on isNeedCheckNameAndGidEqual, and
                            // youtudata goes back to the SDK under the response key.
                            if (ret == 0 && rsp.status == 1) {
                                notifyMessage(MsgCode.MSG_CODE_RECOGNIZE_SUC, 100);
                                if (mIdentityRecognitionManager.isNeedCheckNameAndGidEqual()) {
                                    mIdentityRecognitionManager.setResultCode(rsp.resultId);
                                } else {
                                    mIdentityRecognitionManager.setResultCode(rsp.authCode);
                                }

                                HashMap<String, String> respHeaders = new HashMap<String, String>();
                                respHeaders.put("response", rsp.youtudata);
                                WwLog.i(TAG, "LiveDectVerifyProxy resp youtu", rsp.youtudata);
                                parser.onNetworkResponseEvent(respHeaders, null);
                            } else {
                                // handleSpecialErrcode runs before the failure is posted, so any
                                // retryCount change it makes already decides FAIL_FIRST or
                                // FAIL_SECOND.
                                handleSpecialErrcode(ret);
                                notifyMessage(MsgCode.MSG_CODE_RECOGNIZE_FAIL, 10, errMsg);
                                mIdentityRecognitionManager.setResultCode("");
                            }
                        } else {
                            notifyMessage(MsgCode.MSG_CODE_RECOGNIZE_FAIL, 10, errMsg);
                        }
                    } catch (Throwable e) {
                        WwLog.i(TAG, "LiveDectVerifyProxy err", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns true only for -9038, after setting mIsRejectRealName and posting the failure with
     * errMsg. That flag changes what FAIL_SECOND shows.
     */
    private boolean handleRejectSpecialErrcode(int errcode, String errMsg) {
        if (-9038 == errcode) { // 实名认证被拒绝，直接失败
            mIsRejectRealName = true;
            notifyMessage(IdentityRecognitionAGAndPoseFragment.MsgCode.MSG_CODE_RECOGNIZE_FAIL, 10, errMsg);
            return true;
        }
        return false;
    }

    /**
     * Text for an error code: the manager's fixed message for that code, or its default message
     * (called with false) when there is none.
     */
    private String getShowErrMsg(int err) {
        String msg = IdentityRecognitionManager.localStaticMsg(err);
        String deftMsg = IdentityRecognitionManager.localDefaultMsg(false);
        return StringUtil.isNullOrEmpty(msg) ? deftMsg : msg;
    }

    /**
     * Only a request for the config URL is answered. The body is parsed as a JSON object, and its
     * select_data value is serialised again and sent through GetLiveDetectTypeProxy.
     */
    private void doQueryCheckConfig(final String urlAddress, final String httpContent, final HashMap<String, String> headers, final YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
        if (StringUtil.equals(urlAddress, mCurQueryTypeUrl)) {
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(httpContent);
            final JsonObject jsonObj = (JsonObject) jsonElement;
            String input = jsonObj.get("select_data").toString();
            mIdentityRecognitionManager.GetLiveDetectTypeProxy(mIdentityRecognitionManager.getBuzId(), input, new IDVerifyService.GetLiveDetectTypeCallback() {
                @Override
                public void onResult(int ret, WwIdVerify.YiShanGetLiveDetectTypeRsp rsp) {
                    // On ret 0 the reply is rebuilt in the SDK's shape: action_data and color_data
                    // from rsp, errormsg OK and errorcode 0, as a string under the response key.
                    // The parser is answered before CHECK_TYPE_GOT is posted 100 ms later.
                    if (ret == 0) {
                        try {
                            new WeJson().toJson(rsp);
                            JSONObject jsObj = new JSONObject();
                            jsonObj.get("select_data");
                            jsObj.put("action_data", rsp.actionData);
                            jsObj.put("color_data", rsp.colorData);
                            jsObj.put("errormsg", "OK");
                            jsObj.put("errorcode", 0);
                            HashMap<String, String> responseHeaders = new HashMap<>();
                            responseHeaders.put("response", jsObj.toString());

                            parser.onNetworkResponseEvent(responseHeaders, null);
                            notifyMessage(MsgCode.MSG_CODE_CHECK_TYPE_GOT, 100);
                        } catch (Throwable e) {
                            WwLog.i(TAG, "GetLiveDetectType err", e.getMessage());
                        }
                    } else {
                        // A proxy error shows the message for its code through the normal failure
                        // path; the parser is not answered.
                        String msg = getShowErrMsg(ret);
                        WwLog.i(TAG, "doQueryCheckType parse callback error", msg);
                        notifyMessage(MsgCode.MSG_CODE_RECOGNIZE_FAIL, 10, msg);
                    }
                }
            });
        }
    }

    /**
     * Turns off request logging and PNG output in the work-mode config.
     */
    private void updateFlags(YtSDKKit.YtSDKKitWorkMode workMode) {
        JSONObject currentConfig = YtSDKKit.getInstance().getSDKConfig(workMode);
        try {
            currentConfig.put("need_request_log", false);
            currentConfig.put("need_png", false);
        } catch (JSONException e) {
            WwLog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Writes YOUTU_APPID as app_id; initWorkMode reads it back right after.
     */
    private void updateAppid(YtSDKKit.YtSDKKitWorkMode workMode) {
        JSONObject currentConfig = YtSDKKit.getInstance().getSDKConfig(workMode);
        try {
            currentConfig.put("app_id", YOUTU_APPID);
        } catch (JSONException e) {
            WwLog.i(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Framework events can come from any thread. canRecord is cleared at once for network_request,
     * and all view work is posted to the main looper. One event map can carry ui_tips, ui_action
     * and process_action together, and they are handled in that order.
     */
    private void handleEvents(final HashMap<String, Object> eventDict) {
        WwLog.i(TAG, "handleEvents", eventDict);

        if (eventDict.containsKey("ui_action")) {
            WwLog.i(TAG, "ui action :" + eventDict.get("ui_action"));
            if (eventDict.get("ui_action").equals("network_request")) {
                canRecord = false;
            }
        }
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventDict.containsKey("ui_tips")) {
                    WwLog.i(TAG, "handleEvents tips:" + eventDict.get("ui_tips"));
                    try {
                        String pkgName = getActivity().getBaseContext().getPackageName();
                        // The tip key is looked up by name as a string resource of the app
                        // package. In manual-trigger mode, fl_pose_not_in_rect also cancels
                        // liveness before any text is set.
                        int resid = getResources().getIdentifier((String) eventDict.get("ui_tips"), "string", pkgName);
                        if ("fl_pose_not_in_rect".equals(eventDict.get("ui_tips")) && mManualTrigger) {
                            WwLog.i(TAG, "send cancel.....");
                            YtSDKKitFramework.getInstance().fireEvent(YtSDKKitFramework.YtFrameworkFireEventType.YT_EVENT_TRIGGER_CANCEL_LIVENESS, null);
                        }

                        String tips = WwUtil.getString(resid);
                        String tipsText = "";
                        tipsText += tips;
                        SpannableString ss = new SpannableString(tipsText);
                        // The text is set only for whitelisted keys. If the lookup throws, the raw
                        // key is shown instead, again only for whitelisted keys.
                        if (mFilterTips.contains(eventDict.get("ui_tips"))) {
                            mFaceCommandTv.setText(ss);
                        }
                    } catch (Exception ex) {
                        WwLog.i(TAG, ex.getLocalizedMessage());
                        if (mFilterTips.contains(eventDict.get("ui_tips"))) {
                            mFaceCommandTv.setText((String) eventDict.get("ui_tips"));
                        }
                    }
                }

                if (eventDict.containsKey("ui_action")) {
                    WwLog.i(TAG, "handleEvents ui action :" + eventDict.get("ui_action"));
                    // network_request turns the ring to a green loading progress for the time the
                    // proxy reply takes.
                    if (eventDict.get("ui_action").equals("network_request")) {
                        circleBarView.setBgColor(faceClear);
                        circleBarView.setProgressColor(faceOk);
                        circleBarView.startLoading(1000);
                    } else if (eventDict.get("ui_action").equals("not_pass")) {
                        circleBarView.setBgColor(faceNo);
                        circleBarView.setProgressColor(faceClear);
                        if (null != lipTimer) {
                            lipTimer.cancel();
                            numTipButton.setVisibility(View.GONE);
                        }
                    } else if (eventDict.get("ui_action").equals("pass")) {
                        circleBarView.setBgColor(faceOk);
                        circleBarView.setProgressColor(faceClear);
                        // In manual-trigger mode a pass starts a 2 s timer that then shows
                        // numTipButton, and liveness begins on its tap. Otherwise liveness begins
                        // at once.
                        if (mManualTrigger && numShowCount == 0) {
                            numShowCount = 0;
                            lipTimer = new CountDownTimer(2000, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    numTipButton.setVisibility(View.VISIBLE);
                                }
                            }.start();
                        } else {
                            startLiveness();
                        }
                    } else if (eventDict.get("ui_action").equals("process_finished")) {
                        circleBarView.stopLoading();
                    } else if (eventDict.get("ui_action").equals("timeout_count_begin")) {
                        // 倒计时开始
                        if (null != cdTimer) {
                            cdTimer.cancel();
                        }
                        timeoutRl.setVisibility(View.VISIBLE);
                        // countdown_time must be a Long in the map, because the unboxing cast
                        // fails otherwise.
                        final long timeMs = (long) eventDict.get("countdown_time");
                        cdTimer = new CountDownTimer(timeMs, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Shows whole seconds left and the elapsed percent. Example: with
                                // 10000 ms and 7500 ms left, the text is 7 and the bar is 2500 ×
                                // 100 / 10000 = 25.
                                timeoutTv.setText(String.valueOf(millisUntilFinished / 1000));
                                timeoutPgrBar.setProgress((int) (timeMs - millisUntilFinished) * 100 / (int) timeMs);
                            }

                            @Override
                            public void onFinish() {
                            }
                        }.start();
                    } else if (eventDict.get("ui_action").equals("ui_number_update")) {
                        // 更新数字显示
                        String showString = (String) eventDict.get("message");
                        // The number view is looked up through $() on each update.
                        TextView numberUpdate = (TextView) $(com.veltevio.wxwork.R.id.yt_live_num_textview);
                        numberUpdate.setText(showString);
                    }
                }

                if (eventDict.containsKey("process_action")) {
                    // Any process_action ends the number phase: numShowCount is reset and the
                    // number button and views are hidden.
                    numShowCount = 0;
                    numTipButton.setVisibility(View.GONE);
                    mNumTipView.setVisibility(View.GONE);
                    numView.setVisibility(View.GONE);

                    if (eventDict.get("process_action").equals("succeed")) {
                        String cmpResult = "";
                        if (eventDict.containsKey("cmp_message")) {
                            // cmp_score must be an Integer when cmp_message is present. The built
                            // info and extra go to the result listener set in initWorkMode.
                            cmpResult = "\n比对结果：" + (String) eventDict.get("cmp_message") + " 分数:" + (int) eventDict.get("cmp_score");
                        }
                        HashMap<String, Object> appDicts = new HashMap<>();
                        appDicts.put("info", eventDict.get("message"));
                        appDicts.put("extra", cmpResult);
                        YtSDKKit.getInstance().getSDKKitResultListener().onProcessSucceed(appDicts);

                    } else if (eventDict.get("process_action").equals("failed")) {
                        circleBarView.stopLoading();
                        circleBarView.setBgColor(faceNo);
                        circleBarView.setProgressColor(faceClear);
                        // The failure is posted with an empty text, so the fail state shows no
                        // message from this event.
                        notifyMessage(MsgCode.MSG_CODE_RECOGNIZE_FAIL, 100, "");
                    }
                }
            }
        });
    }



    /**
     * Only acts when a camera is open. It registers the frame callback, binds the holder as the
     * preview display and starts the preview. Errors, such as a bad surface, are logged.
     */
    @Override
    public void startPreview(SurfaceHolder holder) {
        try {
            if (mOpenedCamera != null) {
                WwLog.i(TAG, "start preview, is previewing");
                Camera.PreviewCallback cb = new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera paramCamera) {
                        WwLog.i(TAG, "on preview frame");
                        // The size is read from the camera parameters on each frame and passed
                        // with the data, so the framework gets the current preview size.
                        Camera.Size localSize = paramCamera.getParameters().getPreviewSize();

                        YtSDKKitFramework.getInstance().updateWithFrameData(data, localSize.width, localSize.height, 1);
                        // The mIsQueryTypeIng guard makes only the first preview frame schedule
                        // PREPARED, 1 s later, until closeCamera clears it. Every frame is still
                        // passed to the framework.
                        if (mCheckType == -1 && !mIsQueryTypeIng) {
                            mIsQueryTypeIng = true;
                            notifyMessage(MsgCode.MSG_CODE_PREPARED, 1000);
                        }
                    }
                };
                mOpenedCamera.setPreviewCallback(cb);
                mOpenedCamera.setPreviewDisplay(holder);
                mOpenedCamera.startPreview();
            }
        } catch (Exception e) {
            WwLog.i(TAG, "startPreview", e.getMessage());
        }
    }

    /**
     * Stops the sensor and tears down the framework before releasing the camera. The preview
     * callback is cleared before release. A check not yet sent for comparison goes back to
     * SYS_PREPARE, so the first frame after the camera opens again posts PREPARED, which
     * initialises the framework anew.
     */
    @Override
    public void closeCamera() {
        WwLog.i(TAG, "closeCamera start");
        SensorShower.getInstance().stop();
        YtSDKKitFramework.getInstance().deInit();
        YtSDKKitFramework.clearInstance();
        // Only states below RECOGNING are reset, which includes the initial -1; a check already
        // sent for comparison keeps its state.
        if (mCurUIState < UIState.UI_STATE_RECOGNING) {
            mCurUIState = UIState.UI_STATE_SYS_PREPARE;
            mIsQueryTypeIng = false;
        }

        if (mOpenedCamera != null) {
            // try to close camera
            try {
                mOpenedCamera.stopPreview();
                mOpenedCamera.setPreviewCallback(null);
                WwLog.i(TAG, "stop preview, not previewing");
            } catch (Exception e) {
                WwLog.i(TAG, "Error setting camera preview: " + e.getMessage());
            }

            try {
                // The finally block nulls the field even if release throws, so onResume's null
                // test will reopen the camera.
                mOpenedCamera.release();
                mOpenedCamera = null;
            } catch (Exception e) {
                WwLog.e(TAG, "Error setting camera preview: " + e.getMessage());
            } finally {
                mOpenedCamera = null;
            }
        }
    }

    /**
     * Only the upload request is handled. RESULT_OK counts as success through
     * doAgAndPoseRecognizeFinish, and any other result just finishes without notifyOtherPage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WwLog.i(TAG, "onActivityResult", requestCode, resultCode);
        switch (requestCode) {
            case RequestCode.UploadCardPicMenual: {
                if (resultCode == Activity.RESULT_OK) {
                    doAgAndPoseRecognizeFinish(null);
                } else {
                    getActivity().finish();
                }
            }
            break;
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * True for exactly two error codes; handleSpecialErrcode uses it to skip the retry step.
     */
    public boolean isForceGotoCardIdUpload(int ret) {
        if (ret == 191328006 || ret == 191328019) {
            return true;
        }
        return false;
    }
}
