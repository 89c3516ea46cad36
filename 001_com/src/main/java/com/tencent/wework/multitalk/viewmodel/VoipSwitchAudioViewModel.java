/*
 * Drives a button that turns local video off and redraws itself at once. It is shown only while
 * the SDK state does not trigger its three GONE rules: multi room, audio talk and call hold. It
 * redraws on local-video switches and member changes.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.Context;
import android.view.View;

import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;

public class VoipSwitchAudioViewModel extends VoipButtonViewModel {
  private final Context mContext;
  private final VoipButtonConstraints constraints;

  public VoipSwitchAudioViewModel(Context context, AbstractVoipSdkApi controller) {
    super(controller);
    mContext = context;
    // When check reports GONE for the current SDK state, getVisibility hides the button.
    constraints = new VoipButtonConstraints();
    constraints.addRule(VoipButtonConstraints.VOIP_ROOM_TYPE_MULTI, VoipButtonConstraints.UIState.GONE);
    constraints.addRule(VoipButtonConstraints.VOIP_TALK_TYPE_AUDIO, VoipButtonConstraints.UIState.GONE);
    constraints.addRule(VoipButtonConstraints.VOIP_CALL_HOLD, VoipButtonConstraints.UIState.GONE);
  }

  /**
   * Only ever turns video off; the updateView call redraws without waiting for an event.
   */
  @Override
  protected void onClick(AbstractVoipSdkApi controller) {
    mSdkApi.setMultiTalkVedio(false);
    updateView();
  }

  @Override
  protected boolean accept(VoipEvent event) {
    return VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == event ||
        VoipEvent.STATE_MEMBER_CHANGE == event;
  }

  /**
   * Does not use the base visibility, so the result is only VISIBLE or GONE.
   */
  @Override
  protected int getVisibility() {
    if (constraints.check(mSdkApi) == VoipButtonConstraints.UIState.GONE) {
      return View.GONE;
    }
    return View.VISIBLE;
  }
}
