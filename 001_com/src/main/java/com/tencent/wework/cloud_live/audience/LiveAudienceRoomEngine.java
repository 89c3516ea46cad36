/*
 * Audience-side video engine shared through one static instance. It plays a live stream either
 * from CDN through a CdnPlayManager or by entering a TRTC room. doCdnPlay only starts playing once
 * setGetNativeLivingUrlRsp has stored a response. switch2TrtcPlay stops the CDN player and calls
 * enterRoom with the stored room id and response. onCreate registers an observer that records the
 * latest mic push type, destroy removes that observer and frees the CDN player, and clearParams
 * resets the per-session fields.
 */
package com.tencent.wework.cloud_live.audience;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.config.TrtcConfig;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.ConfigHelper;
import com.tencent.wework.cloud_live.trtc.sdkadapter.cdn.CdnPlayManager;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.observer.IGroupLiveServiceObserver;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;

/**
* <p>
* 观众场景下，TRTCCloudEngine
* </p>
*/
public class LiveAudienceRoomEngine extends LiveVideoEngine {
    private static final String TAG = "LiveAudienceRoomEngine";

    /**
     * Created eagerly. stopCdnPlay, doCdnPlay and the fill-mode code call getInstance(), so they
     * read and update this shared object even when invoked on another instance made through the
     * public constructor.
     */
    private static LiveAudienceRoomEngine instance = new LiveAudienceRoomEngine();

    private boolean                        isCdnPlay               = false;
    /**
     * Guards switch2TrtcPlay so it runs once; only clearParams sets it back to false.
     */
    private boolean                        hasDoSwitch2TrtcPlay    = false;
    /**
     * Both start true, but clearParams sets them to false, not back to true.
     */
    private boolean                        shouldOpenVideo         = true;
    private boolean                        shouldOpenAudio         = true;
    private CdnPlayManager mCdnPlayManager;
    private GroupliveCgi.GetNativeLivingUrlRsp   mGetNativeLivingUrlRsp;
    public int currentLinkMicState;
    public boolean isLinking = false;
    private long roomId;
    private RemoteUser shareScreenUser;
    /**
     * Holds -1 until a mic push message parses, and again after clearParams.
     */
    private int currentPushType = -1;
    private boolean isOpen = true;


    public void setCurrentPushType(int currentPushType) {
        this.currentPushType = currentPushType;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getCurrentPushType() {
        return currentPushType;
    }

    // 记录连麦推送消息的类型
    private IGroupLiveServiceObserver liveServiceObserver = data -> {
        try {
            GroupliveCgi.MICPushMessage micPushMessage = GroupliveCgi.MICPushMessage.parseFrom(data);
            int pushType = micPushMessage.pushType;
            currentPushType = pushType;
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
    };


    public LiveAudienceRoomEngine() {

    }

    @Override
    public void onCreate(Context context, ILiveShowListener listener) {
        super.onCreate(context, listener);
        GroupLiveService.getGroupLiveService().addObserver(liveServiceObserver);
    }

    public void enterRoom(long livingId, GroupliveCgi.GetNativeLivingUrlRsp result) {
        // With no response or no info, nothing is stored and the room is not entered.
        if (result == null || result.info == null) {
            return;
        }

        // Stored before any TRTC call, so the inherited fields match the room being entered.
        this.livingId = livingId;
        livingConfig = result.info;
        mLivingUrlRsp = result;

        Log.d(TAG, "enterRoom: " + livingId);
        // Volume type, volume evaluation and ear monitoring are set before entering. Byte fields
        // from the response are turned into strings with utf8String.
        mTRTCCloudManager.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto);
        mTRTCCloudManager.enableAudioVolumeEvaluation(true);
        mTRTCCloudManager.enableEarMonitoring(ConfigHelper.getInstance().getAudioConfig().isEnableEarMonitoring());
        mTRTCCloudManager.enterRoom(StringUtil.utf8String(result.sigId), livingId, livingConfig.sdkAppid, StringUtil.utf8String(result.sig), StringUtil.utf8String(livingConfig.streamId), false);
    }

    public void stopCdnPlay() {
        // Acts only on the CDN path with a player present. isCdnPlay stays true afterwards, and
        // the -1 status is set on the shared instance.
        if (isCdnPlay && mCdnPlayManager != null) {
            mCdnPlayManager.stopPlay();
            getInstance().setLiveStatus(-1);


        }
    }


    @Override
    public void configTrtcCloud() {
        mTRTCCloud.setGSensorMode(1);

    }

    @Override
    public void setVideoEncoderParam() {
        mTRTCCloud.setVideoEncoderParam(TrtcConfig.getSubParams(true));
    }

    @Override
    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        // Saved into the static TrtcConfig.subEncParam before being applied, so everything reading
        // that field sees the new value.
        TrtcConfig.subEncParam = param;
        mTRTCCloud.setVideoEncoderParam(param);
        Log.d(TAG, "setImportantParams ",
                "videoResolution ", param.videoResolution,
                "videoResolutionMode", param.videoResolutionMode,
                "videoFps ", param.videoFps,
                "videoBitrate ", param.videoBitrate,
                "enableAdjustRes ", param.enableAdjustRes);
    }

