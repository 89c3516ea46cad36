/*
 * Owns every view model of one VOIP call screen and fans VOIP events out to them. The constructor
 * builds all view models against one SDK instance and the hosting activity, then registers them as
 * event listeners, adding the meeting-only set only when the SDK reports type 5. dispatchUIEvent
 * delivers each event first to the activity and then to each listener in registration order, but
 * only while the SDK that built this object is still the one the factory returns. Fragments read
 * the public fields directly to bind them to views, and release frees the camera through the
 * capture view model.
 */
package com.tencent.wework.multitalk.controller;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.IVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.viewmodel.VoipAddViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipAnswerCallViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipAttendeeViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipBackgroundViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipCallStateViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipCameraChangeViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipCameraViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipCaptureViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipChangeHostViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipCtrlLayoutViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipEndCallViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipHideViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipHoldCallViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipInviterViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipLayoutViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMaskViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingApplyNotifyViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingApplySimplyNotifyViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingChangeOrientationViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingCtrlViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingEndViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingHostmanReadyViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingInviteGuideViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingMemberCtrlViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingMemberViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingMicViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingMoreViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingShareDocTitleViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingSpeakerViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingStateViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingTitleViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingVideoViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingVoiceViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMeetingWaitingViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMuteViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipRecyclerViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipScreenCaptureViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipShareDocViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipSortViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipSpeakerViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipSwitchAudioViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipTeleCallViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipToAudioViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Voip界面统一管理者
 */
public class VoipUI {
    private static final String TAG = "VoipUI";

    /**
     * The activity is both the context many view models receive and the first receiver of every
     * dispatched event.
     */
    private final VoipCallActivity mContext;
    /**
     * Kept only to compare identity with the factory's current SDK in dispatchUIEvent.
     */
    private final IVoipSdkApi mSdkApi;

    //所有监听者
    private List<IOnVoipEventLisnter> mLisnters = new ArrayList<IOnVoipEventLisnter>();

