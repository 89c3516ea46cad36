/*
 * Binds the views of the incoming-call screen, such as answer, end, switch-to-audio, inviter,
 * attendees and call state, to the view models held by the activity's VoipUI. The member grid is
 * shown and bound only for single video calls. For those calls, layout type 2 is set on
 * layoutViewModel before the grid is bound. When members change during a call that is both video
 * and multi-party, the grid is hidden. Network changes are passed to the base class, which skips
 * its network check for this class.
 */
package com.tencent.wework.multitalk.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipViewUtil;

public class VoipInCallFragment extends VoipCallFragment {
    private static final String TAG = "VoipInCallFragment";

    @Override
    public View initLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.voip_in_call_fragment_layout, null);
        return view;
    }

    @Override
    public void bindView() {
        VoipUI voipui = getVoipCallActivity().getVoipUI();

        if (VoipSdkFactory.getVoipSdkapi().isSingleVideoType()) { // 单人视频显示对方画面
            ViewUtil.setViewVisible(mRootView.findViewById(R.id.voip_member_grid)); // 显示大画面
            // The layout type is set before bindView so the grid first binds with type 2 already
            // in place.
            voipui.layoutViewModel.setLayoutType(2, false);
            VoipViewUtil.bindView(mRootView, voipui.layoutViewModel, R.id.voip_member_grid);
        } else {
            // In any other call type the grid is GONE and layoutViewModel is not bound to it.
            ViewUtil.setViewGone(mRootView.findViewById(R.id.voip_member_grid));
        }

        VoipViewUtil.bindView(mRootView, voipui.inviterViewModel, com.tenpay.R.id.root_view);
        VoipViewUtil.bindView(mRootView, voipui.attendeeViewModel, R.id.voip_attendee_layout);
        VoipViewUtil.bindView(mRootView, voipui.callStateViewModel, R.id.voip_invite_info);
        VoipViewUtil.bindView(mRootView, voipui.toAudioViewModel, R.id.voip_video_to_audio);
        VoipViewUtil.bindView(mRootView, voipui.endCallViewModel, R.id.voip_end_call);
        VoipViewUtil.bindView(mRootView, voipui.answerCallViewModel, R.id.voip_answer_call);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void autoPerformAnswerClick() {
        if (WwConfig.IS_PUBLISH) {
            return;
        }
        WwLog.w(TAG, "autoPerformAnswerClick");
        try {
            View voip_answer_call = mRootView.findViewById(R.id.voip_answer_call);
            voip_answer_call.performClick();
        } catch (Exception e) {
            WwLog.w(TAG, "autoPerformAnswerClick err: ", e);
        }
    }

    /**
     * 音视频事件监听处理
     *
     * @param event 事件
     */
    @Override
    public void onVoipEvent(VoipEvent event) {
        // super runs first, but for this class it never triggers a network check.
        super.onVoipEvent(event);

        if (VoipEvent.STATE_MEMBER_CHANGE == event) {
            //视频通话中，移除掉大画面的显示
            //多方视频才隐藏大画面的显示，单方视频的在InCall状态不能隐藏大画面。所以加了两个判断
            if (VoipSdkFactory.getVoipSdkapi().isVideoTalkType() && VoipSdkFactory.getVoipSdkapi().isMultiTalkType()) {
                ViewUtil.setViewGone(mRootView.findViewById(R.id.voip_member_grid));
            }
        }

    }
}
