/*
 * Builds the outgoing-call screen as a VoipCallFragment. It inflates its layout, binds view models
 * held by the hosting activity's VoipUI to views by id, and reacts to VOIP events passed down from
 * the base fragment. The member grid is shown and bound only in single-video calls and hidden
 * otherwise, both at bind time and again whenever the local video is switched.
 */
package com.tencent.wework.multitalk.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipViewUtil;

/**
 * Voip外呼界面
 */
public class VoipOutCallFragment extends VoipCallFragment {
    private static final String TAG = "VoipOutCallFragment";

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated with a null parent, so the view comes back unattached and no container's layout
        // params are applied to it.
        View layout = inflater.inflate(R.layout.voip_out_call_fragment_layout, null);
        return layout;
    }

    @Override
    public void bindView() {
        // Every view model comes from the activity's single VoipUI, so state is shared with any
        // other fragment bound to the same VoipUI.
        VoipUI voipUI = getVoipCallActivity().getVoipUI();
        VoipViewUtil.bindView(mRootView, voipUI.calleeViewModel, com.tenpay.R.id.root_view);
        VoipViewUtil.bindView(mRootView, voipUI.hideViewModel, R.id.voip_hide);
        VoipViewUtil.bindView(mRootView, voipUI.addViewModel, R.id.voip_add);
        VoipViewUtil.bindView(mRootView, voipUI.shareDocViewModel, R.id.voip_share_doc);

        // Single-video calls show the member grid and set the shared layout view model to layout
        // type 2 (with false as the second argument) before binding it, so the grid is bound in
        // that layout; in every other case the grid is hidden and never bound here.
        if (VoipSdkFactory.getVoipSdkapi().isSingleVideoType()) {//单人视频场景
            ViewUtil.setViewVisible(mRootView.findViewById(R.id.voip_member_grid));
            voipUI.layoutViewModel.setLayoutType(2, false);
            VoipViewUtil.bindView(mRootView, voipUI.layoutViewModel, R.id.voip_member_grid);
        } else {
            ViewUtil.setViewGone(mRootView.findViewById(R.id.voip_member_grid));

        }

        VoipViewUtil.bindView(mRootView, voipUI.ctrlViewModel, R.id.ctrl_layout);
        VoipViewUtil.bindView(mRootView, voipUI.muteViewModel, R.id.voip_mic);
        VoipViewUtil.bindView(mRootView, voipUI.cameraViewModel, R.id.voip_camera);
        VoipViewUtil.bindView(mRootView, voipUI.cameraChangeViewModel, R.id.voip_camera_change);
        VoipViewUtil.bindView(mRootView, voipUI.switchAudioViewModel, R.id.voip_switch_audio);
        VoipViewUtil.bindView(mRootView, voipUI.teleCallViewModel, R.id.voip_telecall);
        VoipViewUtil.bindView(mRootView, voipUI.speakerViewModel, R.id.voip_speaker);
        VoipViewUtil.bindView(mRootView, voipUI.callStateViewModel, R.id.voip_state);
        VoipViewUtil.bindView(mRootView, voipUI.endCallViewModel, R.id.voip_call_terminate);
        VoipViewUtil.bindView(mRootView, voipUI.answerCallViewModel, R.id.voip_call_answer);

    }


    @Override
    public void onVoipEvent(VoipEvent event) {
        super.onVoipEvent(event);
        // Runs after the base handling; a local video switch hides the member grid again unless
        // the call is single-video, the same rule bindView applies.
        if (VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == event) {
            if (!VoipSdkFactory.getVoipSdkapi().isSingleVideoType()) {
                ViewUtil.setViewGone(mRootView.findViewById(R.id.voip_member_grid));
            }
        }
    }
}