    public void refreshByOritition(int orientation) {
        mTRTCCloud.setVideoEncoderRotation(orientation);
    }

    @Override
    public void updateCloudMixtureParams() {

    }

    @Override
    public void updateRemoteMixParams(String userId, int streamType, boolean enable) {

    }

    public boolean isCdnPlay() {
        return isCdnPlay;
    }

    public boolean isCdnPlaying() {
        // Reports true when no CDN player exists yet; otherwise it asks the player.
        if (mCdnPlayManager == null) {
            return true;
        }

        return mCdnPlayManager.isPlaying();
    }

    public void switch2TrtcPlay() {
        // The flag is set first, so a second call does nothing even if enterRoom returned early on
        // a null response. mCdnPlayManager must already exist, because it is stopped without a
        // check.
        if (!hasDoSwitch2TrtcPlay) {
            hasDoSwitch2TrtcPlay = true;

            mCdnPlayManager.stopPlay();
            enterRoom(roomId, mGetNativeLivingUrlRsp);
        }

    }

    public void setCdnPlay(boolean cdnPlay) {
        isCdnPlay = cdnPlay;
    }

    public void doCdnPlay(long livingId, GroupliveCgi.LivingConfig config, TXCloudVideoView videoView, ITXLivePlayListener listener) {
        // Reuse path: the existing player is stopped, given the new view and listener, and
        // resumed. The livingId and config arguments are ignored here.
        if (mCdnPlayManager != null) {
            mCdnPlayManager.stopPlay();
            mCdnPlayManager.setCdnPlayView(videoView, listener);
            mCdnPlayManager.resumePlay();
            return;
        }

        mCdnPlayManager = new CdnPlayManager(videoView, listener);
        livingConfig = config;

        // Without a stored response, the new player is created but not started, and isCdnPlay is
        // left unchanged. The next call then takes the reuse path above.
        if (mGetNativeLivingUrlRsp == null) {
            Log.d(TAG, "doCdnPlay: mGetNativeLivingUrlRsp == null");
            return;
        }

        this.livingId = livingId;

        // Marked as CDN play before starting, so exitRoom and stopCdnPlay treat this session as
        // CDN.
        isCdnPlay = true;
        mCdnPlayManager.startPlay(StringUtil.utf8String(mGetNativeLivingUrlRsp.cdnFlvUrl));

        getInstance().setLiveStatus(0);
    }

    // 是否打开摄像头
    public boolean shouldOpenVideo() {
        return shouldOpenVideo;
    }

    public void setShouldOpenVideo(boolean shouldOpen) {
        shouldOpenVideo = shouldOpen;
    }


    //是否打开麦克风
    public boolean shouldOpenAudio() {
        return shouldOpenAudio;
    }

    public void setShouldOpenAudio(boolean shouldOpenAudio) {
        this.shouldOpenAudio = shouldOpenAudio;
    }

    public void setShareScreenUser(RemoteUser shareScreenUser) {
        this.shareScreenUser = shareScreenUser;
    }

