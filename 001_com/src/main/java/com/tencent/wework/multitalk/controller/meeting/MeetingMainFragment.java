/*
 * Main meeting screen: it inflates a video or audio layout according to the SDK, binds the shared
 * VoipUI view models to its views, and shows the elapsed meeting time. The timer callback is
 * attached on resume and removed on stop. An immediate tick sets the time label before the first
 * timer event. Resume also reapplies the video layout type and, two seconds later, may switch
 * meeting video off. The SDK comes from the host activity, with the global factory instance as
 * fallback.
 */
package com.tencent.wework.multitalk.controller.meeting;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CoverLayout;
import com.tencent.wework.multitalk.controller.IVoipOrientationSensor;
import com.tencent.wework.multitalk.controller.VoipCallFragment;
import com.tencent.wework.multitalk.controller.VoipTimer;
import com.tencent.wework.multitalk.controller.VoipUI;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.util.VoipViewUtil;
import com.tencent.wework.multitalk.viewmodel.VoipLayoutViewModel;
import com.tencent.wework.multitalk.viewmodel.recycle.LayoutStyle;

public class MeetingMainFragment extends VoipCallFragment implements IVoipOrientationSensor, VoipTimer.ITimerCallback {

    /**
     * These are looked up in bindView and may be absent from the inflated layout, so onTick checks
     * both for null before use.
     */
    @Nullable private TextView mTickView;
    @Nullable private TextView mTimeLabelView;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is chosen from the SDK's video-meeting check at inflation time. The member
        // grid gets its cover installed here, before bindView attaches the recycler view model.
        View view = inflater.inflate(getVoipSdkApi().isVideoMeeting() ? R.layout.voip_meeting_videos_fragment_layout : R.layout.voip_meeting_main_fragment_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.voip_member_grid);
        CoverLayout.installCover(recyclerView);
        return view;
    }

    @Override
    public void bindView() {
        VoipUI voipUI = getVoipCallActivity().getVoipUI();

        VoipViewUtil.bindView(mRootView, voipUI.hideViewModel, R.id.voip_hide);
        VoipViewUtil.bindView(mRootView, voipUI.meetingSpeakerViewModel, R.id.voip_speaker_on);
        VoipViewUtil.bindView(mRootView, voipUI.meetingTitleViewModel, R.id.voip_title_header);
        VoipViewUtil.bindView(mRootView, voipUI.meetingHostmanReadyViewModel, R.id.btn_hostman_start);
        VoipViewUtil.bindView(mRootView, voipUI.shareDocViewModel, R.id.voip_share_doc);
        // The meeting style is applied before the grid view model is bound below.
        voipUI.recyclerViewModel.applyStyle(LayoutStyle.MEETING);
        VoipViewUtil.bindView(mRootView, voipUI.recyclerViewModel, R.id.voip_member_grid);
        VoipViewUtil.bindView(mRootView, voipUI.meetingMemberViewModel, R.id.in_meeting_member);
        VoipViewUtil.bindView(mRootView, voipUI.meetingMoreViewModel, R.id.in_meeting_more);
        VoipViewUtil.bindView(mRootView, voipUI.meetingMicViewModel, R.id.voip_meeting_mic);
        VoipViewUtil.bindView(mRootView, voipUI.meetingVoiceViewModel, R.id.voip_meeting_voice);
        VoipViewUtil.bindView(mRootView, voipUI.meetingVideoViewModel, R.id.voip_meeting_video);
        VoipViewUtil.bindView(mRootView, voipUI.muteViewModel, R.id.voip_mic);
        VoipViewUtil.bindView(mRootView, voipUI.speakerViewModel, R.id.voip_speaker);
        // The share-doc screen switches this shared state view model to share-doc mode. This
        // screen resets it to false before binding, and likewise clears the forced share-doc
        // vertical layout.
        if (voipUI.meetingStateViewModel != null) {
            voipUI.meetingStateViewModel.setShareDocMode(false);
            VoipViewUtil.bindView(mRootView, voipUI.meetingStateViewModel, R.id.voip_state);
        }
        if (voipUI.layoutViewModel != null) {
            voipUI.layoutViewModel.setForceShareDocVLayout(false);
        }
        // Video meetings use layout type 4; notifyOnResume applies the same type again on every
        // resume.
        if (getVoipSdkApi().isVideoMeeting()) {
            if (voipUI.layoutViewModel != null) {
                voipUI.layoutViewModel.setLayoutType(4, false);
            }
        }
        mTickView = mRootView.findViewById(R.id.voip_tick);
        mTimeLabelView = (TextView) mRootView.findViewById(R.id.time_label);
        VoipViewUtil.bindView(mRootView, voipUI.endMeetingViewModel, R.id.voip_more);
        VoipViewUtil.bindView(mRootView, voipUI.answerCallViewModel, R.id.answer_call_viewstub);
        VoipViewUtil.bindView(mRootView, voipUI.ctrlViewModel, R.id.bottom_ctrl_panel);
        VoipViewUtil.bindView(mRootView, voipUI.holdCallViewModel, R.id.hold_ctrl_layout);
        VoipViewUtil.bindView(mRootView, voipUI.maskViewModel, R.id.voip_member_grid_mask);
        // These two view models are bound to the same root view id.
        VoipViewUtil.bindView(mRootView, voipUI.voipMeetingInviteGuideViewModel, com.tenpay.R.id.root_view);
        VoipViewUtil.bindView(mRootView, voipUI.voipMeetingApplyNotifyViewModel, com.tenpay.R.id.root_view);
    }

    /**
     * Forwards to muteMic on both the meeting mic and the meeting voice view models, in that
     * order.
     */
    public void performClickMeetingMic() {
        VoipUI voipUI = getVoipCallActivity().getVoipUI();
        voipUI.meetingMicViewModel.muteMic();
        voipUI.meetingVoiceViewModel.muteMic();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getVoipCallActivity().getVoipUI().recyclerViewModel.onConfigurationChanged();
    }

    @Override
    public void onTick() {
        if (mTickView != null) {
            AbstractVoipSdkApi sdkapi = getVoipSdkApi();
            int state = sdkapi.getVoipCallState();
            // Time is shown only outside hostman-ready mode and only when the call state has flag
            // 8. Otherwise the label is hidden and the text cleared. For example, in hostman-ready
            // mode the tick view shows an empty string whatever the state.
            if (!sdkapi.isHostmanReadyMode() && VoipCallState.containsFlag(state, 8)) {
                if (mTimeLabelView != null) {
                    mTimeLabelView.setVisibility(View.VISIBLE);
                }
                mTickView.setText(VoipUtil.toTimeCountString(sdkapi.getTimeUpMillis()));
            } else {
                if (mTimeLabelView != null) {
                    mTimeLabelView.setVisibility(View.GONE);
                }
                mTickView.setText("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindTimer();
        notifyOnResume();
        // Runs on the main thread after 2000 ms. If the delegate check is true and
        // VoipLayoutViewModel.canOpenVideo() is false, multi-talk video is turned off through the
        // global SDK instance rather than through getVoipSdkApi().
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (WwUtil.IWWUTIL_DELEGATE.ww244VoipmeetingWaterMark() && !VoipLayoutViewModel.canOpenVideo()) {
                    VoipSdkFactory.getVoipSdkapi().setMultiTalkVedio(false);
                }
            }
        }, 2000);
    }

    private void notifyOnResume() {
        // Any Throwable is swallowed. If layoutViewModel is null in a video meeting, the exception
        // also skips recyclerViewModel.notifyOnResume.
        try {
            AbstractVoipSdkApi sdkApi = getVoipSdkApi();
            VoipUI voipUI = getVoipCallActivity().getVoipUI();
            if (sdkApi.isVideoMeeting()) {
                voipUI.layoutViewModel.setLayoutType(4, false);
            }
            voipUI.recyclerViewModel.notifyOnResume();
        } catch (Throwable err) {
            // ignore
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindTimer();
    }

    /**
     * Registers this fragment as a timer callback and starts the timer, then calls onTick at once
     * so the display is current. A NullPointerException, such as one from a null timer, is ignored
     * and leaves the time without updates.
     */
    private void bindTimer() {
        try {
            getVoipSdkApi().getTimer().addTimerCallback(this, true);
            getVoipSdkApi().getTimer().start();
            onTick();
        } catch (NullPointerException err) {
            // ignore
        }
    }

    /**
     * Paired with bindTimer: the callback added on resume is removed on stop, and a null timer is
     * ignored.
     */
    private void unbindTimer() {
        try {
            getVoipSdkApi().getTimer().removeTimerCallback(this);
        } catch (NullPointerException err) {
            // ignore
        }
    }

    @NonNull
    private AbstractVoipSdkApi getVoipSdkApi() {
        AbstractVoipSdkApi sdkapi = getVoipCallActivity() != null ? getVoipCallActivity().getVoipSdkApi() : null;
        if (sdkapi == null) {
            sdkapi = VoipSdkFactory.getVoipSdkapi();
        }
        return sdkapi;
    }
}
