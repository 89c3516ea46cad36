/*
 * Runs the meeting's speaker on/off button. updateView shows the icon for the SDK's current
 * speaker state and disables the button in the exit state. A click, filtered to one per 500 ms,
 * flips the speaker through setMultiTalkSpeaker.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.util.MeetingUtil;

public class VoipMeetingSpeakerViewModel extends VoipButtonViewModel<ImageView> {
    /**
     * 500毫秒过滤
     */
    private static final long CLICK_ALLOWED_DELAY_MILLIS = 500;

    /**
     * Uptime before which clicks are dropped; the initial 0 lets the first click through.
     */
    private long mClickAllowedMillis = 0;

    public VoipMeetingSpeakerViewModel(AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
    }

    @Override
    public void bindView(ImageView imageView) {
        super.bindView(imageView);
        imageView.setOnClickListener(this);
        updateView();
    }

    @Override
    protected void onClick(AbstractVoipSdkApi sdkApi) {
        if (mVoipButton == null) {
            return;
        }
    }

    @Override
    public void updateView() {
        if (mVoipButton == null) {
            return;
        }
        // The icon is updated even in the exit state; only the enabled and clickable handling
        // differs below.
        changeButtonState(isSwitchOn());

        if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            mVoipButton.setEnabled(false);
            mVoipButton.setClickable(false);
        } else {
            super.updateView();
        }
    }

    protected boolean isSwitchOn() {
        return mSdkApi.isSpeakerOn();
    }

    private void changeButtonState(boolean on) {
        Log.i("VoipTitlebarSpeakerViewModel", "VoipTitlebarSpeakerViewModel,on:", on);
        if (on) {
            mVoipButton.setImageResource(R.drawable.in_meeting_speaker_on);
        } else {
            mVoipButton.setImageResource(R.drawable.in_meeting_speaker_off);
        }
    }

    @Override
    protected boolean accept(VoipEvent event) {
        return (VoipEvent.ACTION_SPEAKER_SWITCH == event);
    }

    @Override
    protected int getVisibility() {
        if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    @Override
    protected boolean isEnabled() {
        // Disabled whenever the call state contains the flag value 48, and isClickable follows the
        // same result.
        return !VoipCallState.containsFlag(mSdkApi.getVoipCallState(), 48);
    }

    @Override
    protected boolean isClickable() {
        return isEnabled();
    }

    protected void onSwitch(boolean on) {
        if (on) {
            // Reported only when switching the speaker off; the new state is always the opposite
            // of the one passed in.
            MeetingUtil.kvreport("meeting_unspeakerphone_click");
        }
        mSdkApi.setMultiTalkSpeaker(!on);
    }

    @Override
    public void onClick(View view) {
        final long current = SystemClock.uptimeMillis();
        // 500毫秒过滤
        if (current < mClickAllowedMillis) {
            return;
        }
        // The window starts before the view check, so a click from another view also blocks clicks
        // for 500 ms. For example, a click at uptime 1000 sets the limit to 1500; a click at 1200
        // is dropped and one at 1500 passes.
        mClickAllowedMillis = current + CLICK_ALLOWED_DELAY_MILLIS;
        if (mVoipButton != view) {
            return;
        }
        // The refresh runs before the switch, so the icon shows the pre-toggle state until a later
        // refresh.
        updateView();
        onSwitch(isSwitchOn());
    }
}
