/*
 * Connects the audience video layout, which is this block's root view cast to
 * TRTCVideoLayoutManager, to the LiveAudienceRoomEngine singleton and to the shared white board.
 * initViews registers for live notify messages and installs the seat click and link-mic count
 * callbacks. initListeners subscribes to white board keys for the TRTC callbacks it handles (video
 * and audio availability, volume, network quality, user exit) and for UI requests (turning on the
 * mic, big-screen switches, orientation, online lists). Big-screen switches are gated by the
 * room's ability flag and a sequence number, and in the anchor role they also swap encoder
 * parameters. Every observer dereferences mTRTCVideoLayout, which is only assigned in initViews,
 * so initViews must run first.
 */
package com.tencent.wework.cloud_live.audience.block;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.wework.cloud_live.audience.BigVideoStatusInfo;
import com.tencent.wework.cloud_live.audience.LiveAudienceConstants;
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine;
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceActivity;
import com.tencent.wework.cloud_live.audience.views.CustomizeCloudVideoView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveCommonHelper;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.anchor.NetworkQualityModel;
import com.tencent.wework.cloud_live.trtc.anchor.UserAvailableModel;
import com.tencent.wework.cloud_live.trtc.anchor.VideoChangeModel;
import com.tencent.wework.cloud_live.trtc.anchor.VolumeModel;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveParamUtil;
import com.tencent.wework.cloud_live.trtc.widget.videolayout.TRTCVideoLayoutManager;
import com.tencent.wework.common.block.BaseUiBlock;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.Gap;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class TrtcAudienceLayoutBlock extends BaseUiBlock implements ILiveNotifyMessageListener{

    private static final String TAG = "TrtcAudienceLayoutBlock";
    private long lastSeq = -1;
    /**
     * Highest big-video sequence that switch2BigVideo has applied. It starts at -1, so the first
     * sequence of 0 or more passes. Calls with ignoreSeq true neither check nor update it.
     */
    private long lastUiSeq = -1;
    /**
     * Holds the block's root view itself, cast in initViews.
     */
    protected TRTCVideoLayoutManager mTRTCVideoLayout;
    /**
     * The view that shows the local user's own stream, set by prepareForTurnOnMic. It stays null
     * until TURN_ON_MIC or RESUME_TURN_ON_MIC has been handled, and START_LOCAL_PREVIEW passes it
     * on as it is.
     */
    protected TXCloudVideoView localVideoView;
    /**
     * Last response posted under UPDATE_ONLINE_RSP. onNotified does nothing until it is set, and
     * it supplies both the base watcher list and the demoType.
     */
    private GroupliveCgi.GetLivingOnlineRsp mGetLivingOnlineRsp;
    /**
     * Last encoder parameter pushed by setEncodeParam, kept so that an equal parameter is not
     * applied again.
     */
    private GroupliveCgi.LiveTRTCEncodeParam currentEncodeParam;


    public TrtcAudienceLayoutBlock(@NotNull View blockRootView) {
        super(blockRootView);
    }

    @Override
    public void initViews() {
        super.initViews();
        // onDestroy removes this listener, so the two calls must stay paired or the engine keeps a
        // reference to a destroyed block.
        LiveAudienceRoomEngine.getInstance().addLiveNotifyMessageListener(this);
        // The block only works when its root view is a TRTCVideoLayoutManager; any other view
        // makes this cast throw.
        mTRTCVideoLayout = (TRTCVideoLayoutManager) getBlockRootView();
        mTRTCVideoLayout.setLivingId(LiveAudienceRoomEngine.getInstance().getRoomId());
        LiveVideoEngine.RemoteUser remoteUser = LiveAudienceRoomEngine.getInstance().getMainUser();
        // The main user may not be known yet. In that case the ON_ENTER_ROOM observer sets the big
        // user id later.
        if (remoteUser != null) {
            mTRTCVideoLayout.setCurrentBigUserId(remoteUser.userId);
        }
        mTRTCVideoLayout.setIVideoLayoutListener(new CustomizeCloudVideoView.IVideoLayoutListener() {
            @Override
            public void onClickClose(@Nullable GroupliveCgi.MICMember micMember, @Nullable CustomizeCloudVideoView cloudVideoView) {
                // offMic runs only when the positive button is pressed. The dialog is dismissed
                // for either button.
                BaseDialogUtil.showCommonDialog(getActivity(), null, null, WwUtil.getString(R.string.cloud_live_link_mic_off_confirm), 32767, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), false, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        offMic();
                    }
                    dialog.dismiss();
                });
            }

            @Override
            public void onClick(@org.jetbrains.annotations.Nullable GroupliveCgi.MICMember micMember, @org.jetbrains.annotations.Nullable String str, int houseNumber) {
                super.onClick(micMember, str, houseNumber);
                // A tap opens the own-mic dialog only when the tapped seat's member id equals the
                // current account's vid. Taps on other people's seats only reach the parent
                // handler.
                if(micMember != null && micMember.id == IAccount.get().getVid()) {
                    getWhiteBoard().putValue(LiveAudienceConstants.SHOW_MINE_MIC_DIALOG);
                }
            }
        });
        mTRTCVideoLayout.setOnLinkMicNumChangeListener((num) -> {
            // Posts the new link-mic count for other blocks. The null check skips the post when no
            // white board is available at the moment the layout reports a change.
            if (getWhiteBoard() != null) {
                getWhiteBoard().putValue(LiveAudienceConstants.LINK_MIC_NUM_CHANGE, Integer.valueOf(num));
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // The poster hands over its own Rect, and this observer fills it in place with the
        // link-mic container's on-screen bounds, so the poster reads the result from that same
        // object. If there is no container, the Rect is left unchanged.
        getWhiteBoard().with(LiveAudienceConstants.CONSUME_TOUCH_EVENT, Rect.class).observe(globalRect -> {
            if(mTRTCVideoLayout.getLinkMicContainer() != null) {
                mTRTCVideoLayout.getLinkMicContainer().getGlobalVisibleRect(globalRect);
            }
        });
        // Switch requests arriving from the white board go through the sequence check, so a stale
        // or repeated request is dropped.
        getWhiteBoard().with(LiveAudienceConstants.SWITCH_TO_BIG_VIDEO, GroupliveCgi.MicBigVideoInfo.class).observe(info -> switch2BigVideo(info, false));
        getWhiteBoard().with(LiveAudienceConstants.POST_ACK_BIG_VIDEO, BigVideoStatusInfo.class).observe(status -> {
            postAckBigVideo(status.getBigVideoInfo(), status.getStatus());
        });
        getWhiteBoard().with(LiveAudienceConstants.ON_CONFIGURATION_CHANGED, Configuration.class).observe(configuration -> {
            mTRTCVideoLayout.setPortrait(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
            mTRTCVideoLayout.updateTRTCVideoLayoutHeight(configuration.orientation);
        });
        // A user exit also restores the main user to the big screen if the leaving user was on it.
        // RECYCLER_MIC_CLOUD_VIEW only frees that user's views.
        getWhiteBoard().with(LiveAudienceConstants.USER_EXIT, String.class).observe(this::onUserExit);
        getWhiteBoard().with(LiveAudienceConstants.RECYCLER_MIC_CLOUD_VIEW, String.class).observe(this::recyclerCloudViewView);
        getWhiteBoard().with(LiveAudienceConstants.USER_VIDEO_AVAILABLE, UserAvailableModel.class).observe(model -> {
            onUserVideoAvailable(model.getUserId(), model.getAvailable());
        });
        getWhiteBoard().with(LiveAudienceConstants.USER_AUDIO_AVAILABLE, UserAvailableModel.class).observe(model -> {
            onUserAudioAvailable(model.getUserId(), model.getAvailable());
        });
        getWhiteBoard().with(LiveAudienceConstants.USER_VOICE_VOLUME, VolumeModel.class).observe(model -> {
            onUserVoiceVolume(model.getUserVolumes(), model.getTotalVolume());
        });
        getWhiteBoard().with(LiveAudienceConstants.AUDIO_VOLUME_EVALUATION_CHANGE, Boolean.class).observe(show -> {
            onAudioVolumeEvaluationChange(show);
        });
        getWhiteBoard().with(LiveAudienceConstants.VIDEO_CHANGE, VideoChangeModel.class).observe(model -> {
            onVideoChange(model.getUserId(), model.getStreamType(), model.getAvailable(), model.getHasVideo());
        });
        getWhiteBoard().with(LiveAudienceConstants.NETWORK_QUALITY, NetworkQualityModel.class).observe(model -> {
            onNetworkQuality(model.getLocalQuality(), model.getRemoteQuality());
        });
        getWhiteBoard().with(LiveAudienceConstants.TURN_ON_MIC).observe(aVoid -> {
            doTurnOnMic();
        });
        getWhiteBoard().with(LiveAudienceConstants.RESUME_TURN_ON_MIC).observe(aVoid -> {
            doResumeTurnOnMic();
        });
        getWhiteBoard().with(LiveAudienceConstants.START_LOCAL_PREVIEW).observe(aVoid -> {
            LiveAudienceRoomEngine.getInstance().startLocalPreview(getActivity(), localVideoView);
        });
        getWhiteBoard().with(LiveAudienceConstants.REFRESH_MINE_MIC).observe(aVoid -> {
            refreshMySelfMic();
        });
        // After entering the room, the big screen is assigned to the anchor, whose numeric vid is
        // used as a string user id.
        getWhiteBoard().with(LiveAudienceConstants.ON_ENTER_ROOM, GroupliveCgi.GetNativeLivingUrlRsp.class).observe(getNativeLivingUrlRsp -> {
            if(getNativeLivingUrlRsp != null && getNativeLivingUrlRsp.info != null){
                Log.d(TAG, "initListeners: ",LiveAudienceConstants.ON_ENTER_ROOM,getNativeLivingUrlRsp.info.vid);
                mTRTCVideoLayout.setCurrentBigUserId(String.valueOf(getNativeLivingUrlRsp.info.vid));
            }
        });
        getWhiteBoard().with(LiveAudienceConstants.FETCHED_LIVING_URL_RSP, GroupliveCgi.GetNativeLivingUrlRsp.class).observe(getNativeLivingUrlRsp -> {
            if(getNativeLivingUrlRsp != null && getNativeLivingUrlRsp.statinfo != null){
                int livingStatus = getNativeLivingUrlRsp.statinfo.livingStatus;
            }
        });
        getWhiteBoard().with(LiveAudienceConstants.UPDATE_ONLINE_RSP, GroupliveCgi.GetLivingOnlineRsp.class).observe(rsp -> {
            // Stored so that later notify messages can update the watcher list without a new
            // request.
            mGetLivingOnlineRsp = rsp;
            mTRTCVideoLayout.updateWachers(rsp.watchers, rsp.demoType);
            // A value stored under TEST_TYPE_VAL overrides demoType for handlePPT only. The fill
            // mode below is still derived from the real rsp.demoType.
            Object testValue = getWhiteBoard().getValue(LiveAudienceConstants.TEST_TYPE_VAL);
            Log.d(TAG, "initListeners: handlePPT ", testValue);
            if (mTRTCVideoLayout.handlePPT(testValue != null ? (int) testValue : rsp.demoType)) {
                // Applied only when handlePPT returns true. demoType 2 or 3 sets fill mode on the
                // main user, and any other value clears it.
                boolean remoteFillMode = (rsp.demoType == 2 || rsp.demoType == 3);
                LiveVideoEngine.RemoteUser mainUser = LiveAudienceRoomEngine.getInstance().getMainUser();
                if (mainUser != null) {
                    LiveAudienceRoomEngine.getInstance().setRemoteFillMode(mainUser.userId, remoteFillMode);
                }
            }
            // A livingStatus of 3 hides the whole video layout, and any other status shows it
            // again.
            if (rsp.livingStatus == 3) {
                mTRTCVideoLayout.setVisibility(View.GONE);
            } else {
                mTRTCVideoLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Answers a big-screen invitation to the server, then switches locally once the server
     * accepts. It does nothing without the big-video ability or when status is 2. For any other
     * status it sends an AcceptMicBigVideo request carrying this user's living id, SDK user id and
     * encoder parameters. Only retCode 0 triggers switch2BigVideo. That call does not ignore the
     * sequence, so it is a no-op if an equal or newer sequence was already applied.
     */
    private void postAckBigVideo(GroupliveCgi.MicBigVideoInfo info, int status) {
        if (!hasBigVideoAbility()) {
            return;
        }
        if (status == 2) {
            return;
        }
        Log.d(TAG, "postAckBigVideo: status ", status);
        GroupliveCgi.MicBigVideoEncodeParam param = new GroupliveCgi.MicBigVideoEncodeParam();
        GroupliveCgi.GetNativeLivingUrlRsp nativeLivingUrlRsp = LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp();
        // Without an audienceBigVideoParam in the Android encode config, the request carries a
        // parameter object with its default field values.
        if (nativeLivingUrlRsp != null && nativeLivingUrlRsp.androidTrtcEncodeConf != null && nativeLivingUrlRsp.androidTrtcEncodeConf.audienceBigVideoParam != null) {
            param.videoBitrate = nativeLivingUrlRsp.androidTrtcEncodeConf.audienceBigVideoParam.videoBitrate;
            int videoResolution = nativeLivingUrlRsp.androidTrtcEncodeConf.audienceBigVideoParam.videoResolution;
            float radioByResolution = LiveParamUtil.INSTANCE.getRadioByResolution(videoResolution);
            // The ratio from the resolution is used as it is when the first screen was portrait
            // and inverted for landscape. For example, a ratio of 2.0 is sent as 2.0 in portrait
            // and as 0.5 in landscape.
            param.videoAspectRatio = isFirstScreenPortrait() ? (radioByResolution) : (1.0f / radioByResolution);
            Log.d(TAG, "postAckBigVideo: AcceptMicBigVideo ", param.videoAspectRatio, isFirstScreenPortrait());
        }
        GroupliveCgi.AcceptMicBigVideoReq req = new GroupliveCgi.AcceptMicBigVideoReq();
        req.bigVideoEncodeParam = param;
        req.livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
        req.sdkUserid = StringUtil.utf8Bytes(LiveAudienceRoomEngine.getInstance().getSdkUserId());
        GroupLiveService.getGroupLiveService().AcceptMicBigVideo(req, (retCode, errMsg, rsp) -> {
            Log.d(TAG, "postAckBigVideo: AcceptMicBigVideo： ", retCode, errMsg, rsp, param.videoAspectRatio);
            if (retCode == 0) {
                switch2BigVideo(info, false);
            }
        });
    }

    /**
     * Called when a user leaves. If that user holds the big screen, the main user is put back on
     * it. The built info has the default sequence, so ignoreSeq is passed as true to get past
     * lastUiSeq. If there is no main user, nothing changes.
     */
    public void handleBigVideoUserExit(String userId) {
        if (!TextUtils.equals(userId, mTRTCVideoLayout.getCurrentBigUserId())) {
            return;
        }
        GroupliveCgi.MicBigVideoInfo info = new GroupliveCgi.MicBigVideoInfo();
        LiveVideoEngine.RemoteUser user = LiveAudienceRoomEngine.getInstance().getMainUser();
        if (user == null) {
            return;
        }
        info.sdkUserid = StringUtil.utf8Bytes(user.userId);
        switch2BigVideo(info, true);
    }

    /**
     * Moves the user named in bigVideoInfo onto the big screen. An empty sdkUserid means the main
     * user. Sequence check example: with lastUiSeq 5, a seq of 5 is dropped, and a seq of 6 is
     * applied and stored. The steps run in this order: ability and sequence gate, encoder update
     * in the anchor role, resolving an empty id to the main user, fill-mode swap, then the
     * animation.
     */
    private void switch2BigVideo(GroupliveCgi.MicBigVideoInfo bigVideoInfo, boolean ignoreSeq) {
        Log.d(TAG, "switch2BigVideo");
        if (bigVideoInfo == null) {
            return;
        }
        if (!hasBigVideoAbility()) {
            return;
        }
        long seq = bigVideoInfo.micBigVideoSeq;
        Log.d(TAG, "switch2BigVideo: ", seq, lastUiSeq, StringUtil.utf8String(bigVideoInfo.sdkUserid));
        if (!ignoreSeq) {
            if (seq <= lastUiSeq) {
                return;
            }
            lastUiSeq = seq;
        }
        String uid = StringUtil.utf8String(bigVideoInfo.sdkUserid);
        GroupliveCgi.LiveTRTCEncodeConf encodeConf = LiveAudienceRoomEngine.getInstance().getEncodeConf();
        // An empty uid means the big screen returns to the main user, so the normal audienceParam
        // is used. Otherwise the audienceBigVideoParam is used. setEncodeParam ignores a null
        // parameter and one equal to the current parameter.
        if (LiveAudienceRoomEngine.getInstance().isRoleAnchor() && encodeConf != null) {
            //有连麦者上大屏，修改码率
            if (TextUtils.isEmpty(uid)) {
                setEncodeParam(encodeConf.audienceParam, true);
            } else {
                setEncodeParam(encodeConf.audienceBigVideoParam, false);
            }
        }
        if (TextUtils.isEmpty(uid)) {
            //空，切回主播大屏
            LiveVideoEngine.RemoteUser mainUser = LiveAudienceRoomEngine.getInstance().getMainUser();
            // If there is no main user, uid stays empty and the animation below still runs with
            // the empty id.
            if (mainUser != null) {
                uid = String.valueOf(mainUser.userId);
                Log.d(TAG, "switch2BigVideo: TextUtils.isEmpty(destUserId)", uid);
            }
        }
        // When the big screen changes hands, the incoming user is set to non-fill mode and the
        // outgoing user to fill mode. Both calls are skipped when the target already holds the big
        // screen, but the animation still runs.
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, mTRTCVideoLayout.getCurrentBigUserId())) {
            LiveAudienceRoomEngine.getInstance().setRemoteFillMode(uid, false);
            LiveAudienceRoomEngine.getInstance().setRemoteFillMode(mTRTCVideoLayout.getCurrentBigUserId(), true);
        }
        // 执行UI动效
        mTRTCVideoLayout.startSnapBigVideoAnimation(uid, false, false);
    }

    /**
     * Returns false until the engine has a living URL response with info. After that, the answer
     * comes from LiveAbilityHelper.canBigVideo on the room's abilityFlag.
     */
    private boolean hasBigVideoAbility() {
        GroupliveCgi.GetNativeLivingUrlRsp nativeLivingUrlRsp = LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp();
        if (nativeLivingUrlRsp == null || nativeLivingUrlRsp.info == null) {
            return false;
        }
        boolean canBigVideo = LiveAbilityHelper.canBigVideo(nativeLivingUrlRsp.info.abilityFlag);
        Log.d(TAG, "hasBigVideoAbility: ", nativeLivingUrlRsp.info.abilityFlag, canBigVideo);
        return canBigVideo;
    }

    /**
     * Pushes an encoder parameter to the engine unless it matches the last one pushed. The match
     * is made by comparing Arrays.hashCode of the two serialized messages. isNormal is only
     * logged. The conversion takes the first-screen orientation into account.
     */
    private void setEncodeParam(GroupliveCgi.LiveTRTCEncodeParam param, boolean isNormal) {
        if (param == null) {
            return;
        }
        if(currentEncodeParam != null && Arrays.hashCode(MessageNano.toByteArray(currentEncodeParam)) == Arrays.hashCode(MessageNano.toByteArray(param))
        ){
            return;
        }
        Log.d(TAG, "setEncodeParam: ",param,isNormal);
        this.currentEncodeParam= param;
        LiveAudienceRoomEngine.getInstance().setVideoEncoderParam(LiveParamUtil.INSTANCE.convert2TrtcParam(param, false,  isFirstScreenPortrait()));
    }

    /**
     * Returns true when the hosting activity is not a LiveRoomAudienceActivity, and also when
     * there is no activity.
     */
    private boolean isFirstScreenPortrait() {
        if (getActivity() instanceof LiveRoomAudienceActivity) {
            return ((LiveRoomAudienceActivity) getActivity()).firstScreenPortrait;
        }
        return true;
    }

    /**
     * Goes on mic: prepares the local view, then switches the engine to the speaking role with the
     * stored camera and mic choices. If both choices are off, audio is forced on, so a user who
     * picked neither joins with the mic open. For example, video false and audio false become
     * video false and audio true.
     */
    private void doTurnOnMic() {
        localVideoView = prepareForTurnOnMic();
        boolean openCameraAndMic = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        boolean openMic = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        if (!openMic && !openCameraAndMic) {
            // 两者皆关闭时，自动打开麦克风
            LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(true);
            openMic = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        }
        Log.d(TAG, "prepareForTurnOnMic", openCameraAndMic, openMic);
        LiveAudienceRoomEngine.getInstance().switchRole(getActivity(),localVideoView, true, openCameraAndMic, openMic);
    }

    /**
     * Restarts the local preview. The running preview is stopped first, then the view is prepared
     * again and preview starts with the stored video and audio choices. No role switch happens
     * here.
     */
    private void doResumeTurnOnMic() {
        LiveAudienceRoomEngine.getInstance().stopLocalPreview();
        boolean openVideo = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        boolean openAudio = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        localVideoView = prepareForTurnOnMic();
        LiveAudienceRoomEngine.getInstance().startLocalPreview(getActivity(), localVideoView, openVideo, openAudio);
    }

    /**
     * Returns the view for the local user's stream 0, reusing the existing view or allocating one.
     * It makes the seat's click open the own-mic dialog and refreshes its status icons. The user
     * id comes from getSdkUserId, so an empty id is used when the engine has no living URL
     * response.
     */
    protected TXCloudVideoView prepareForTurnOnMic() {
        String sdkUserId = getSdkUserId();
        TXCloudVideoView cloudVideoView = mTRTCVideoLayout.findCloudViewView(sdkUserId, 0);
        if (cloudVideoView == null) {
            cloudVideoView = mTRTCVideoLayout.allocCloudVideoView(sdkUserId, 0, false);
        }
        CustomizeCloudVideoView videoView = mTRTCVideoLayout.findCustomizeCloudVideoView(sdkUserId, 0);
        if (videoView != null) {
            videoView.setOnClickListener((v) -> {
                getWhiteBoard().putValue(LiveAudienceConstants.SHOW_MINE_MIC_DIALOG);
            });
        }
        refreshMySelfMic();
        return cloudVideoView;
    }

    /**
     * Redraws the local seat from the engine's stored choices. The video choice selects between
     * the small living mode and its no-video variant, and the audio choice shows or hides the
     * audio indicator.
     */
    protected void refreshMySelfMic() {
        boolean openVideo = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        boolean openAudio = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        String videoViewUserId = getSdkUserId();
        int mode_sub_small = openVideo ? CustomizeCloudVideoView.Companion.getMODE_SUB_SMALL_LIVING() : CustomizeCloudVideoView.Companion.getMODE_SUB_SMALL_LIVING_NOVIDEO();
        mTRTCVideoLayout.updateVideoStatus(videoViewUserId, mode_sub_small);
        CustomizeCloudVideoView videoView = mTRTCVideoLayout.findCustomizeCloudVideoView(videoViewUserId, 0);
        if (videoView != null) {
            videoView.setAudioVisibility(openAudio);
        }
    }

    /**
     * Returns the room's sigId decoded as UTF-8, or an empty string before the living URL response
     * exists.
     */
    private String getSdkUserId() {
        GroupliveCgi.GetNativeLivingUrlRsp nativeLivingUrlRsp = LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp();
        String uid = "";
        if (nativeLivingUrlRsp != null) {
            uid = StringUtil.utf8String(nativeLivingUrlRsp.sigId);
        }
        Log.d(TAG, "getSdkUserId: ", uid);
        return uid;
    }

    /**
     * Updates the local user's quality badge first, then each remote user's. Both arguments must
     * be non-null.
     */
    private void onNetworkQuality(TRTCCloudDef.TRTCQuality myQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        mTRTCVideoLayout.updateNetworkQuality(myQuality.userId, myQuality.quality);
        for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
            mTRTCVideoLayout.updateNetworkQuality(quality.userId, quality.quality);
        }
    }

    private void onAudioVolumeEvaluationChange(boolean show) {
        Log.d(TAG, "onAudioVolumeEvaluationChange: " + show);
        if (show) {
            mTRTCVideoLayout.showAllAudioVolumeProgressBar();
        } else {
            mTRTCVideoLayout.hideAllAudioVolumeProgressBar();
        }
    }

    private void onUserAudioAvailable(String userId, boolean available) {
        Log.d(TAG, "onUserAudioAvailable: " + userId + " - " + available);
        // The engine's mic list is updated with the audio flag (false selects audio). When audio
        // becomes available, the user's big stream is also bound through doOnUserEntered, so a
        // user without video still gets a seat.
        LiveAudienceRoomEngine.getInstance().updateMicVideoList(userId, available, false);
        if (available) {
            this.doOnUserEntered(userId);
        }
        mTRTCVideoLayout.updateAudioMute(userId, available);
    }

    private void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // A null or empty list returns at once; otherwise each listed user's volume bar is
        // updated.
        if (WwUtil.isEmpty(userVolumes)) {
            return;
        }
        for (int i = 0; i < userVolumes.size(); i++) {
            mTRTCVideoLayout.updateAudioVolume(userVolumes.get(i).userId, userVolumes.get(i).volume);
        }
    }

    /**
     * handleBigVideoUserExit runs before the views are recycled, while the current big user id
     * still names the leaving user. After that, the user's views for stream types 0 and 2 are
     * freed.
     */
    private void onUserExit(String userId) {
        handleBigVideoUserExit(userId);
        mTRTCVideoLayout.recyclerCloudViewView(userId, 0);
        mTRTCVideoLayout.recyclerCloudViewView(userId, 2);
    }

    private void recyclerCloudViewView(String userId) {
        mTRTCVideoLayout.recyclerCloudViewView(userId, 0);
        mTRTCVideoLayout.recyclerCloudViewView(userId, 2);
    }

    /**
     * Handles a user's video turning on or off. The engine's mic list (true selects video) and
     * remote user list are updated, and the stream is bound when video becomes available. The
     * seat's display mode is then changed. For the main user, the anchor video is shown or hidden
     * and fill mode is set only while the layout is in the PPT state.
     */
    public void onUserVideoAvailable(String userId, boolean available) {
        LiveAudienceRoomEngine.getInstance().updateMicVideoList(userId, available, true);
        LiveAudienceRoomEngine.getInstance().updateRemoteUsers(userId, 0, available);
        if (available) {
            this.doOnUserEntered(userId);
        }
        CustomizeCloudVideoView videoView = mTRTCVideoLayout.findCustomizeCloudVideoView(userId, 0);
        if (videoView != null) {
            videoView.setMode(getModeByUserIdAvailable(userId, available));
            if (LiveAudienceRoomEngine.getInstance().isMainUser(userId)) {
                mTRTCVideoLayout.showAnchorVideo(available);
                boolean fillMode = false;
                if (mTRTCVideoLayout.isInPPTState()) {
                    fillMode = true;
                }
                LiveAudienceRoomEngine.getInstance().setRemoteFillMode(userId, fillMode);
            }
        }
        Log.d(TAG, "onUserVideoAvailable: " + userId + " - " + available);
    }

    /**
     * Treats the user as having a usable big stream: binds it to a view through onVideoChange and
     * reports it to the engine.
     */
    private void doOnUserEntered(String userId) {
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true, true);
        LiveAudienceRoomEngine.getInstance().onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
    }

    /**
     * Binds or unbinds one remote stream. The main user's big stream always gets a freshly
     * allocated view, replacing any view found. The main user's other streams go to the
     * share-screen view, which is shown and recorded as the engine's share-screen user. Other
     * users reuse their existing view or get a new one. When the stream becomes unavailable, only
     * the main user's sub stream also hides the share screen.
     */
    private void onVideoChange(String userId, int streamType, boolean available, boolean hasVideo) {
        boolean isMainUser = LiveAudienceRoomEngine.getInstance().isMainUser(userId);
        TXCloudVideoView playView;
        if (available) {
            playView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
            if (isMainUser) {
                // 大主播：主流分配视频窗口，其他流显示在屏幕共享窗口
                if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                    playView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType, false);
                } else {
                    playView = mTRTCVideoLayout.getShareScreenView().getCloudVideoView();
                    mTRTCVideoLayout.showShareScreen(true);
                    LiveAudienceRoomEngine.getInstance().setShareScreenUser(new LiveVideoEngine.RemoteUser(userId, "", streamType));
                }
            } else {
                if (playView == null) {
                    playView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType, false);
                }
            }
            if (playView != null) {
                LiveAudienceRoomEngine.getInstance().remoteUserVideoAvailable(userId, streamType, playView);
            }
            // Only the big stream sets the seat mode, using the engine's video state. Every stream
            // refreshes the mute icon from the engine's audio state.
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                int mode = getModeByUserIdAvailable(userId, LiveAudienceRoomEngine.getInstance().isVideoOpen(userId, true));
                mTRTCVideoLayout.updateVideoStatus(userId, mode);
            }
            mTRTCVideoLayout.updateAudioMute(userId, LiveAudienceRoomEngine.getInstance().isVideoOpen(userId, false));
        } else {
            LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(userId, streamType);
            // 屏幕分享的流关闭
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                if (isMainUser) {
                    LiveAudienceRoomEngine.getInstance().setShareScreenUser(null);
                    mTRTCVideoLayout.showShareScreen(false);
                }
            }
        }
        Log.d(TAG, "onVideoChange: ", getSdkUserId());
    }

    /**
     * Chooses among four display modes: main or other user, each with or without video.
     */
    private int getModeByUserIdAvailable(String userId, boolean hasVideo) {
        int mode;
        if (!LiveAudienceRoomEngine.getInstance().isMainUser(userId)) {
            // 小主播
            mode = hasVideo ? CustomizeCloudVideoView.Companion.getMODE_SUB_SMALL_LIVING() : CustomizeCloudVideoView.Companion.getMODE_SUB_SMALL_LIVING_NOVIDEO();
        } else {
            // 大主播
            mode = hasVideo ? CustomizeCloudVideoView.Companion.getMODE_HOST_MAIN_LIVING() : CustomizeCloudVideoView.Companion.getMODE_HOST_MAIN_LIVING_NOVIDEO();
        }
        return mode;
    }

    /**
     * Asks the server to take the local user off the mic with op 7, identified by the room's sigId
     * when a living URL response exists. On ret 0, the returned mic status is stored, linking is
     * cleared and TURN_OFF_MIC is posted with the local SDK user id. On ret -9000, the link state
     * is reset to 0 and the server message is shown. Any other result shows the server message, or
     * a generic failure when that message is empty.
     */
    final void offMic() {
        GroupliveCgi.AskMICReq askReq = new GroupliveCgi.AskMICReq();
        askReq.livingId = LiveAudienceRoomEngine.getInstance().getRoomId();
        askReq.op = 7;
        final GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp();
        if (mGetNativeLivingUrlRsp != null) {
            askReq.sdkUserid = mGetNativeLivingUrlRsp.sigId;
        }
        GroupLiveService.getGroupLiveService().AskMIC(askReq, new GroupLiveService.IAskMICRspCallback() {
            @Override
            public void onResult(int ret, int errCode, String errMsg, GroupliveCgi.AskMICRsp rsp) {
                Log.d(TAG, "offMic", "AskMIC(OFF_MIC)->onResult:", ret, errCode, errMsg, rsp);
                if (ret == 0) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                    LiveAudienceRoomEngine.getInstance().isLinking = false;
                    if (mGetNativeLivingUrlRsp != null) {
                        getWhiteBoard().putValue(LiveAudienceConstants.TURN_OFF_MIC, getSdkUserId());
                    }
                } else if (ret == -9000) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                    ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT);
                } else {
                    if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(errMsg)) {
                        ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveAudienceRoomEngine.getInstance().removeLiveNotifyMessageListener(this);
    }

    /**
     * Merges a pushed notify message into the stored online response's watchers through
     * LiveCommonHelper, and redraws with the stored demoType. Messages that arrive before any
     * online response, or that yield no watcher list, are ignored.
     */
    @Override
    public void onNotified(Gap.LiveNotifyMessage msg) {
        if (mGetLivingOnlineRsp == null) {
            return;
        }
        GroupliveCgi.Watcher[] watchers = LiveCommonHelper.INSTANCE.getWatchers(mGetLivingOnlineRsp, msg);
        if (watchers == null) {
            return;
        }
        mTRTCVideoLayout.updateWachers(watchers, mGetLivingOnlineRsp.demoType);
    }
}