    /**
     * The same SDK instance goes to every view model, so they all read and act on one call.
     */
    public VoipUI(VoipCallActivity mContext, AbstractVoipSdkApi voipSdk) {
        this.mContext = mContext;
        this.mSdkApi = voipSdk;
        // inviterViewModel and calleeViewModel are the same class differing only in the boolean
        // flag; the out-call fragment binds calleeViewModel to its root view.
        inviterViewModel = new VoipInviterViewModel(voipSdk, false);
        calleeViewModel = new VoipInviterViewModel(voipSdk, true);
        attendeeViewModel = new VoipAttendeeViewModel(voipSdk);
        toAudioViewModel = new VoipToAudioViewModel(voipSdk);
        hideViewModel = new VoipHideViewModel(mContext, voipSdk);
        addViewModel = new VoipAddViewModel(mContext, voipSdk);
        sortViewModel = new VoipSortViewModel(mContext, voipSdk);
        changeHostViewModel = new VoipChangeHostViewModel(mContext, voipSdk);
        meetingCtrlViewModel = new VoipMeetingCtrlViewModel(voipSdk);
        meetingSpeakerViewModel = new VoipMeetingSpeakerViewModel(voipSdk);
        meetingTitleViewModel = new VoipMeetingTitleViewModel(voipSdk);
        meetingHostmanReadyViewModel = new VoipMeetingHostmanReadyViewModel(voipSdk);
        shareDocViewModel = new VoipShareDocViewModel(mContext, voipSdk);
        // Obtained from the SDK rather than constructed, and must exist before the next lines,
        // because the layout, recycler and waiting view models all share this one instance.
        captureViewModel = voipSdk.obtainVoipCaptureViewModel(mContext);
        layoutViewModel = new VoipLayoutViewModel(voipSdk, captureViewModel);
        // vLayoutViewModel and vRecyclerViewModel take an extra true flag but are not added to the
        // listener list, so dispatchUIEvent never reaches them; the same holds for
        // captureViewModel.
        vLayoutViewModel = new VoipLayoutViewModel(voipSdk, captureViewModel, true);
        recyclerViewModel = new VoipRecyclerViewModel(voipSdk, captureViewModel);
        vRecyclerViewModel = new VoipRecyclerViewModel(voipSdk, captureViewModel, true);
        waitingViewModel = new VoipMeetingWaitingViewModel(voipSdk, captureViewModel);
        // The only view model built with neither the SDK nor the activity.
        ctrlViewModel = new VoipCtrlLayoutViewModel();
        meetingMemberViewModel = new VoipMeetingMemberViewModel(mContext, voipSdk);
        meetingMoreViewModel = new VoipMeetingMoreViewModel(mContext, voipSdk);
        meetingMicViewModel = new VoipMeetingMicViewModel(mContext, voipSdk);
        meetingVoiceViewModel = new VoipMeetingVoiceViewModel(mContext, voipSdk);
        meetingVideoViewModel = new VoipMeetingVideoViewModel(mContext, voipSdk);
        muteViewModel = new VoipMuteViewModel(mContext, voipSdk);
        cameraViewModel = new VoipCameraViewModel(mContext, voipSdk);
        screencapViewModel = new VoipScreenCaptureViewModel(mContext, voipSdk);
        cameraChangeViewModel = new VoipCameraChangeViewModel(voipSdk);
        switchAudioViewModel = new VoipSwitchAudioViewModel(mContext, voipSdk);
        teleCallViewModel = new VoipTeleCallViewModel(mContext, voipSdk);
        speakerViewModel = new VoipSpeakerViewModel(mContext, voipSdk);
        callStateViewModel = new VoipCallStateViewModel(voipSdk);
        meetingStateViewModel = new VoipMeetingStateViewModel(voipSdk);
        answerCallViewModel = new VoipAnswerCallViewModel(voipSdk);
        endCallViewModel = new VoipEndCallViewModel(mContext, voipSdk);
        endMeetingViewModel = new VoipMeetingEndViewModel(mContext, voipSdk);
        holdCallViewModel = new VoipHoldCallViewModel(mContext, voipSdk);
        maskViewModel = new VoipMaskViewModel(mContext, voipSdk);
        //会议邀请引导浮层
        voipMeetingInviteGuideViewModel = new VoipMeetingInviteGuideViewModel(mContext,voipSdk);
        //会议申请通知浮层
        voipMeetingApplyNotifyViewModel = new VoipMeetingApplyNotifyViewModel(mContext,voipSdk);
        // The simple and full apply-notify view models are separate instances and are both
        // registered as listeners.
        voipMeetingApplySimplyNotifyViewModel = new VoipMeetingApplySimplyNotifyViewModel(mContext,voipSdk);
        //会议成员管理
        memberCtrlViewModel = new VoipMeetingMemberCtrlViewModel(mContext, voipSdk);
        //会议界面背景
        backgroundViewModel = new VoipBackgroundViewModel(voipSdk);
        //会议界面横竖屏调整浮层
        voipMeetingChangeOrientationViewModel = new VoipMeetingChangeOrientationViewModel(mContext, voipSdk);
        //会议共享文档标题
        voipMeetingShareDocTitleViewModel = new VoipMeetingShareDocTitleViewModel(mContext, voipSdk);
        // Registration must come last because it adds the fields' current values; run earlier it
        // would register nulls, and every dispatch to them would fail inside
        // dispatchUIEventSafely.
        addOnVoipEventLisnter(voipSdk.getType());
    }

    /**
     * Appends after the built-in view models, so extra listeners get each event after them; with
     * no duplicate check, a listener added twice receives each event twice.
     */
    public void addOnVoipEventLisnter(IOnVoipEventLisnter l) {
        mLisnters.add(l);
    }