    public RemoteUser getShareScreenUser() {
        return shareScreenUser;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public static LiveAudienceRoomEngine getInstance() {
        return instance;
    }

    @Override
    public boolean isAnchor() {
        return false;
    }

    /**
     * Unlike isAnchor, which always returns false, this asks the TRTC manager for its current
     * role. It returns false when that manager is absent.
     */
    public boolean isRoleAnchor() {
        if (mTRTCCloudManager == null) {
            return false;
        }
        return mTRTCCloudManager.isRoleAnchor();
    }

    public void setGetNativeLivingUrlRsp(GroupliveCgi.GetNativeLivingUrlRsp getNativeLivingUrlRsp) {
        mGetNativeLivingUrlRsp = getNativeLivingUrlRsp;
    }

    public GroupliveCgi.GetNativeLivingUrlRsp getGetNativeLivingUrlRsp() {
        // Never returns null. With no stored response it builds a fresh empty one on each call,
        // whose useFitscreenMode reads false.
        if (mGetNativeLivingUrlRsp == null) {
            return new GroupliveCgi.GetNativeLivingUrlRsp();
        }

        return mGetNativeLivingUrlRsp;
    }

    @Override
    public void setRemoteFillMode(String userId, boolean fullFill) {
        // 如果是全屏显示则拉伸
        if (fullFill) {
            mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            return;
        }

        // 手机直播的主路画面在竖屏且未使用适屏模式时填充，其余情况适应
        boolean isMobileLive = (getInstance().getLivingConfig().anchorPlatform == 131073) || (getInstance().getLivingConfig().anchorPlatform == 131074) || (getInstance().getLivingConfig().anchorPlatform == 262145) || (getInstance().getLivingConfig().anchorPlatform == 131075);
        boolean isMainRemoteUserId = mainRemoteUser != null && TextUtils.equals(userId, mainRemoteUser.userId);
        boolean isPortrait = ScreenSwitchUtils.init(WwUtil.APPLICATION_CONTEXT).isPortrait();
        boolean useFitscreenMode = getGetNativeLivingUrlRsp().useFitscreenMode;

        if (isMainRemoteUserId && isMobileLive && isPortrait && !useFitscreenMode) {
            mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            return;
        }

        mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
    }

    @Override
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView id) {
        mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, id);

        if (mainRemoteUser != null && TextUtils.equals(userId, mainRemoteUser.userId)) {
            boolean isMobileLive = (getInstance().getLivingConfig().anchorPlatform == 131073) || (getInstance().getLivingConfig().anchorPlatform == 131074) || (getInstance().getLivingConfig().anchorPlatform == 262145) || (getInstance().getLivingConfig().anchorPlatform == 131075);
            boolean isPortrait = ScreenSwitchUtils.init(WwUtil.APPLICATION_CONTEXT).isPortrait();
            boolean useFitscreenMode = getGetNativeLivingUrlRsp().useFitscreenMode;
            if (isMobileLive && isPortrait && !useFitscreenMode) {
                setRemoteFillMode(userId, true);
            } else {
                setRemoteFillMode(userId, false);
            }
        } else {
            setRemoteFillMode(userId, false);
        }
    }

    @Override
    public void destroy() {
        // The CDN player is destroyed and dropped, so the next doCdnPlay builds a new one.
        // isCdnPlay is not reset here.
        super.destroy();
        if (mCdnPlayManager != null) {
            mCdnPlayManager.destroy();
            mCdnPlayManager = null;
        }
        setLiveStatus(-1);

        GroupLiveService.getGroupLiveService().removeObserver(liveServiceObserver);
    }

    @Override
    public void clearParams() {
        // Per-session reset: the open-video and open-audio flags become false rather than their
        // initial true, while isCdnPlay and the CDN player are kept.
        super.clearParams();

        hasDoSwitch2TrtcPlay = false;
        shouldOpenVideo = false;
        shouldOpenAudio = false;
        roomId = 0;
        mGetNativeLivingUrlRsp = null;

        currentLinkMicState = 0;
        isLinking = false;
        shareScreenUser = null;
        currentPushType = -1;
        isOpen = true;
    }

    @Override
    public void exitRoom() {
        // The exit report is sent only in the small-call category. After that, the CDN path just
        // stops its player, while the TRTC path leaves the room through the base class.
        if (LiveAbilityHelper.isSmallCallCategory(false)) {
            GroupLiveService.getGroupLiveService().ReportAudienceExit(livingId);
        }
        if (isCdnPlay()) {
            if (mCdnPlayManager != null) {
                mCdnPlayManager.stopPlay();
            }
        } else {
            super.exitRoom();

        }
    }

}
