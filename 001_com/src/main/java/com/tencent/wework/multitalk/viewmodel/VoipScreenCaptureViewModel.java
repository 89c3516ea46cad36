/*
 * Drives a call-screen switch button whose on state mirrors whether ScreenCaptureManager is
 * recording, and whose toggle calls the SDK's remote control enable or disable. It reacts only to
 * the local-video-switch and member-change events. It is enabled only when the rule table does not
 * yield DISABLE, the call state carries flag 8, and the parent's own check passes. Visibility is
 * fixed to GONE whatever the rules say.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.capture.ScreenCaptureManager;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.IVoipSdkApi;

public class VoipScreenCaptureViewModel extends VoipSwitchViewModel {
    protected final Context mContext;
    /**
     * Rule table built once in the constructor; only isEnabled reads it, and there only a DISABLE
     * outcome changes the result.
     */
    private final VoipButtonConstraints constraints;

    public VoipScreenCaptureViewModel(Context c, IVoipSdkApi sdkApi) {
        super(c, sdkApi, R.drawable.voip_camera_icon, R.string.voip_button_remote_ctrl_on,
                R.string.voip_button_remote_ctrl_off);
        mContext = c;
        constraints = new VoipButtonConstraints();
        constraints.addRule(VoipButtonConstraints.VOIP_ENGINE_TYPE_WX,
                VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_ROOM_TYPE_MULTI,
                VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_IN,
                VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_HOLD,
                VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_TALK_TYPE_VIDEO,
                VoipButtonConstraints.UIState.DISABLE);
    }

    @Override
    protected boolean accept(VoipEvent event) {
        return VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == event
                || VoipEvent.STATE_MEMBER_CHANGE == event;
    }

    @Override
    protected void onSwitch(boolean toState) {
        // toState is the state being switched to, so switching on calls disableRemoteCtrl and
        // switching off calls enableRemoteCtrl.
        if (toState) {
            mSdkApi.disableRemoteCtrl();
        } else {
            mSdkApi.enableRemoteCtrl();
        }
    }

    @Override
    protected boolean isSwitchOn() {
        return ScreenCaptureManager.isRecording();
    }

    @Override
    protected boolean isEnabled() {
        // The checks short-circuit in order, so the parent's check runs only after both local
        // conditions pass.
        if (constraints.check(mSdkApi) == VoipButtonConstraints.UIState.DISABLE) {
            return false;
        }
        if (!VoipCallState.containsFlag(mSdkApi.getVoipCallState(),
                8)) {
            return false;
        }
        return super.isEnabled();
    }

    @Override
    protected int getVisibility() {
        return View.GONE;
    }
}
