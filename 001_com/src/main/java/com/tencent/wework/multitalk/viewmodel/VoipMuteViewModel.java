/*
 * View model for the microphone button, built on VoipSwitchViewModel with the quiet icon and the
 * mic label for both states. It passes taps to the SDK's multi-talk mute call and reads its on
 * state from the SDK mute flag.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.IVoipSdkApi;

public class VoipMuteViewModel extends VoipSwitchViewModel {

    private static final String TAG = "VoipMuteViewModel";

    public VoipMuteViewModel(Context context, IVoipSdkApi api) {
        super(context, api, R.drawable.voip_quiet_icon, R.string.voip_button_mic, R.string.voip_button_mic);
    }

    @Override
    protected void onSwitch(boolean isOn) {
        WwLog.i(TAG, "onSwtich", isOn);
        mSdkApi.rawApi().setMultiTalkMute(!isOn);
    }

    @Override
    protected boolean isSwitchOn() {
        return mSdkApi.isMute();
    }

    @Override
    protected boolean accept(VoipEvent event) {
        // Only mic switch events refresh this button.
        return VoipEvent.ACTION_MIC_SWITCH == event;
    }
}
