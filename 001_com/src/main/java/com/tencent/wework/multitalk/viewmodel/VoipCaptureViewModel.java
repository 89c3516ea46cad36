/*
 * Drives the local camera picture of a call. It binds to a RelativeLayout whose tag is an
 * IVoipLayoutHolder, and it starts or stops a CaptureRender depending on whether the camera is on
 * or in preview. CaptureRender hands each frame to onFrameDataReady. That method rotates the frame
 * to the display rotation, renders it into the holder, sends it to the SDK once the talk is ready,
 * and caches it so a later bindView can show it again. Some of the methods check the shared fields
 * ivAvatarLayout, captureView and captureRender for null before use. attachVoipCallActivity
 * supplies the activity that the permission dialogs and the fragment check in isCameraPreview use.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.android.support.util.PermissionUtil;
import com.tencent.pb.common.util.ConfigFactory;
import com.tencent.wecall.voip.video.CaptureRender;
import com.tencent.wecall.voip.video.CaptureView;
import com.tencent.wecall.voip.video.ICaptureRenderListener;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.IVoipCallFragment;
import com.tencent.wework.multitalk.controller.base.IVoipCallFragmentFactory;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.MeetingUtil;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.view.CaptureViewUtil;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;

import java.lang.ref.WeakReference;

/**
 * Serves as its own alpha animator listener (video fade-in), its own capture listener (frame
 * delivery) and the view model the call screen binds to a layout.
 */
