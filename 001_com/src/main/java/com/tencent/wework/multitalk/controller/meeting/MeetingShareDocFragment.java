/*
 * Meeting version of the shared-document screen. It picks a portrait or landscape layout, binds
 * the meeting controls and state views, and shows either the shared video or the document editor,
 * depending on the SDK path and share mode. Meeting events from the event center feed a toast
 * manager. An observer on the manager's toast queue, set in the constructor, reveals a toast layer
 * while the control panel is hidden. In landscape the header slides together with the control
 * panel.
 */
package com.tencent.wework.multitalk.controller.meeting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.controller.IVoipOrientationSensor;
import com.tencent.wework.multitalk.controller.VoipUI;
import com.tencent.wework.multitalk.controller.base.BaseShareDocFragment;
import com.tencent.wework.multitalk.data.VoipToastEvent;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.multitalk.util.VoipViewUtil;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingShareVideoViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingStateViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipShareVideoViewModel;
import com.tencent.xcast.GLSingleVideoView;

public class MeetingShareDocFragment extends BaseShareDocFragment implements IVoipOrientationSensor {
    static final String TAG = "MeetingShareDocFragment";

    /**
     * This is the only event-center topic the fragment registers for, and onTPFEvent acts only on
     * it.
     */
    private static final String[] TOPICS = {"topic_meeting_event"};
    private static int myShareDocSequence = 0;
    private static int myShareVideoSequence = 0;

    protected VoipMeetingShareVideoViewModel meetingShareVideoViewModel;
    @Nullable
    protected GLSingleVideoView meetingShareVideoView;
    private View mVoipToastLayer;
    private View placeHolderView;
    private MeetingToastManager toastManager = new MeetingToastManager();
    /**
     * This is a state view model owned by this fragment, built with the global SDK at
     * construction. It is bound to the toast view and is separate from the VoipUI one bound to
     * voip_state.
     */
    private VoipMeetingStateViewModel meetingStateViewModel = new VoipMeetingStateViewModel(VoipSdkFactory.getVoipSdkapi(), true);

    public MeetingShareDocFragment() {
        // The observer runs on both toast activation and deactivation. Each time, it reveals the
        // toast layer if neither the control panel nor the layer is showing, then refreshes this
        // fragment's state view model.
        toastManager.toastQueue().setObserver(new VoipToastEvent.Observer() {
            @Override
            public void onActive() {
                refreshState();
            }

            @Override
            public void onInactive() {
                refreshState();
            }

            private void refreshState() {
                if (!isCtrlPanelVisible() && !ViewUtil.isViewVisible(mVoipToastLayer)) {
                    triggerVoipToastLayerVisible();
                }
                meetingStateViewModel.updateView();
            }
        });
    }

    @Override
    public void switchVoipToastStatViewVisiblility() {
        super.switchVoipToastStatViewVisiblility();
        triggerVoipToastLayerVisible();
    }

