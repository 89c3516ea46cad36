/*
 * Drives one status TextView during a multi-party call, choosing on each refresh the one message
 * it should show. updateView sets the text first and then the visibility. updateText tries, in
 * order, an end-of-call reason, a hold message, a queued toast from the host activity, and finally
 * connecting, network or shared-document time text, stopping at the first that applies. The view
 * model registers itself as a timer callback so onTick keeps refreshing, and SDK events add or
 * remove that callback. Every step reads the text view found by bindView, so nothing is shown
 * before bindView runs; onlyToast mode skips the end, hold and connecting steps.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.controller.VoipTimer;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.VoipToastEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.util.VoipWordingUtil;
import com.tencent.wework.multitalk.view.ToastAnimator;

import javax.annotation.Nullable;

public class VoipMeetingStateViewModel implements VoipTimer.ITimerCallback, IVoipViewModel<View> {

    private static final String TAG = "VoipMeetingStateViewModel";

    /**
     * Minimum gap in milliseconds, counted from mLastToastTime, before the same toast text may be
     * shown again once the view is hidden or faded out.
     */
    private static final int TOAST_DURATION = 3000;

    private final AbstractVoipSdkApi mSdkApi;
    /**
     * Wall-clock milliseconds of the last toast applied from an event; starting at 0 lets the
     * first repeat check pass.
     */
    private long mLastToastTime = 0;
    private TextView mTextView;
    private boolean mIsSharedocMode;
    private boolean isScreenVertical;
    private boolean mOnlyToast;

    /**
     * Fade animation of the current toast, or null; resetToastAnim cancels and clears it whenever
     * plain state text replaces the toast.
     */
    @Nullable
    private Animator mToastAnimator;

    public VoipMeetingStateViewModel(AbstractVoipSdkApi sdkApi) {
        this(sdkApi, false);
    }

    public VoipMeetingStateViewModel(AbstractVoipSdkApi sdkApi, boolean onlyToast) {
        mSdkApi = sdkApi;
        mOnlyToast = onlyToast;
    }

    /**
     * Returns an empty string while the exit flag is absent, so the caller moves on to other
     * states. Flags are checked in a fixed priority: failure, then other-device reject, accept and
     * talking, then local end, with the failure text as the fallback when no listed flag matches.
     */
    private static CharSequence getCallStateEndTextForMeeting(final int callState, final int otherDeviceTalkingState) {
        // 非结束都隐藏
        if (!VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            return "";
        }

        // error
        if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED)) {
            return WwUtil.getString(R.string.voip_meeting_end_fail);
        }
        // 在其它设备拒绝
        else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_REJECT)) {
            return WwUtil.getString(R.string.voip_state_end_call_reject_by_other_device);
        }
        // 在其它地方同意，本地结束
        else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT)) {
            return WwUtil.getString(R.string.voip_state_end_call_accept_by_other_device);
        }
        // 在其它设备接听，本地结束
        else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING)) {
            return WwUtil.getString(R.string.voip_state_end_call_other_device_talking_multi);
        }
        // 本地结束
        else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
            return WwUtil.getString(R.string.voip_meeting_end_local);
        }
        else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING)) {
            return VoipWordingUtil.autoString(R.string.meeting_end_closeroom);
        }
        else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED)) {
            return VoipWordingUtil.autoString(R.string.meeting_end_exitroom);
        }
        else if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_STOP_RING)) {
            return VoipWordingUtil.autoString(R.string.meeting_end_closeroom);
        }

        // 表异常
        return WwUtil.getString(R.string.voip_meeting_end_fail);
    }

    /**
     * Removing this callback before adding it again keeps repeated binds from stacking
     * registrations. Registration happens only when the SDK reports a positive time-up value and
     * the state lacks the given flag mask.
     */
    @Override
    public void bindView(View view) {
        initTextView(view);
        final int state = mSdkApi.getVoipCallState();
        if (0 < mSdkApi.getTimeUpMillis()
                && !VoipCallState.containsFlag(state, 61456)) {
            mSdkApi.getTimer().removeTimerCallback(this);
            mSdkApi.getTimer().addTimerCallback(this, true);
        }
        updateView();
    }

    @Override
    public void updateView() {
        // The text must be set first, because visibility depends on whether that text is empty.
        updateText();
        updateVisibility();
    }

    private void initTextView(View view) {
        if (view == null) {
            return;
        }
        // Looks for a child with the state id first, else uses the bound view itself if it is a
        // TextView; a null view leaves any earlier text view in place.
        mTextView = view.findViewById(R.id.voip_state);
        if (mTextView == null && view instanceof TextView) {
            mTextView = (TextView) view;
        }
    }

    private void updateVisibility() {
        if (mTextView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the view's space in the layout while there is no text.
        if (TextUtils.isEmpty(mTextView.getText())) {
            mTextView.setVisibility(View.INVISIBLE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    private void updateText() {
        if (mTextView == null) {
            return;
        }
        if (!mOnlyToast) {
            // Step1:  	渲染各种结束原因
            if (updateEndState()) {
                return;
            }

            // Step2:  	等待状态
            if (updateHoldState()) {
                return;
            }
        }

        // Step3:  	toast 起一个toast (null表示不处理)
        if (makeToast()) {
            return;
        }

        // Step4:  	渲染进入房间等待逻辑
        updateOtherState();
    }


    /**
     * Restores full opacity and visibility after cancelling, so state text is not left faded or
     * hidden by an interrupted toast animation.
     */
    private void resetToastAnim() {
        if (null != mToastAnimator) {
            mToastAnimator.cancel();
            mToastAnimator = null;
        }

        if (null != mTextView) {
            mTextView.setAlpha(1f);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    private boolean makeToast() {
        // Toasts exist only when the text view's context is a toast host activity; otherwise
        // updateText falls through to the remaining states.
        final VoipToastEvent.ToastHostActivity activityIfAvailable = getVoipCallActivity();
        if (null == activityIfAvailable) {
            return false;
        }

        CharSequence toast = "";
        // Takes one event from the host activity's queue; no event leaves the toast empty and
        // returns false.
        VoipToastEvent event = activityIfAvailable.toastQueue().dequeue(5);
        if (null != event) {
            toast = event.text;
        }

        if (TextUtils.isEmpty(toast)) {
            return false;
        }

        final boolean isContentChange = !toast.equals(mTextView.getText());
        // A view that is visible but faded to zero alpha counts as not showing.
        final boolean set_v = mTextView.getVisibility() == View.VISIBLE && mTextView.getAlpha() > 0;
        if ((null != mToastAnimator && mToastAnimator.isRunning())) {
            // currently is animating
        }

        WwLog.i(TAG, "makeToast", "toast", toast, "isContentChange", isContentChange, "visible", set_v);

        // Example: the same text dequeued 2000 ms after the last toast while faded out is skipped,
        // but at 3500 ms it is shown again; changed text is always applied at once.
        if (isContentChange
                || (!set_v && System.currentTimeMillis() - mLastToastTime >= TOAST_DURATION)) {
            if (null != event) {
                mLastToastTime = System.currentTimeMillis();
                if (event.animation) {
                    mTextView.setText(toast);
                    // Integer quarter of the event duration, passed for the first and last spans
                    // with twice that in between, e.g. 2000 ms gives 500, 1000 and 500. The
                    // previous animator is cancelled first so two fades do not drive the same
                    // view.
                    final int fadeAnimDuration = event.duration / 4;
                    if (mToastAnimator != null) {
                        mToastAnimator.cancel();
                    }
                    mToastAnimator = ToastAnimator.createToastAnimator(mTextView,
                            0, fadeAnimDuration, 2 * fadeAnimDuration, fadeAnimDuration);
                    mToastAnimator.start();
                } else {
                    mTextView.setText(toast);
                    resetToastAnim();
                }
            } else {
                mTextView.setText(toast);
                resetToastAnim();
            }
        }

        return true;
    }

    private boolean updateEndState() {
        // Leaves the view untouched and returns false while the call has not exited, letting
        // updateText go on to the hold check.
        final CharSequence txt = getCallStateEndTextForMeeting(mSdkApi.getVoipCallState(), mSdkApi.getOtherMemberCallState());
        if (TextUtils.isEmpty(txt)) {
            return false;
        }
        mTextView.setText(txt);
        resetToastAnim();
        return true;
    }

    private boolean updateHoldState() {
        // A held call shows the hold message and ends the steps, ahead of any toast.
        if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
            mTextView.setText(WwUtil.getString(R.string.voip_meeting_hold_on));
            resetToastAnim();
            return true;
        } else {
            return false;
        }
    }

    private void updateOtherState() {
        int flag = mSdkApi.getVoipCallState();
        // Outside toast-only mode, the connecting text wins when the state contains the first flag
        // mask but not flag 8, even over a running toast fade.
        if (!mOnlyToast && VoipCallState.containsFlag(flag, 83886080) &&
                !VoipCallState.containsFlag(flag, 8)) {
            mTextView.setText(WwUtil.getString(R.string.voip_state_answer_connecting));
            resetToastAnim();
            return;
        }
        // While a toast fade is running its text is kept rather than replaced by network or title
        // text.
        boolean isAnimating = null != mToastAnimator && mToastAnimator.isRunning();
        if (isAnimating) {
            return;
        }
        final CharSequence txt = VoipCallStateViewModel.getNetStateText(getVoipCallActivity(), mSdkApi, true, false, true);
        if (!TextUtils.isEmpty(txt)) {
            mTextView.setText(txt);
            resetToastAnim();
            return;
        }

        // 共享文档时，用当前时间作为title  竖屏下成立
        if (mIsSharedocMode && isScreenVertical) {
            mTextView.setText(VoipCallStateViewModel.getShareDocTitleTime(mSdkApi, flag, false));
            resetToastAnim();
        } else {
            mTextView.setText("");
        }
    }

    public void setShareDocMode(boolean isShareDoc) {
        mIsSharedocMode = isShareDoc;
    }

    public void setScreenVertical(boolean isVertical) {
        isScreenVertical = isVertical;
    }

    /**
     * Returns null before bindView has found a text view, or when its context is not a toast host.
     */
    @Nullable
    VoipToastEvent.ToastHostActivity getVoipCallActivity() {
        if (mTextView == null) {
            return null;
        }
        if (mTextView.getContext() == null) {
            return null;
        }
        final Context context = mTextView.getContext();
        if (context instanceof VoipToastEvent.ToastHostActivity) {
            return (VoipToastEvent.ToastHostActivity) context;
        }
        return null;
    }

    @Override
    public void onTick() {
        // Ticks refresh only while the SDK reports it is working, so later ticks leave the last
        // text in place.
        if (mSdkApi.isWorking())
            updateView();
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        // Talk-ready starts timer refreshes and exit-room removes them; enter-room and member
        // changes refresh once; other events are ignored.
        if (VoipEvent.STATE_TALK_READY == event) { // 开始计时提示
            mSdkApi.getTimer().addTimerCallback(this, true);
            updateView();
        } else if (VoipEvent.STATE_EXIT_ROOM == event) { // voip状态改变，移除计时提示
            mSdkApi.getTimer().removeTimerCallback(this);
            updateView();
        } else if (VoipEvent.STATE_ENTER_ROOM == event || VoipEvent.STATE_MEMBER_CHANGE == event) {
            updateView();
        }
    }
}
