package com.tencent.wework.cloud_live.audience;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.audience.views.AudienceRootRelativeLayout;
import com.tencent.wework.cloud_live.audience.views.LinkMicApplyDialog;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveSalesWxappTipsView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.miccontrolop.IAudienceSpeechingCallback;
import com.tencent.wework.cloud_live.trtc.miccontrolop.SmallClassAudienceOperationActivity;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveParamUtil;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity implements ITXLivePlayListener,
        ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener,
        TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {

    private static final String[] TOPICS = new String[]{
            "event_topic_enter_backgroud",
            "event_topic_cloud_live_online_info_changed",
            "EVENT_TOPIC_FINISH"
    };

    protected ImageView linkingMic;
    protected AudienceRootRelativeLayout mMainLayout;
    protected ViewGroup mRoomToolLayout;
    private ViewGroup warnLayout;
    private TextView warningHintTxt;
    private MessageItemTextView warningRuleTxt;
    protected CloudLiveSalesWxappTipsView mSalesNewTipsView;
    protected long roomId;
    protected String sdkUserId;
    private ScreenSwitchUtils switchUtils;

    private WeakReference<Activity> linkMicOpActivity = null;

    protected int mPageMode = 0;

    private boolean isFloatMode = false;

    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();

    //5s
    private int lastMicDelay = 5;

    public boolean firstScreenPortrait = true;

    /**
     * This opens the small-class operation page with one entry per device. Each entry is the
     * action that flips that device's current state: audio off and video on gives {1, 2}.
     */
    private void showSmallClassDialog() {
        boolean shouldOpenAudio1 = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        boolean shouldOpenVideo1 = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        // 0/1: close/open mic, 2/3: close/open camera
        WwUtil.startActivitySafely(SmallClassAudienceOperationActivity.obtainIntent(this, new int[]{
                !shouldOpenAudio1 ? 1 : 0,
                !shouldOpenVideo1 ? 3 : 2,}, new IAudienceSpeechingCallback() {
            @Override
            public void onOperation(@NotNull Activity activity, int action) {
                // State is read again at click time because it may have changed since the page was
                // opened.
                boolean shouldOpenAudio = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
                boolean shouldOpenVideo = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
                switch (action) {
                    case 1:
                        // When neither device is on yet, opening one goes through
                        // smallClassAskOpenMic. Otherwise the other device keeps its current
                        // state.
                        if (!shouldOpenAudio && !shouldOpenVideo) {
                            LiveRoomAudienceActivity.this.smallClassAskOpenMic(true, false);
                        } else {
                            LiveRoomAudienceActivity.this.judgeRefreshMic(true, shouldOpenVideo);
                        }
                        break;
                    case 0:
                        LiveRoomAudienceActivity.this.judgeRefreshMic(false, shouldOpenVideo);
                        break;
                    case 3:
                        if (!shouldOpenAudio && !shouldOpenVideo) {
                            // 第一次打开摄像头
                            smallClassAskOpenMic(false, true);
                        } else {
                            judgeRefreshMic(shouldOpenAudio, true);
                        }
                        break;
                    case 2:
                        LiveRoomAudienceActivity.this.judgeRefreshMic(shouldOpenAudio, false);
                        break;
                }

            }

            @Override
            public void onCreate(@NotNull Activity activity) {
                super.onCreate(activity);
                // A weak reference lets the operation page be collected after it finishes.
                linkMicOpActivity = new WeakReference<>(activity);
            }
        }));
    }

    LinkMicApplyDialog applyDialog;

    private void showApplyMicDialog() {
        applyDialog = new LinkMicApplyDialog(LiveRoomAudienceActivity.this).buildDialog(
                WwUtil.getString(R.string.common_cancel),
                LiveAbilityHelper.isNormalCallCategory(false) ?
                        WwUtil.getString(R.string.video_live_link_mic_send_apply) :
                        LiveAbilityHelper.isSmallCallCategory(false) ? WwUtil.getString(R.string.cloud_live_course_student_hands_up) : WwUtil.getString(R.string.video_live_link_mic_apply2),
                WwUtil.getString(R.string.common_I_know), new LinkMicApplyDialog.LinkMicApplyDialogAction() {
                    @Override
                    public void onCancelClick(LinkMicApplyDialog dialog) {
                        dialog.autoTransition();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(LinkMicApplyDialog dialog) {
                        GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                        req.livingId = roomId;
                        // The request uses op 1 and passes sigId as the SDK user id.
                        req.op = 1;
                        req.sdkUserid = mGetNativeLivingUrlRsp.sigId;

                        GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                            @Override
                            public void onResult(int errCode, int serverCode, String errMsg, GroupliveCgi.AskMICRsp rsp) {
                                Log.d("LiveRoomAudienceActivity", "AskMIC()->onResult:", errCode, serverCode, errMsg, rsp);

                                // On success, the server's micStatus becomes the link state.
                                // errCode -9000 resets the state to 0 and shows the server
                                // message. Any other error shows errMsg, or a generic failure text
                                // when errMsg is null or empty. The dialog is dismissed in every
                                // branch.
                                if (errCode == 0) {
                                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                    dialog.dismiss();
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.video_live_link_mic_applied1));
                                } else if (errCode == -9000) {
                                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;

                                    ToastUtil.showToast(errMsg, 0);
                                    dialog.dismiss();
                                } else {
                                    if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(errMsg)) {
                                        ToastUtil.showToast(R.string.common_failed, 0);
                                    } else {
                                        ToastUtil.showToast(errMsg, 0);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCenterBtnClick(LinkMicApplyDialog dialog) {
                        dialog.autoTransition();
                        dialog.dismiss();
                    }
                });


        applyDialog.getCustomizeCloudVideoView().setVisibility(View.GONE);
        applyDialog.getTextCenter().setVisibility(View.VISIBLE);

        if (LiveAbilityHelper.isNormalCallCategory(false) || LiveAbilityHelper.isCorpTraining(false)) {
            applyDialog.getTextCenter().setText(LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_normal_course_apply_speech_title));
            applyDialog.getSubTextCenter().setText(WwUtil.getString(R.string.cloud_live_course_hand_up_subtitle, LiveWordHelper.getTeacherNamedWord(false), LiveWordHelper.getTeacherNamedWord(false)));
        } else if (LiveAbilityHelper.isSmallCallCategory(false)) {
            applyDialog.getTextCenter().setText(WwUtil.getString(R.string.cloud_live_course_student_hands_up));
            applyDialog.getSubTextCenter().setText(WwUtil.getString(R.string.cloud_live_course_hand_up_subtitle));
        } else {
            applyDialog.getTextCenter().setText(WwUtil.getString(R.string.video_live_link_mic_apply3));
            applyDialog.getSubTextCenter().setText(WwUtil.getString(R.string.video_live_link_mic_applied2));
        }

        applyDialog.getSubTextCenter().setVisibility(View.VISIBLE);
        applyDialog.getTextCenter().setCompoundDrawables(null, null, null, null);


        // refreshView takes 1 for portrait and 2 for landscape.
        if (isScreenPortrait()) {
            applyDialog.refreshView(1);
        } else {
            applyDialog.refreshView(2);
        }


        applyDialog.show();

    }

    /**
     * This applies the current flags to local media, publishes REFRESH_MINE_MIC, then asks the
     * server for mic status.
     */
    protected void refreshMic() {
        boolean shouldOpenVideo = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        boolean shouldOpenAudio = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();

        LiveAudienceRoomEngine.getInstance().refreshLocalAudioVideo(shouldOpenVideo, shouldOpenAudio);

        getWhiteBoard().putValue(LiveAudienceConstants.REFRESH_MINE_MIC);
        checkMicStatus();
    }

    private boolean isHasBeenInvited = false;

    /**
     * In CDN playback this switches to TRTC, turns the mic on directly and sets
     * shouldOnMicWhenSwitch2Trtc. Otherwise the work is posted to the main thread.
     */
    final void turnOnMic() {
        if (LiveAudienceRoomEngine.getInstance().isCdnPlay()) {
            switch2TrtcPlay();
            doTurnOnMic();
            shouldOnMicWhenSwitch2Trtc = true;
        } else {
            ThreadUtils.postOnMainThread(() -> doTurnOnMic());
        }
    }

    private boolean shouldOnMicWhenSwitch2Trtc = false;

    /**
     * The flags and isLinking are set before the permission check, so they already hold when the
     * mic opens, whether that happens now (the check returns true) or later in onGranted. Denial
     * or cancel leaves them set without opening the mic.
     */
    private void turnOnMicSmallClassWithPermitionCheck(boolean openAudio, boolean openVideo) {
        LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(openVideo);
        LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(openAudio);
        LiveAudienceRoomEngine.getInstance().isLinking = true;
        if (PermissionUtil.checkCameraAndStorageAndMicPermission(this, new PermissionUtil.IPermissionCallback() {

            @Override
            public void onGranted(String[] strings) {
                turnOnMic();
            }

            @Override
            public void onDenied(String[] strings, String[] strings1, int i) {
            }

            @Override
            public void onCancel() {
            }
        })) {
            turnOnMic();
        }
    }


    /**
     * The orientation at mic-on time fixes the encoder orientation through firstScreenPortrait.
     * Encoder params are set only when an encode config exists, and before TURN_ON_MIC is posted,
     * so listeners of that value see them already applied.
     */
    private void doTurnOnMic() {
        firstScreenPortrait = isConfigurationPortrait();
        Log.d("LiveRoomAudienceActivity", "doTurnOnMic: " + firstScreenPortrait);

        GroupliveCgi.LiveTRTCEncodeConf encodeConf = LiveAudienceRoomEngine.getInstance().getEncodeConf();
        if (encodeConf != null) {
            LiveAudienceRoomEngine.getInstance().setVideoEncoderParam(LiveParamUtil.INSTANCE.convert2TrtcParam(encodeConf.audienceParam, false, firstScreenPortrait));
        }

        getWhiteBoard().putValue(LiveAudienceConstants.TURN_ON_MIC);

        checkMicStatus();
    }

    protected void checkMicStatus() {
        GroupliveCgi.GetMICStatusReq req = new GroupliveCgi.GetMICStatusReq();
        long livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
        // Without a positive living id, no request is sent and no 103 message is scheduled.
        if (livingId <= 0L) {
            return;
        }
        req.livingId = livingId;
        req.sdkUserid = StringUtil.utf8Bytes(LiveAudienceRoomEngine.getInstance().getSdkUserId());

        GroupLiveService.getGroupLiveService().GetMICStatus(req, new GroupLiveService.IGetMICStatusRspCallback() {
            @Override
            public void onResult(int errCode, int serverCode, String errMsg, GroupliveCgi.GetMICStatusRsp response) {

                Log.d("LiveRoomAudienceActivity", "GetMICStatus ",
                        "errCode ", errCode,
                        "serverCode ", serverCode,
                        "micStatus ", response != null ? response.micStatus : "");

                // On error or a null response, the poll is rescheduled with the last known delay
                // so status checks continue. Removing message 103 first keeps at most one pending.
                if (errCode != 0 || response == null) {
                    mHandler.removeMessages(103);
                    mHandler.sendEmptyMessageDelayed(103, lastMicDelay * 1000);
                } else {
                    // Any micStatus other than 5 resets the link state to 0 and turns off the
                    // local mic for sdkUserId. The rest of the response is still applied.
                    if (5 != response.micStatus) {
                        Log.d("LiveRoomAudienceActivity", "checkMicStatus, off mic: ", response.micStatus);
                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                        turnOffMic(sdkUserId);
                    }

                    syncMicControlStatus(response);

                    if (LiveAudienceRoomEngine.getInstance().shouldOpenAudio()) {
                        if (LiveAbilityHelper.isNormalCallCategory(false)) {
                            linkingMic.setImageResource(R.drawable.cloud_live_link_mic_edu);
                        } else {
                            linkingMic.setImageDrawable(WwUtil.getDrawable(R.drawable.cloud_live_link_mic));
                        }
                    } else {
                        linkingMic.setImageDrawable(WwUtil.getDrawable(R.drawable.cloud_live_link_mute));
                    }

                    // Only a positive delaysec replaces the interval; zero or negative keeps the
                    // previous one. For example, delaysec 10 schedules the next check after 10 *
                    // 1000 = 10000 ms.
                    if (response.delaysec > 0) {
                        lastMicDelay = response.delaysec;
                    }

                    Log.d("LiveRoomAudienceActivity", "onResult: response.micBigVideoStatus ", response.micBigVideoStatus);
                    // Big-video info is posted only when it is present and its status is 1.
                    if (null != response.micBigVideoInfo && response.micBigVideoStatus == 1) {
                        Log.d("LiveRoomAudienceActivity", "### onResult: GetMICStatus POST_ACK_BIG_VIDEO ");
                        getWhiteBoard().putValue(LiveAudienceConstants.POST_ACK_BIG_VIDEO, new BigVideoStatusInfo(response.micBigVideoInfo, response.micBigVideoStatus));
                    }

                    // Every successful reply leaves one delayed 103 message pending, the same as
                    // the error path.
                    mHandler.removeMessages(103);
                    mHandler.sendEmptyMessageDelayed(103, lastMicDelay * 1000);
                }
            }
        });
    }

    /**
     * This reports the local mic and camera flags to the server using 2 for open and 1 for closed.
     * It applies only when the room's abilityFlag allows mic control.
     */
    private void syncMicControlStatus(GroupliveCgi.GetMICStatusRsp response) {
        GroupliveCgi.GetNativeLivingUrlRsp getNativeLivingUrlRsp = LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp();
        if (getNativeLivingUrlRsp == null
                || getNativeLivingUrlRsp.info == null
                || !LiveAbilityHelper.canMicControl(getNativeLivingUrlRsp.info.abilityFlag)) {
            return;
        }

        // 2: open, 1: closed
        boolean shouldOpenAudio = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        int micValue = shouldOpenAudio ? 2 : 1;
        boolean shouldOpenVideo = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        int cameraValue = shouldOpenVideo ? 2 : 1;

        if (response.micControlStatus == micValue) {
            return;
        }

        if (response.cameraControlStatus == cameraValue) {
            return;
        }

        GroupliveCgi.ReportMICStatusReq req = new GroupliveCgi.ReportMICStatusReq();
        req.livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
        req.sdkUserid = StringUtil.utf8Bytes(LiveAudienceRoomEngine.getInstance().getSdkUserId());
        req.cameraStatus = cameraValue;
        req.micStatus = micValue;

        GroupLiveService.getGroupLiveService().ReportMicVideoStatus(req, (errCode, errMsg, rsp) -> {
            Log.d("LiveRoomAudienceActivity", "syncMicControlStatus: ", errCode, errMsg, rsp);
        });
    }

    /**
     * Outside small-class rooms, the local flags change at once and media is refreshed. In small
     * class, any combination other than both off is reported to the server first, and the flags
     * change only on errCode 0. A failed report therefore leaves the current state untouched.
     */
    private void judgeRefreshMic(boolean audio, boolean video) {
        if (!LiveAbilityHelper.isSmallCallCategory(false)) {
            LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(video);
            LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(audio);
            refreshMic();

        } else {
            // turnOffMic runs before the flags are cleared, and refreshMic runs last so it sees
            // both flags false.
            if (!audio && !video) {
                turnOffMic(LiveAudienceRoomEngine.getInstance().getSdkUserId());
                LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(false);
                LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(false);

                postMicOff();

                refreshMic();
            } else {
                // This uses the same encoding as syncMicControlStatus, 2 for open and 1 for
                // closed. For example, audio on and video off sends micStatus 2 and cameraStatus
                // 1.
                int micStatus = audio ? 2 : 1;
                int cameraStatus = video ? 2 : 1;

                GroupliveCgi.ReportMICStatusReq req = new GroupliveCgi.ReportMICStatusReq();
                req.livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
                req.sdkUserid = StringUtil.utf8Bytes(LiveAudienceRoomEngine.getInstance().getSdkUserId());
                req.micStatus = micStatus;
                req.cameraStatus = cameraStatus;

                GroupLiveService.getGroupLiveService().ReportMicVideoStatus(req, (errCode, errMsg, rsp) -> {
                    Log.d("LiveRoomAudienceActivity", "judgeRefreshMic: ", errCode, errMsg, rsp);
                    if (errCode == 0) {
                        LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(video);
                        LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(audio);
                        refreshMic();
                    }
                });
            }
        }
    }

    private void showWarnPage(String msg) {
        showWarnPage(msg, true);
    }

    private void showWarnPage(String msg, String warningRule) {
        showWarnPage(msg, true);

        // Rule text is replaced only when non-empty; otherwise the rule view keeps whatever text
        // it had.
        if (!TextUtils.isEmpty(warningRule)) {
            warningRuleTxt.setVisibility(View.VISIBLE);
            warningRuleTxt.setText(warningRule);
        }
    }

    /**
     * This enters page mode 1, exits the room and hides the tool and sales views. A null or empty
     * msg falls back to the default warning hint.
     */
    private void showWarnPage(String msg, boolean isShowRule) {
        this.mPageMode = 1;

        mTopBarView.setButton(1, 0, 0);

        warningHintTxt.setText(com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(msg) ? WwUtil.getString(R.string.cloud_live_warning_hint) : msg);
        exitRoom();
        warningRuleTxt.setVisibility(isShowRule ? View.VISIBLE : View.GONE);
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        warnLayout.setVisibility(View.VISIBLE);
    }

    protected TopBarView mTopBarView;

    protected void initTopBar() {
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setTitleColor(WwUtil.getColor(com.tencent.R.color.white));
        mTopBarView.setLeftButtonBackground(R.drawable.cloud_live_top_bar_button_selector);
        mTopBarView.setRightButtonBackground(R.drawable.cloud_live_top_bar_button_selector);

        mTopBarView.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
        mTopBarView.setButton(1, R.drawable.cloud_live_minimize_icon, 0);
        mTopBarView.setButton(16, R.drawable.cloud_live_horizontal_screen, 0);
        mTopBarView.setButton(8, R.drawable.svg_topbar_icon_delete, 0);


        adjustSystemStatusBar(false, mMainLayout, WwUtil.getColor(com.tenpay.R.color.transparent), null);
    }

    @Override
    public void onResume() {
        super.onResume();

        LiveAudienceRoomEngine.getInstance().hasPaused = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        LiveAudienceRoomEngine.getInstance().hasPaused = true;
    }

    protected LiveTimer mLiveTimer = new LiveTimer();

    /**
     * In float mode the engine is not destroyed and no mic-off is posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the handler drops the pending 103 message, so no status check runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mLiveTimer.removeTimerCallback(this);

        if (!isFloatMode) {
            LiveAudienceRoomEngine.getInstance().destroy();
        }

        // Mic-off is posted when linking, in link state 1, or after an invitation, but never in
        // link state 7.
        if ((LiveAudienceRoomEngine.getInstance().isLinking
                || LiveAudienceRoomEngine.getInstance().currentLinkMicState == 1 || isHasBeenInvited)
                && LiveAudienceRoomEngine.getInstance().currentLinkMicState != 7 && !isFloatMode) {
            postMicOff();
        }

        switchUtils.setmSensorListener(null);
        LiveAudienceRoomEngine.getInstance().onDestroy(this, this);

        // This uses the same TOPICS array the listener is keyed by, so every topic is released.
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);

        LiveAudienceRoomEngine.getInstance().unRegisterReceiver(this, mLockScreenReceiver);

        GroupLiveService.getGroupLiveService().removeObserver(liveServiceObserver);

        LiveAudienceRoomEngine.getInstance().removeLiveNotifyMessageListener(this);
        voipLifecycle.unobserve();
    }

}