    /**
     * Removes only the first entry equal to the listener; a built-in view model can be removed
     * this way too.
     */
    public void removeOnVoipEventLisnter(IOnVoipEventLisnter l) {
        mLisnters.remove(l);
    }

    /**
     * The base view models listed first are registered for every call type, and this order is the
     * order in which they receive events.
     */
    private void addOnVoipEventLisnter(int type) {
        mLisnters.add(inviterViewModel);
        mLisnters.add(calleeViewModel);
        mLisnters.add(attendeeViewModel);
        mLisnters.add(toAudioViewModel);
        mLisnters.add(hideViewModel);
        mLisnters.add(addViewModel);
        mLisnters.add(shareDocViewModel);
        mLisnters.add(layoutViewModel);
        mLisnters.add(recyclerViewModel);
        mLisnters.add(waitingViewModel);
        mLisnters.add(ctrlViewModel);
        mLisnters.add(muteViewModel);
        mLisnters.add(cameraViewModel);
        mLisnters.add(screencapViewModel);
        mLisnters.add(cameraChangeViewModel);
        mLisnters.add(switchAudioViewModel);
        mLisnters.add(teleCallViewModel);
        mLisnters.add(speakerViewModel);
        mLisnters.add(callStateViewModel);
        mLisnters.add(answerCallViewModel);
        mLisnters.add(endCallViewModel);
        mLisnters.add(holdCallViewModel);
        mLisnters.add(maskViewModel);
        mLisnters.add(voipMeetingInviteGuideViewModel);
        mLisnters.add(voipMeetingApplyNotifyViewModel);
        mLisnters.add(voipMeetingApplySimplyNotifyViewModel);
        mLisnters.add(memberCtrlViewModel);
        mLisnters.add(backgroundViewModel);
        mLisnters.add(voipMeetingChangeOrientationViewModel);
        mLisnters.add(voipMeetingShareDocTitleViewModel);
        // 会议类型才注册会议相关的viewmodel
        if (type == 5) {
            mLisnters.add(meetingSpeakerViewModel);
            mLisnters.add(meetingCtrlViewModel);
            mLisnters.add(meetingTitleViewModel);
            mLisnters.add(meetingHostmanReadyViewModel);
            mLisnters.add(meetingMicViewModel);
            mLisnters.add(meetingVoiceViewModel);
            mLisnters.add(meetingVideoViewModel);
            mLisnters.add(meetingStateViewModel);
            mLisnters.add(endMeetingViewModel);
            mLisnters.add(sortViewModel);
            mLisnters.add(changeHostViewModel);
            mLisnters.add(meetingMemberViewModel);
            mLisnters.add(meetingMoreViewModel);
        }
    }

    /**
     * The view-model fields are public and non-final so fragments can read them; all are assigned
     * in the constructor.
     */
    public VoipInviterViewModel inviterViewModel;
    public VoipInviterViewModel calleeViewModel;
    public VoipAttendeeViewModel attendeeViewModel;
    public VoipToAudioViewModel toAudioViewModel;
    public VoipHideViewModel hideViewModel;
    public VoipAddViewModel addViewModel;
    public VoipSortViewModel sortViewModel;
    public VoipChangeHostViewModel changeHostViewModel;
    public VoipMeetingCtrlViewModel meetingCtrlViewModel;
    public VoipMeetingSpeakerViewModel meetingSpeakerViewModel;
    public VoipMeetingTitleViewModel meetingTitleViewModel;
    public VoipMeetingHostmanReadyViewModel meetingHostmanReadyViewModel;
    public VoipShareDocViewModel shareDocViewModel;
    /**
     * Shared by the layout, recycler and waiting view models; release frees the camera through it.
     */
    public VoipCaptureViewModel captureViewModel;
    /**
     * The out-call fragment sets this to layout type 2 and binds it to the member grid in
     * single-video calls.
     */
    public VoipLayoutViewModel layoutViewModel;
    public VoipLayoutViewModel vLayoutViewModel;
    public VoipRecyclerViewModel recyclerViewModel;
    public VoipRecyclerViewModel vRecyclerViewModel;
    public VoipMeetingWaitingViewModel waitingViewModel;
    /**
     * Bound by the out-call fragment to its ctrl_layout container.
     */
    public VoipCtrlLayoutViewModel ctrlViewModel;
    //会议视频会议成员
    public VoipMeetingMemberViewModel meetingMemberViewModel;
    public VoipMeetingMoreViewModel meetingMoreViewModel;
    //会议管理麦克风
    public VoipMeetingMicViewModel meetingMicViewModel;
    //会议切换语音
    public VoipMeetingVoiceViewModel meetingVoiceViewModel;
    //会议中切换视频
    public VoipMeetingVideoViewModel meetingVideoViewModel;
    //开关麦克风
    public VoipMuteViewModel muteViewModel;
    //开关摄像头
    public VoipCameraViewModel cameraViewModel;
    //发起屏幕分享
    public VoipScreenCaptureViewModel screencapViewModel;
    //反转摄像头
    public VoipCameraChangeViewModel cameraChangeViewModel;

