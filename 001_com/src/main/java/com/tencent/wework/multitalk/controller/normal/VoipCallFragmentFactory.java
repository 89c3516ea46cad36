/*
 * Picks which call screen fragment to show from the VoIP SDK's state bit flags, and lets callers
 * test which of the four fragment classes a choice was. chooseFragment reads the state once and
 * tests in priority order: an incoming invite, then document sharing, then multi-talk, incoming or
 * recall, and last whether talk is ready.
 */
package com.tencent.wework.multitalk.controller.normal;

import com.tencent.wework.multitalk.controller.IVoipCallFragment;
import com.tencent.wework.multitalk.controller.VoipInCallFragment;
import com.tencent.wework.multitalk.controller.VoipOnCallFragment;
import com.tencent.wework.multitalk.controller.VoipOutCallFragment;
import com.tencent.wework.multitalk.controller.VoipShareDocFragment;
import com.tencent.wework.multitalk.controller.base.IVoipCallFragmentFactory;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

public class VoipCallFragmentFactory extends IVoipCallFragmentFactory {

  @Override
  public Class<? extends IVoipCallFragment> chooseFragment() {
    AbstractVoipSdkApi api = VoipSdkFactory.getVoipSdkapi();
    int currentState = api.getVoipCallState();

    final boolean isInviteForMe = VoipCallState.containsFlag(currentState, VoipCallState.FLAG_ACTION_VOIP_CALL_IN);
    final boolean isDuringLinkListen = VoipCallState.containsFlag(currentState, VoipCallState.FLAG_ACTION_VOIP_RECALL);
    // An incoming invite shows the incoming screen only while no bit of mask 68157440 is set;
    // otherwise it falls through, and isInviteForMe later still selects the on-call screen unless
    // sharing applies.
    if (isInviteForMe && !VoipCallState.containsFlag(currentState, 68157440)) {
      return VoipInCallFragment.class;
    }

    // Sharing is detected from this side's state mask 448, or failing that from any other member
    // holding mask 192, and is ignored while willExitRoom is true.
    boolean silent = api.willExitRoom();
    boolean shareDoc = VoipCallState.containsFlag(currentState, 448);
    if (!shareDoc) {
      shareDoc = api.isOtherAnyContainsFlag(192);
    }
    if (!silent && shareDoc) {
      int otherState = api.getMemberState(api.getShareVid());
      // Sharing counts as paused, and shows the on-call screen, when this side is on hold or the
      // sharer's member state has bit 8.
      boolean pause = VoipCallState.containsFlag(currentState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON) ||
          VoipCallState.containsFlag(otherState, 8);
      if (pause) {
        return VoipOnCallFragment.class;
      }
      return VoipShareDocFragment.class;
    }

    if (api.isMultiTalkType() || isInviteForMe || isDuringLinkListen) {
      return VoipOnCallFragment.class;
    } else {
      // Only a one-to-one call that is neither incoming nor in recall reaches here; it shows the
      // outgoing screen until the talk-ready flag is set.
      if (!VoipCallState.containsFlag(currentState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
        return VoipOutCallFragment.class;
      } else {
        return VoipOnCallFragment.class;
      }
    }
  }

  @Override
  public boolean isShareDoc(Class<? extends IVoipCallFragment> cls) {
    // Compares by class identity, so a subclass of the fragment does not match, and null gives
    // false.
    return cls != null && cls == VoipShareDocFragment.class;
  }

  @Override
  public boolean isInCall(Class<? extends IVoipCallFragment> cls) {
    return cls != null && cls == VoipInCallFragment.class;
  }

  @Override
  public boolean isOutCall(Class<? extends IVoipCallFragment> cls) {
    return cls != null && cls == VoipOutCallFragment.class;
  }

  @Override
  public boolean isOnCall(Class<? extends IVoipCallFragment> cls) {
    return cls != null && cls == VoipOnCallFragment.class;
  }
}