public class VoipCaptureViewModel
        implements ValueAnimator.AnimatorUpdateListener, ICaptureRenderListener, IVoipViewModel<RelativeLayout> {

    private static final String TAG = "VoipCaptureViewModel";

    /**
     * Created lazily by initCaptureView under the bound layout's root view. It is null in the
     * cloud meeting implementation and after detachCaptureView.
     */
    @Nullable
    private CaptureView captureView;
    /**
     * Created in dostartCapture with a size chosen by call type. stopCapture sets it back to null,
     * so the next start builds a fresh render.
     */
    @Nullable
    private CaptureRender captureRender;

    /**
     * Hint bits combined into the flags passed to SendVideo; in wx mode the hint is built as a sum
     * of VFMT_ROTATE and VFMT_420SP instead of ORed onto the frame flags.
     */
    public static final int VFMT_420SP = 0x7;
    public static final int VFMT_ROTATE90 = 0x10; // 旋转90度
    public static final int VFMT_ROTATE = 0x20; // 旋转

    // for onFrameDataReady 的 image 旋转用
    private byte[] mRotateBuffer;

    /**
     * Capture size used for multi-talk calls, both when the render is created and in
     * adjustVideoFrameSize.
     */
    private static final int VoiceEngineConf_bigSendWidth = 240;
    private static final int VoiceEngineConf_bigSendHeight = 240;


    /**
     * Snapshot of the last frame that rendered while the camera was on. initVideoFrame replays it
     * so a newly bound layout does not show the avatar before the next frame arrives.
     */
    static class LocalVideoFrame {
        byte[] image;
        int w;
        int h;
        int mirror;
        int angle;
    }

    /**
     * Nothing here resets it, so a cached frame survives unbinding and rebinding. The image field
     * keeps the array reference handed to onFrameDataReady.
     */
    LocalVideoFrame lastFrame = new LocalVideoFrame();

    /**
     * Weak reference to the bound layout. Every use reads its tag as the IVoipLayoutHolder, and
     * detachCaptureView or unbindView set it to null.
     */
    private WeakReference<RelativeLayout> ivAvatarLayout;

    /**
     * Controls the one-time "switch camera" toast. The constructor replaces the true initial value
     * with the per-account persisted flag.
     */
    private boolean mFirstOnExchangeCapture = true;
    /**
     * Tracks the camera facing locally. It flips on every exchange, is passed to initCapture when
     * a new render starts, and sets the wx-mode hint flags.
     */
    private boolean mIsForeCamera = true;

    /**
     * Runs from the holder's switch button and from the ACTION_LOCAL_CAMERA_CHANGE event, which
     * calls it with a null view.
     */
    private View.OnClickListener mOnExchangeCaptureListener = new View.OnClickListener() {
        @Override
        public void onClick(@Nullable View view) {

            SS.addCommonRecordCount(SS.EmCountReportItem.CAMERA_CHANGE_CLICK, 1);

            if (captureRender == null) {
                Log.w(TAG, "onExchangeCapture null");
                return;
            }
            // Persists the flag as false, so the switch-camera toast is not offered again for this
            // account once the user has switched.
            setNotFirstOnExchangeCapture();
            captureRender.exchangeCapture();
            mIsForeCamera = !mIsForeCamera;
            // A camera error of 1 after the exchange is treated as a permission failure. The
            // isAuthDlgShown guard keeps repeated failures from opening more than one dialog.
            if (captureRender.mCameraErr == 1 && !mSdkApi.isAuthDlgShown()) {
                Log.w(TAG, "onExchangeCapture failed. ");
                if (mActivityRef == null || mActivityRef.get() == null) {
                    Log.w(TAG, "onExchangeCapture failed ignore null mActivityRef");
                    return;
                }
                // Marked as shown before the dialog opens, so a second click that fails before
                // this one's dialog closes does not stack another dialog.
                mSdkApi.setAuthDlgShown(true);
                AbstractVoipSdkApi sdkapi = VoipSdkFactory.getVoipSdkapi();
                sdkapi.rawApi().showCapturePermissionDlg(mActivityRef.get(), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the dialog is reported back to the SDK, passing true.
                        mSdkApi.onAuthDlgClosed(true);
                    }
                });
            }
        }
    };

    /**
     * Animator returned by the holder's toast. cancelToastAnim stops it when the camera turns off.
     */
    @Nullable
    private Animator mToastAnimator;

    /**
     * Keeps startAlphaInAnim from restarting the fade on every frame. bindView and the camera-off
     * branch of updateView reset it so the fade can play again.
     */
    private boolean mAnimRunning = false;
    private ValueAnimator mAlphaInAnim;

    /**
     * The one SDK facade this model queries for call type, state and members, and uses to send
     * video.
     */
    private final AbstractVoipSdkApi mSdkApi;

    /**
     * Built in the constructor because it wraps a handler that needs mSdkApi.
     */
    private final View.OnClickListener onClickVideoView;

    /**
     * Sets up the persisted toast flag, the 300 ms fade animator and the meeting click handler. No
     * view or camera work happens until bindView.
     */
    public VoipCaptureViewModel(AbstractVoipSdkApi sdkApi) {
        this.mSdkApi = sdkApi;

        // The field's initial true is the default, so an account with no stored value gets the
        // toast.
        mFirstOnExchangeCapture = isFirstOnExchangeCapture();
        // Animates from 0 to 1. onAnimationUpdate uses the value as the video alpha and 1 minus it
        // as the avatar alpha.
        mAlphaInAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAlphaInAnim.setDuration(300);
        mAlphaInAnim.addUpdateListener(this);

        onClickVideoView = new View.OnClickListener() {
            private final View.OnClickListener impl = MeetingUtil.buildOnClickVideo(mSdkApi);

            @Override
            public void onClick(View view) {
                // Clicks are forwarded only for the layout currently bound, so a stale layout that
                // kept this listener does nothing.
                if (ivAvatarLayout == null || ivAvatarLayout.get() == null || view != ivAvatarLayout.get()) {
                    return;
                }
                impl.onClick(view);
            }
        };
    }

    /**
     * Null until attachVoipCallActivity. Without it the permission dialogs are skipped, and
     * isCameraPreview falls back to a newly created fragment factory.
     */
    private WeakReference<VoipCallActivity> mActivityRef;

    public void attachVoipCallActivity(VoipCallActivity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    /**
     * The key is per account (vid), so each account has its own first-switch state.
     */
    private boolean isFirstOnExchangeCapture() {
        String keyPre = "VOIP_FIRST_ON_EXCHANGE_CAPTURE_";
        String isFirstKey = keyPre + AccountUtil.getVid();
        return ConfigFactory.getInstance().getAppCommonConfig().getBoolean(isFirstKey, mFirstOnExchangeCapture);
    }

    private void setNotFirstOnExchangeCapture() {
        mFirstOnExchangeCapture = false;

        String keyPre = "VOIP_FIRST_ON_EXCHANGE_CAPTURE_";
        String isFirstKey = keyPre + AccountUtil.getVid();
        ConfigFactory.getInstance().getAppCommonConfig().setBoolean(isFirstKey, false);
    }

    /**
     * Forgets the layout only if it is the one bound. Capture is not stopped here;
     * detachCaptureView does that.
     */
    public void unbindView(View view) {
        if (ivAvatarLayout != null && ivAvatarLayout.get() == view) {
            ivAvatarLayout = null;
            Log.w(TAG, "unbindView");
        }
    }

    /**
     * Returns early when nothing changed. For example, with the same layout, the camera already
     * open and no cloud implementation, both rebind and restartCapture are false and the call is a
     * no-op. Otherwise it stores the layout, starts or stops capture to match the camera state,
     * refreshes the views and replays the cached frame.
     */
    @Override
    public void bindView(RelativeLayout rootView) {
        boolean rebind = needRebindView(rootView);
        boolean restartCapture = false;

        // In the cloud meeting implementation restartCapture stays false, so only needRebindView
        // decides whether to rebind.
        if (!mSdkApi.isMeetingTencentCloudImpl() && (captureRender == null || !captureRender.isCameraOpen())) {
            // 摄像头未打开时也需要重新绑定
            restartCapture = true;
        }
        if (!rebind && !restartCapture) {
            return;
        }
        Log.w(TAG, "bindView:", rebind, restartCapture);
        ivAvatarLayout = new WeakReference<>(rootView);

        // Resets the fade guard so the new layout gets its own fade-in when frames arrive.
        mAnimRunning = false;
        if (isCameraOnOrPreview()) {
            initCaptureView();
            onSwitchMultiTalkVideoSuss();
        }
        updateView();
        initVideoFrame();

        // Only meetings route clicks on the picture; the click sound is turned off for that
        // layout.
        if (VoipSdkFactory.isMeeting()) {
            rootView.setOnClickListener(onClickVideoView);
            rootView.setSoundEffectsEnabled(false);
        }
    }

    /**
     * Returns false for the same layout, or when the old layout is still alive and its context
     * reports priority visibility through VideoPreviewCallbacks. In every other case, including no
     * previous layout or an exception, it returns true.
     */
    private boolean needRebindView(RelativeLayout rootView) {
        try {
            if (ivAvatarLayout != null) {
                RelativeLayout avatarLayout = ivAvatarLayout.get();
                if (avatarLayout == rootView) {
                    return false;
                } else {
                    if (avatarLayout != null) {
                        // 如果是前台，就直接丢弃 rootView 即可，不要重新绑定新的
                        Context ctx = avatarLayout.getContext();
                        if (ctx instanceof VoipMultiTalkVideoViewModel.VideoPreviewCallbacks) {
                            VoipMultiTalkVideoViewModel.VideoPreviewCallbacks vpcb = (VoipMultiTalkVideoViewModel.VideoPreviewCallbacks) ctx;
                            if (vpcb.isVisibleToUserPriority()) {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Throwable probably_null) {
            Log.w(TAG, "needRebindView error:", probably_null);
        }
        return true;
    }

    /**
     * The do/while(true) runs its body once, with break used to leave early. Exceptions are
     * swallowed, so a layout without a usable holder leaves the display as it is.
     */
    public void initVideoFrame() {
        try {
            do {
                if (ivAvatarLayout == null || ivAvatarLayout.get() == null) {
                    break;
                }
                final IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();
                if (holder == null) {
                    break;
                }
                // With no cached frame the avatar is shown. Otherwise the cached frame is rendered
                // with the same format 3 that onFrameDataReady uses, and angle|mirror as the hint.
                if (lastFrame.image == null) {
                    holder.avatarView().setVisibility(View.VISIBLE);
                } else {
                    byte[] im = lastFrame.image;
                    int width = lastFrame.w;
                    int height = lastFrame.h;
                    int mirror = lastFrame.mirror;
                    int angle = lastFrame.angle;
                    final int fmt = 3;
                    final int hintfmt = angle | mirror;
                    holder.render8(im, width, height, 0, fmt, hintfmt);
                }
                break;
            } while (true);
        } catch (Exception ignore) {
        }
    }

    /**
     * Brings the holder's avatar, stream id and switch listener in line with the camera state. It
     * does nothing while the SDK is not working or no holder is bound.
     */
    @Override
    public void updateView() {
        if (ivAvatarLayout == null || ivAvatarLayout.get() == null) {
            return;
        }
        try {

            if (!mSdkApi.isWorking()) {
                return;
            }

            IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();
            if (holder == null) {
                return;
            }
            boolean isCameraOn = isCameraOnOrPreview();
            // A held call counts as camera off even when the camera is on.
            if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
                isCameraOn = false;
            }
            Log.i(TAG, "updateView isCameraOn", isCameraOn, "vid", holder.memberId());
            if (isCameraOn) {
                if (mSdkApi.isVideoMeeting()) {
                    // The cloud meeting path shows the member's stream id instead of local
                    // capture, hides the avatar and logs an assertion trace, since this model
                    // should not be used there.
                    if (mSdkApi.isMeetingTencentCloudImpl()) {
                        holder.setStreamId(mSdkApi.getMeetingManager().getVideoInfo(holder.memberId()).streamId);
                        holder.avatarView().setVisibility(View.GONE);

                        VoipMultiTalkVideoViewModel.slogtrace("[assert] isMeetingTencentCloudImpl, NEVER use VoipCaptureViewModel", null);
                    }
                } else {
                    // Outside video meetings the holder's switch button is wired to the exchange
                    // listener.
                    holder.setOnExchangeCaptureListener(mOnExchangeCaptureListener);
                }
            } else {
                // Camera off: both animations stop, the stream id is cleared and the avatar is
                // restored to fully opaque and visible, undoing any fade that was in progress.
                cancelToastAnim();
                mAlphaInAnim.cancel();
                mAnimRunning = false;
                holder.setStreamId("");
                holder.avatarView().setAlpha(1.0f);
                holder.avatarView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The order matters. initCaptureView must run before onSwitchMultiTalkVideoSuss, because
     * dostartCapture returns without binding when captureView is null.
     */
    public void updateViewAndCapture() {
        updateView();
        initCaptureView();
        onSwitchMultiTalkVideoSuss();
    }

    /**
     * Cancelling and calling setupStartValues resets the animated value to 0 before starting, so
     * the fade always begins from a hidden video.
     */
    private void startAlphaInAnim() {
        if (mAnimRunning) {
            return;
        }
        mAnimRunning = true;
        mAlphaInAnim.cancel();
        mAlphaInAnim.setupStartValues();
        mAlphaInAnim.start();
    }

    @Override
    public void onVoipEvent(VoipEvent args) {
        if (VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == args) {
            // The capture view is created before capture is switched, and the views are refreshed
            // after the state has changed.
            initCaptureView();
            onSwitchMultiTalkVideoSuss();
            updateView();
        } else if (VoipEvent.STATE_EXIT_ROOM == args) {
            // Leaving the room stops capture and forgets the layout, so the next bindView rebinds.
            detachCaptureView();
        } else if (VoipEvent.STATE_PHONE_CALL_CHANGE == args || VoipEvent.STATE_REMOTE_PHONE_CALL_CHANGE == args) {
            updateView();
        } else if (VoipEvent.ACTION_LOCAL_CAMERA_CHANGE == args) {
            // A camera-change event reuses the click path with a null view, so it updates the
            // counters and persisted flag and shows the permission dialog just as a tap does.
            if (mOnExchangeCaptureListener != null) {
                mOnExchangeCaptureListener.onClick(null);
            }
        } else if (VoipEvent.STATE_MEMBER_CHANGE == args) {
            // The member count can change the call type's required capture size; in the cloud
            // implementation the holder's stream also needs refreshing.
            adjustVideoFrameSize();
            if (mSdkApi.isMeetingTencentCloudImpl()) {
                updateView();
            }
        }
    }

    /**
     * Video meetings and non-multi-talk calls use 640x480, and multi-talk calls use 240x240.
     * Capture restarts only on a mismatch. For example, a multi-talk render at 640x480 restarts at
     * 240x240, and one already at 240x240 is left alone.
     */
    private void adjustVideoFrameSize() {
        if (captureRender == null) {
            return;
        }
        if (mSdkApi.isVideoMeeting()) {
            if (captureRender.width() != 640 || captureRender.height() != 480) {
                captureRender.restartCapture(640, 480);
            }
        } else if (mSdkApi.isMultiTalkType()) {
            if (captureRender.width() != 240 || captureRender.height() != 240) {
                captureRender.restartCapture(240, 240);
            }
        } else {
            if (captureRender.width() != 640 || captureRender.height() != 480) {
                captureRender.restartCapture(640, 480);
            }
        }
    }

    private void initCaptureView() {
        // The cloud implementation never shows local capture, so any existing capture view is
        // removed and dropped.
        if (mSdkApi.isMeetingTencentCloudImpl()) {
            if (captureView != null) {
                ViewUtil.removeFromParent(captureView);
                captureView = null;
            }
            return;
        }

        if (ivAvatarLayout == null || ivAvatarLayout.get() == null) {
            return;
        }
        // The view is created once and reused across rebinds. The detach listener is added only
        // when the view ends up under the layout's root, so a view placed elsewhere is not torn
        // down when that root's window goes away.
        if (captureView == null) {
            ViewGroup rootView = (ViewGroup) ivAvatarLayout.get().getRootView();
            captureView = CaptureViewUtil.initCaptureView(rootView);
            // 如果被放置在 rootView 节点下（没有使用 WindowManager）
            if (captureView.getRootView() == rootView) {
                Log.w(TAG, "initCaptureView attached to activity, not floating window");
                captureView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        detachCaptureView(); // 不再显示 -> 不需要继续展示本地画面.
                    }
                });
            }
        }
    }

    /**
     * Capture is stopped before the view is detached. captureView and ivAvatarLayout are cleared
     * even if either step throws, so the next bindView always rebinds.
     */
    private void detachCaptureView() {
        Log.w(TAG, "detachCaptureView");
        try {
            stopCapture();
            if (captureView != null) {
                CaptureViewUtil.detachCaptureView(captureView);
            }
        } catch (Exception ignore) {
            Log.w(TAG, "detachCaptureView err: ", ignore);
        }
        captureView = null;
        ivAvatarLayout = null;
    }

    /**
     * Created on first use and reused for later permission checks.
     */
    private PermissionUtil.AllwaysCallback cameraPermissionCallback;

    /**
     * dostartCapture runs whatever the permission result is. A refusal is detected afterwards
     * through the render's camera error.
     */
    private void startCapture() {
        if (cameraPermissionCallback == null) {
            cameraPermissionCallback = new PermissionUtil.AllwaysCallback() {
                @Override
                public void call(boolean allPermited) {
                    dostartCapture();
                }
            };
        }
        PermissionUtil.checkCameraPermission(WwUtil.APPLICATION_CONTEXT, cameraPermissionCallback);
    }

    /**
     * Creates the render if needed and, when the camera is not yet open, binds it to the capture
     * view and starts the camera. A camera error of 1 opens a permission dialog at most once.
     */
    private void dostartCapture() {
        // The size is fixed when the render is created; later changes go through
        // adjustVideoFrameSize.
        if (captureRender == null) {
            if (mSdkApi.isVideoMeeting()) {
                captureRender = new CaptureRender(640, 480);
            } else {
                if (mSdkApi.isMultiTalkType()) {
                    captureRender = new CaptureRender(VoiceEngineConf_bigSendWidth, VoiceEngineConf_bigSendHeight);
                } else {
                    captureRender = new CaptureRender(640, 480);
                }
            }
        }
        // An open camera returns here, so repeated start requests do not restart capture.
        if (captureRender.isCameraOpen()) {
            return;
        }

        mSdkApi.rawApi().setMultiVideoOpen(true);
        initCaptureView();
        // Without a bound layout the render exists but stays unbound and unstarted. The next call
        // retries, because the camera is still closed.
        if (captureView == null) {
            return;
        }
        // The render is bound to its view before initCapture and startCapture.
        captureRender.bind(captureView);
        captureRender.initCapture(this, mIsForeCamera);
        captureRender.startCapture();
        if (captureRender.mCameraErr == 1 && !mSdkApi.isAuthDlgShown()) {
            Log.w(TAG, "startCapture failed. ");
            if (mActivityRef == null || mActivityRef.get() == null) {
                Log.w(TAG, "startCapture failed ignore null mActivityRef");
                return;
            }
            mSdkApi.setAuthDlgShown(true);
            VoipSdkFactory.getVoipSdkapi().rawApi().showCapturePermissionDlg(mActivityRef.get(), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the dialog is dismissed the permission is checked again. Only a
                    // still-missing permission turns the call's video off and reports the dialog
                    // closed; a granted permission changes nothing here.
                    PermissionUtil.checkCameraPermission(WwUtil.APPLICATION_CONTEXT, new PermissionUtil.AllwaysCallback() {
                        @Override
                        public void call(boolean isAllGranted) {
                            if (!isAllGranted) {
                                mSdkApi.setMultiTalkVedio(false);
                                mSdkApi.onAuthDlgClosed(true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Releases the camera and drops the render, so a later start recreates it at the size the
     * current call type needs.
     */
    private void stopCapture() {
        if (captureRender != null) {
            captureRender.stopCapture();
            captureRender.uninitCapture();
            captureRender = null;
        }
    }

    /**
     * In the cloud implementation, preview goes through previewBeforeOpen and refreshes the views
     * whatever the result; otherwise SDK video follows isCameraOn. In every other case the local
     * CaptureRender is started or stopped to match isCameraOnOrPreview.
     */
    private void onSwitchMultiTalkVideoSuss() {
        if (mSdkApi.isMeetingTencentCloudImpl()) {
            if (isCameraPreview()) {
                mSdkApi.previewBeforeOpen(new ICommonStringCallback() {
                    @Override
                    public void onResult(int errorCode, String errorMsg) {
                        updateView();
                    }
                });
            } else {
                if (mSdkApi.isCameraOn()) {
                    mSdkApi.startTmVideo();
                } else {
                    mSdkApi.stopTmVideo();
                }
            }
        } else {
            if (isCameraOnOrPreview()) {
                startCapture();
            } else {
                stopCapture();
            }
        }
    }

    @Override
    public void onFrameDataReady(byte[] image, long timestamp, int w, int h, final int flags, double captureAngle, int mirror,
                                 int angle, int half) {
        // Cleared on every frame so that a pending mRestartCaptureCheckCallback sees capture is
        // alive and does not restart it.
        mIsCameraCaptureLost = false;

        final int voipCallState = mSdkApi.getVoipCallState();
        do {
            // Call states carrying these flags drop the frame without rendering, sending or
            // caching it.
            if (VoipCallState.containsFlag(voipCallState, 48)) {
                break;
            }
            // Send type by layout. In video meetings, 4 or fewer video members give 7 and more
            // give 3. Otherwise, 2 members give 2 for multi-talk or 18 for other calls, up to 4
            // give 2, up to 9 give 1 and more give 5. Document plus screen sharing by others gives
            // 16 in meetings and 5 otherwise. For example, 6 members in a multi-talk call give 1.
            int bigSendType = 3;
            if (mSdkApi.isVideoMeeting()) {
                int cnt = 0;
                for (MeetingMember m : mSdkApi.getMeetingMemberList()) {
                    if (m.isVideoman) {
                        ++cnt;
                    }
                }
                bigSendType = cnt <= 4 ? 7 : 3;
                if (mSdkApi.isOtherShareDoc() && mSdkApi.isOtherShareScreen()) {
                    bigSendType = 16;
                }
            } else {
                int memberCount = mSdkApi.getMemberCount();
                if (memberCount <= 2) {
                    bigSendType = mSdkApi.isMultiTalkType() ? 2 : 18;
                } else if (memberCount <= 4) {
                    bigSendType = 2;
                } else if (memberCount <= 9) {
                    bigSendType = 1;
                } else {
                    bigSendType = 5;
                }
                if (mSdkApi.isOtherShareDoc() && mSdkApi.isOtherShareScreen()) {
                    bigSendType = 5;
                }
            }
            // With no bound layout or holder the frame is neither rendered nor sent.
            if (ivAvatarLayout == null || ivAvatarLayout.get() == null) {
                break;
            }
            IVoipLayoutHolder holder = null;
            try {
                final View itemView = ivAvatarLayout.get();
                holder = (IVoipLayoutHolder) itemView.getTag();
                if (holder == null) {
                    break;
                }

                // The buffer is allocated from the frame size and reused while that size stays the
                // same. For example, 640x480 gives 640 * 480 * 3 / 2 = 460800 bytes.
                if (mRotateBuffer == null || mRotateBuffer.length != w * h * 3 / 2) {
                    mRotateBuffer = new byte[w * h * 3 / 2];
                }

                final WindowManager winMgr = (WindowManager) WwUtil.APPLICATION_CONTEXT.getSystemService(
                        Context.WINDOW_SERVICE);
                // The frame is rotated in place according to the current display rotation;
                // ROTATION_0 and unknown values leave it unchanged.
                final int rotation = winMgr.getDefaultDisplay().getRotation();

                switch (rotation) {
                    case Surface.ROTATION_0:
                    default:
                        break;
                    case Surface.ROTATION_90:
                        mSdkApi.rawApi().videoRotate90D(image, image.length, w,
                                h, flags, mRotateBuffer, mRotateBuffer.length,
                                w, h, 0);
                        // The rotated buffer is copied back into image, so rendering, sending and
                        // caching all use the rotated data. w and h are passed on unchanged.
                        WwUtil.arrayCopy(mRotateBuffer, mRotateBuffer.length, image, image.length);

                        break;
                    case Surface.ROTATION_180:
                        // 旋转两次 90 度
                        mSdkApi.rawApi().videoRotate90D(image, image.length, w,
                                h, flags, mRotateBuffer, mRotateBuffer.length,
                                w, h, 0);
                        WwUtil.arrayCopy(mRotateBuffer, mRotateBuffer.length, image, image.length);

                        mSdkApi.rawApi().videoRotate90D(image, image.length, w,
                                h, flags, mRotateBuffer, mRotateBuffer.length,
                                w, h, 0);
                        WwUtil.arrayCopy(mRotateBuffer, mRotateBuffer.length, image, image.length);


                        break;
                    case Surface.ROTATION_270:
                        mSdkApi.rawApi().videoRotate90D(image, image.length, w,
                                h, flags, mRotateBuffer, mRotateBuffer.length,
                                w, h, 1);
                        WwUtil.arrayCopy(mRotateBuffer, mRotateBuffer.length, image, image.length);
                        break;
                }

                // The holder gets mirror|angle as the hint and 0 as the camera angle, because any
                // rotation has already been applied to the pixels.
                final int fmt = mirror | angle;
                boolean render8 = holder.render8(image, w, h, 0/*cameraAngle*/, 3, fmt);
                if (VoipCallState.containsFlag(voipCallState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
                    // The hint is the frame flags plus VFMT_ROTATE, with VFMT_ROTATE90 added when
                    // half is 0. In wx mode it is replaced entirely: 0x27 for the front camera and
                    // 0x7 for the back.
                    int hintFlags = flags | VFMT_ROTATE;
                    if (half == 0) {
                        hintFlags |= VFMT_ROTATE90;
                    }
                    if (VoipSdkFactory.isWxVoipMode()) {
                        hintFlags = (mIsForeCamera ? VFMT_ROTATE : 0) + VFMT_420SP;
                    }
                    mSdkApi.rawApi().SendVideo(bigSendType, image, image.length, w, h, hintFlags);
                }

                // If rendering fails, the frame may still have been sent, but no toast, fade-in or
                // cache update happens.
                if (!render8) {
                    break;
                }

                // The toast needs the avatar already hidden. Only the in-memory flag is cleared
                // here, so the toast can return in a later session until the user actually
                // switches.
                if (mFirstOnExchangeCapture && holder.avatarView().getVisibility() != View.VISIBLE) {
                    mFirstOnExchangeCapture = false;
                    try {
                        // Tries the layout's context as the activity first; if the cast or the
                        // dialog fails, it falls back to the attached activity, and a second
                        // failure is ignored.
                        mToastAnimator = holder.toastShowExchangeCamera(VoipUtil.isShareDocMode((VoipCallActivity) itemView.getContext()), 200L);
                    } catch (Exception ignore) /*cannot create dialog*/{
                        try {
                            mToastAnimator = holder.toastShowExchangeCamera(VoipUtil.isShareDocMode(mActivityRef.get()), 200L);
                        } catch (Exception ignore1) /*cannot create dialog*/ {
                        }
                    }
                }
                // Frames that arrive after the camera has turned off are rendered but neither
                // faded in nor cached.
                if (!isCameraOnOrPreview()) {
                    break;
                }
                startAlphaInAnim();
                {
                    lastFrame.image = image;
                    lastFrame.w = w;
                    lastFrame.h = h;
                    lastFrame.mirror = mirror;
                    lastFrame.angle = angle;
                }
                break;
            }
            catch (Throwable probably_null) {
                Log.w(TAG, "onFrameDataReady ", probably_null);
            }
        } while (false);
    }

    /**
     * After cancelling, setupEndValues moves the toast to its end state rather than leaving it
     * partly shown.
     */
    private void cancelToastAnim() {
        if (mToastAnimator != null && mToastAnimator.isRunning()) {
            mToastAnimator.cancel();
            mToastAnimator.setupEndValues();
        }
    }

    /**
     * Stops capture and detaches the view, with exceptions logged inside detachCaptureView.
     */
    public void releaseCameraSafely() {
        detachCaptureView();
    }

    /**
     * Arms a 500 ms watchdog. The lost flag is set now, and any frame that arrives within those
     * 500 ms clears it, so the check returns without restarting. Only when no frame arrives does
     * the callback restart capture.
     */
    public void restartCaptureIfNeeded() {
        try {
            if (isCameraOnOrPreview() && ivAvatarLayout != null && ivAvatarLayout.get() != null) {
                mIsCameraCaptureLost = true;
                ivAvatarLayout.get().postDelayed(mRestartCaptureCheckCallback, 500);
            }
        } catch (Exception ignore) {
            Log.w(TAG, "restartCaptureIfNeeded err: ", ignore);
        }
    }

    @Override
    public void onCameraError() {

    }

    /**
     * Mirrors the fade onto the holder. At value 0.75 the video alpha is 0.75 and the avatar alpha
     * is 0.25. At the end the avatar is made invisible with its alpha restored to 1, ready to
     * reappear opaque. A missing layout or holder throws, and the exception is swallowed.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            float value = (float) animation.getAnimatedValue();

            IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();

            holder.setVideoAlpha(value);
            value = 1.0f - value;

            holder.avatarView().setAlpha(value);
            if (value <= 0) {
                holder.avatarView().setAlpha(1);
                holder.avatarView().setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Set by restartCaptureIfNeeded, cleared by every frame, and read by
     * mRestartCaptureCheckCallback.
     */
    private boolean mIsCameraCaptureLost = false;

    /**
     * Capture restarts only if no frame arrived since the watchdog was armed and the camera should
     * still be on. The flag is cleared first, so one watchdog restarts at most once.
     */
    private Runnable mRestartCaptureCheckCallback = new Runnable() {
        @Override
        public void run() {
            if (!mIsCameraCaptureLost) {
                // 已经采集到数据帧
                return;
            }
            mIsCameraCaptureLost = false;
            if (isCameraOnOrPreview() && captureRender != null) {
                captureRender.restartCapture();
            }
        }
    };

    /**
     * Preview is checked first; if it is false the answer comes from the SDK's camera state.
     */
    private boolean isCameraOnOrPreview() {
        return isCameraPreview() || mSdkApi.isCameraOn();
    }

    /**
     * True only while the chosen fragment is the incoming or outgoing call screen, and the call is
     * a single video call or a video meeting. An attached activity supplies the factory and its
     * fast fragment choice; otherwise a new factory chooses.
     */
    private boolean isCameraPreview() {
        final IVoipCallFragmentFactory ft;
        if (mActivityRef != null && mActivityRef.get() != null) {
            ft = VoipCallActivity.obtain(mActivityRef.get());
        } else {
            ft = VoipCallActivity.create();
        }
        final Class<? extends IVoipCallFragment> chooseFragment;
        if (mActivityRef != null && mActivityRef.get() != null) {
            chooseFragment = mActivityRef.get().fastChooseFragment();
        } else {
            chooseFragment = ft.chooseFragment();
        }
        {
            if (!ft.isInCall(chooseFragment) && !ft.isOutCall(chooseFragment)) {
                return false;
            }
            return mSdkApi.isSingleVideoType() || mSdkApi.isVideoMeeting();
        }
    }
}