    public VoipSwitchAudioViewModel switchAudioViewModel;
    public VoipTeleCallViewModel teleCallViewModel;
    //切换扬声器
    public VoipSpeakerViewModel speakerViewModel;
    /**
     * Bound to the call-state view by the out-call fragment; release checks it before freeing the
     * camera.
     */
    public VoipCallStateViewModel callStateViewModel;
    //会议连接状态
    public VoipMeetingStateViewModel meetingStateViewModel;
    public VoipAnswerCallViewModel answerCallViewModel;
    //挂断按钮
    public VoipEndCallViewModel endCallViewModel;
    //结束会议按钮
    public VoipMeetingEndViewModel endMeetingViewModel;
    public VoipHoldCallViewModel holdCallViewModel;
    public VoipMaskViewModel maskViewModel;
    public VoipMeetingInviteGuideViewModel voipMeetingInviteGuideViewModel;
    public VoipMeetingApplyNotifyViewModel voipMeetingApplyNotifyViewModel;
    public VoipMeetingApplySimplyNotifyViewModel voipMeetingApplySimplyNotifyViewModel;
    //会议成员管理和权限控制的浮层
    public VoipMeetingMemberCtrlViewModel memberCtrlViewModel;
    public VoipBackgroundViewModel backgroundViewModel;
    //会议界面横竖屏调整浮层
    public VoipMeetingChangeOrientationViewModel voipMeetingChangeOrientationViewModel;
    //会议共享文档标题
    public VoipMeetingShareDocTitleViewModel voipMeetingShareDocTitleViewModel;

    /**
     * Events are dropped when the factory now returns a different SDK instance from the one this
     * object was built with, so this UI stays silent once the factory has moved to another SDK.
     */
    public void dispatchUIEvent(VoipEvent event) {
        if (VoipSdkFactory.getVoipSdkapi() != mSdkApi) {
            return;
        }
        //首先触发activity
        dispatchUIEventSafely(mContext, event);
        //依次分发事件给viewmodel
        for (IOnVoipEventLisnter l: mLisnters) {
            // Each listener is called separately, so one that throws is logged and the rest still
            // receive the event.
            dispatchUIEventSafely(l, event);
        }
    }

    /**
     * Catches Throwable, not only Exception, so errors thrown by a listener are logged as warnings
     * and never reach the dispatcher's caller.
     */
    private static void dispatchUIEventSafely(IOnVoipEventLisnter l, VoipEvent event) {
        try {
            l.onVoipEvent(event);
        } catch (Throwable e) {
            WwLog.w(TAG, "dispatchUIEventSafely err: ", l, event, e);
        }
    }

    /**
     * Only the camera is released; listeners stay registered, and callStateViewModel is set by the
     * constructor, so after construction the check passes.
     */
    public void release() {
        if (callStateViewModel != null) {
            captureViewModel.releaseCameraSafely();
        }
    }

}
