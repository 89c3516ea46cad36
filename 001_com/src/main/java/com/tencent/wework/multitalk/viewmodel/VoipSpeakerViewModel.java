/*
 * Drives the speaker toggle on top of VoipSwitchViewModel. A click calls setMultiTalkSpeaker with
 * the opposite of the current isSpeakerOn. In a meeting, every update first swaps the icon and
 * labels to match the speaker state, and call flag 16 disables the button. The button is hidden
 * when the SDK is a meeting type.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.IVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.MeetingUtil;

public class VoipSpeakerViewModel extends VoipSwitchViewModel {
  /**
   * True only while super.bindView runs, so the updateView it calls skips the flag-16 check and
   * goes straight to the base refresh.
   */
  private boolean isViewBinding = false;
  /**
   * Read once when the object is made, so a later mode change is not seen.
   */
  private final boolean isMeeting = VoipSdkFactory.isMeeting();

  public VoipSpeakerViewModel(Context context, IVoipSdkApi controller) {
    super(context, controller,
          R.drawable.voip_public_icon,
          R.string.voip_button_speaker,
          R.string.voip_button_speaker);

    // Sets the meeting icon and labels before the first bind draws them.
    if (isMeeting) {
      changeButtonState(isSwitchOn());
    }
  }

  @Override
  public void bindView(TextView voipButton) {
    isViewBinding = true;
    super.bindView(voipButton);
    isViewBinding = false;
  }

  @Override
  public void updateView() {
    if (isMeeting) {
      // Must come before super.updateView, which reads the resources set here.
      changeButtonState(isSwitchOn());
    }
    if (!isViewBinding && isMeeting) {
      if (mVoipButton == null) {
        return;
      }
      int state = mSdkApi.getVoipCallState();
      // This early return skips the base refresh, so visibility, icon and text keep their earlier
      // values.
      if (VoipCallState.containsFlag(state, 16)) {
        mVoipButton.setEnabled(false);
        mVoipButton.setClickable(false);
        return;
      }
    }
    super.updateView();
  }

  @Override
  protected boolean isClickable() {
    // In a meeting, clickable follows isEnabled instead of the base ENTER-flag check.
    if (isMeeting) {
      return isEnabled();
    }
    return super.isClickable();
  }

  /**
   * on is the state before the click, so on=true switches the speaker off, and only that case is
   * reported in meetings.
   */
  @Override
  protected void onSwitch(boolean on) {
    if (isMeeting && on) {
      /** 点击打开听筒 */
      MeetingUtil.kvreport("meeting_unspeakerphone_click");
    }
    mSdkApi.setMultiTalkSpeaker(!on);
  }

  @Override
  protected boolean isSwitchOn() {
    return mSdkApi.isSpeakerOn();
  }

  @Override
  protected boolean accept(VoipEvent event) {
    return VoipEvent.ACTION_SPEAKER_SWITCH == event;
  }

  /**
   * The on and off labels get the same string, so the text depends only on which branch runs.
   */
  private void changeButtonState(boolean on) {
    WwLog.i("VoipSpeakerViewModel", "changeButtonState,on:" + on);

    //on 为 true 表示外放已开启，按钮显示关闭外放
    if (on) {
      updateViewParm(R.drawable.ic_voip_meeting_speaker_on,
          R.string.voip_meeting_btn_speaker_off,
          R.string.voip_meeting_btn_speaker_off);
    } else {
      updateViewParm(R.drawable.ic_voip_meeting_speaker_off,
          R.string.voip_meeting_btn_speaker_open,
          R.string.voip_meeting_btn_speaker_open);
    }
  }

  /**
   * A controller that is not an AbstractVoipSdkApi throws on the cast; that is caught and the base
   * visibility is used.
   */
  @Override
  protected int getVisibility() {
    try {
      if (((AbstractVoipSdkApi) mSdkApi).isMeetingType()) {
        return View.GONE;
      }
    } catch (Throwable e) {
    }

    return super.getVisibility();
  }
}