    private void triggerVoipToastLayerVisible() {
        // Nothing happens until bindVoipStateView has found the toast layer and the footer exists,
        // so earlier calls are no-ops.
        if (mFooter == null || mVoipToastLayer == null) {
            return;
        }

        boolean isCtrlPanelVisible = mFooter.getVisibility() == View.VISIBLE;
        if (!isCtrlPanelVisible) {
            mVoipToastLayer.setVisibility(View.VISIBLE);
        } else {
            // the toast layer hides once the footer has slid in past half its height
            boolean isCtrlPanelArrive = mFooter.getTranslationY() <= mFooter.getMeasuredHeight() / 2;
            // Example: with a measured footer height of 200, half is 100 by integer division. A
            // translation of 100 counts as arrived and hides the layer, while 150 leaves it
            // visible.
            if (isCtrlPanelArrive) {
                mVoipToastLayer.setVisibility(View.GONE);
            } else {
                mVoipToastLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindView() {
        super.bindView();

        bindVoipStateView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Orientation is read at inflation, so portrait and landscape use separate layouts.
        View view = inflater.inflate(isScreenOrientationHorizontal() ? R.layout.meeting_share_doc_fragment_horiziontal_layout : R.layout.meeting_share_doc_fragment_layout, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VoipUI voipUI = getVoipCallActivity().getVoipUI();
        if (voipUI != null) {
            // Detaches the meeting video view model that updateShareVideo may have added. The
            // event listener is unregistered here and again in onDetach.
            voipUI.removeOnVoipEventLisnter(meetingShareVideoViewModel);
        }

        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
    }

    @Override
    public void initDocEditStateStyle() {
        // Fills the base class's two edit-state icon slots with the meeting mark drawables.
        mDocEditStateResId[0] = R.drawable.s_ic_voip_meeting_btn_mark;
        mDocEditStateResId[1] = R.drawable.s_ic_voip_meeting_btn_mark_select;
    }

    @Override
    public void bindShareScreen() {
        // Both shared-video view models share this listener, so a tap on either video flips the
        // control panel's visibility.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCtrlPanelVisible(!isCtrlPanelVisible(), 0, "touch.video-switch-0s");
            }
        };

        // Two view models are created from the global SDK. The generic one gets the layout's video
        // view. The meeting one's GL view is created lazily in updateShareVideo.
        shareVideoViewModel = new VoipShareVideoViewModel(VoipSdkFactory.getVoipSdkapi());
        shareVideoViewModel.setOnClickListener(clickListener);
        shareVideoView = mRootView.findViewById(R.id.voip_share_doc_video);

        meetingShareVideoViewModel = new VoipMeetingShareVideoViewModel(VoipSdkFactory.getVoipSdkapi());
        meetingShareVideoViewModel.setOnClickListener(clickListener);
    }

    private void bindVoipStateView() {
        VoipUI voipUI = getVoipCallActivity().getVoipUI();
        // The generic call-state view model is bound to null here. The meeting one is put in
        // share-doc mode and given the orientation before binding, and the document title view
        // model is also set to share-doc mode.
        if (voipUI.callStateViewModel != null) {
            voipUI.callStateViewModel.bindView(null);
        }

        if (voipUI.meetingStateViewModel != null) {
            voipUI.meetingStateViewModel.setShareDocMode(true);
            voipUI.meetingStateViewModel.setScreenVertical(!isScreenOrientationHorizontal());
            voipUI.voipMeetingShareDocTitleViewModel.setShareDocMode(true);
            VoipViewUtil.bindView(mRootView, voipUI.meetingStateViewModel, R.id.voip_state);
        }

        if (meetingStateViewModel != null) {
            VoipViewUtil.bindView(mRootView, meetingStateViewModel, R.id.voip_state_toast);
        }

        // These lookups supply the views used by triggerVoipToastLayerVisible and by the code-13
        // event handler; until this runs, both fields are null.
        mVoipToastLayer = mRootView.findViewById(R.id.voip_state_toast_layer);
        placeHolderView = mRootView.findViewById(R.id.voip_h_scroller_placeholder);
    }

    @Nullable
    @Override
    public View bindCtrlView() {
        VoipUI voipUI = getVoipCallActivity().getVoipUI();
        VoipViewUtil.bindView(mRootView, voipUI.meetingMemberViewModel, R.id.in_meeting_member);
        VoipViewUtil.bindView(mRootView, voipUI.meetingMoreViewModel, R.id.in_meeting_more);
        VoipViewUtil.bindView(mRootView, voipUI.endMeetingViewModel, R.id.voip_more);
        VoipViewUtil.bindView(mRootView, voipUI.meetingSpeakerViewModel, R.id.voip_speaker_on);
        VoipViewUtil.bindView(mRootView, voipUI.meetingMicViewModel, R.id.voip_meeting_mic);
        VoipViewUtil.bindView(mRootView, voipUI.meetingVoiceViewModel, R.id.voip_meeting_voice);
        VoipViewUtil.bindView(mRootView, voipUI.meetingVideoViewModel, R.id.voip_meeting_video);

        // The generic and base control layouts are hidden and the meeting one is shown, then
        // returned as the control view.
        ViewUtil.setViewGone(mRootView.findViewById(R.id.ctrl_layout));
        ViewUtil.setViewGone(mRootView.findViewById(R.id.base_ctrl_layout));
        ViewUtil.setViewVisible(mRootView.findViewById(R.id.meeting_ctrl_layout));

        VoipViewUtil.bindView(mRootView, voipUI.voipMeetingApplyNotifyViewModel, com.tenpay.R.id.root_view);
        VoipViewUtil.bindView(mRootView, voipUI.voipMeetingApplySimplyNotifyViewModel, R.id.voip_simple_apply_view);
        VoipViewUtil.bindView(mRootView, voipUI.voipMeetingChangeOrientationViewModel, R.id.voip_change_orientation);
        VoipViewUtil.bindView(mRootView, voipUI.voipMeetingShareDocTitleViewModel, R.id.voip_doc_title);
        return mRootView.findViewById(R.id.meeting_ctrl_layout);
    }

    private void reportShareDoc() {

    }

    private void reportShareVideo() {

    }

    @Override
    public void updateShareVideo() {
        // Without a host activity there is no VoipUI, so nothing changes.
        if (getVoipCallActivity() == null) {
            return;
        }


        VoipUI voipUI = getVoipCallActivity().getVoipUI();
        // When both SDK checks hold, a GL video view is created once inside the container, sized
        // -1 by -1 to fill it, and the meeting view model drives it. The generic video view is
        // hidden and its listener removed. Otherwise the meeting view is hidden and the generic
        // path is used instead. On either path, showing video hides the document editor, showing
        // the document brings it back, and the listener is added or removed to match.
        if (getVoipSdkapi().isMeetingTencentCloudImpl() && getVoipSdkapi().isTencentMeetingDataType()) {
            ViewUtil.setViewGone(shareVideoView);
            voipUI.removeOnVoipEventLisnter(shareVideoViewModel);
            if (meetingShareVideoView == null) {
                ViewGroup contains = mRootView.findViewById(R.id.voip_share_doc_video_container);
                meetingShareVideoView = new GLSingleVideoView(contains.getContext());
                contains.addView(meetingShareVideoView, new ViewGroup.LayoutParams(-1, -1));
            }
            // The meeting path asks the fragment's isShareVideo(), while the generic path asks its
            // own view model.
            if (isShareVideo()) {
                reportShareVideo();
                meetingShareVideoView.setVisibility(View.VISIBLE);
                meetingShareVideoViewModel.bindView(meetingShareVideoView);
                voipUI.addOnVoipEventLisnter(meetingShareVideoViewModel);
                ViewUtil.setViewVisibility(mDocEditView, false);
            } else {
                reportShareDoc();
                ViewUtil.setViewGone(meetingShareVideoView);
                voipUI.removeOnVoipEventLisnter(meetingShareVideoViewModel);
                ViewUtil.setViewVisibility(mDocEditView, true);
            }
        } else {
            ViewUtil.setViewGone(meetingShareVideoView);
            voipUI.removeOnVoipEventLisnter(meetingShareVideoViewModel);
            if (shareVideoViewModel.isShareVideo()) {
                reportShareVideo();
                shareVideoView.setVisibility(View.VISIBLE);
                shareVideoViewModel.bindView(shareVideoView);
                voipUI.addOnVoipEventLisnter(shareVideoViewModel);
                ViewUtil.setViewVisibility(mDocEditView, false);
            } else {
                reportShareDoc();
                ViewUtil.setViewGone(shareVideoView);
                voipUI.removeOnVoipEventLisnter(shareVideoViewModel);
                ViewUtil.setViewVisibility(mDocEditView, true);
            }
        }
    }

    @Override
    public void setDocShareLayoutType(VoipUI voipUI) {
        // Landscape with a layout view model forces layout type 6. Otherwise the forced change is
        // cleared and the base class picks the layout.
        if (voipUI.layoutViewModel != null && isScreenOrientationHorizontal()) {
            forceChangeVideoLayoutType(true);
            voipUI.layoutViewModel.setLayoutType(6, false);
        } else {
            forceChangeVideoLayoutType(false);
            super.setDocShareLayoutType(voipUI);
        }
    }

    @Override
    public CtrlPanelPendingAnim generateCtrlPanelShowAnim(CtrlPanelPendingAnim pendingAnim, long duration) {
        // In landscape the header moves with the panel. It is shown at translation 0 and hidden at
        // minus its measured height, so a 120 px header hides at -120.
        if (isScreenOrientationHorizontal()) {
            pendingAnim.headerTranslationY = 0;
        }
        return super.generateCtrlPanelShowAnim(pendingAnim, duration);
    }

    @Override
    public CtrlPanelPendingAnim generateCtrlPanelHideAnim(CtrlPanelPendingAnim pendingAnim, long duration) {
        if (isScreenOrientationHorizontal()) {
            pendingAnim.headerTranslationY = -mHeader.getMeasuredHeight();
        }
        return super.generateCtrlPanelHideAnim(pendingAnim, duration);
    }

    @Override
    public void setCtrlPanelInVisible() {
        super.setCtrlPanelInVisible();
        // Matches the hide animation by moving the header up by its full height in landscape.
        if (isScreenOrientationHorizontal()) {
            mHeader.setTranslationY(-mHeader.getMeasuredHeight());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered on every resume. It is unregistered in onDetach and
        // onDestroy, not in onPause.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        // At most one of the two static flags is cleared per resume: autoChangeOnShareVideo only
        // while video is being shared, otherwise landscapeOnPause. Either one is just cleared and
        // logged.
        if (VoipSdkStub.autoChangeOnShareVideo && isShareVideo()) {
            VoipSdkStub.autoChangeOnShareVideo = false;
            Log.w(TAG, "onResume autoChangeOnShareVideo");
        } else if (VoipSdkStub.landscapeOnPause) {
            VoipSdkStub.landscapeOnPause = false;
            Log.w(TAG, "onResume landscapeOnPause");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
    }

    @Override
    public void onTPFEvent(String topic, int ntfCode, int flag1, int flag2, Object obj) {
        super.onTPFEvent(topic, ntfCode, flag1, flag2, obj);

        // Code 13 with a Boolean payload shows the placeholder only when the payload is true and
        // the screen is landscape. A payload of any other type leaves it unchanged.
        if ("topic_meeting_event".equals(topic)) {
            if (ntfCode == 13) {
                if (obj instanceof Boolean) {
                    if (((Boolean) obj) && isScreenOrientationHorizontal()) {
                        placeHolderView.setVisibility(View.VISIBLE);
                    } else {
                        placeHolderView.setVisibility(View.GONE);
                    }
                }
            }
        }

        if ("topic_meeting_event".equals(topic)) {
            // Every meeting-topic event, code 13 included, is also passed on to the toast manager.
            toastManager.handleVoipMeetingEvent(topic, ntfCode, flag1, flag2, obj);
        }
    }

    @Override
    public long firstShowBottomCtrlPanelTimeout() {
        return 3000;
    }
}
