/*
 * Runs the anchor-side video grid of a live room. It turns whiteboard events (loading, enter and
 * exit, audio and video availability, volume, network quality, mic list and watcher updates) into
 * calls on the TRTCVideoLayoutManager root view and on LiveVideoEngine. The main flow picks the
 * big-screen user: a tap opens an operation menu, postSwitchMic2Big asks the server and on success
 * forces a local switch, and handleBigVideo applies server member lists in seq order, picks the
 * target view and updates encode and cloud-mix parameters. Every handler uses mTRTCVideoLayout,
 * which is assigned in initViews, and onDestroy removes the notify listener that initViews adds.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.wework.cloud_live.audience.views.CustomizeCloudVideoView;
import com.tencent.wework.cloud_live.cloudlive.AudienceModel;
import com.tencent.wework.cloud_live.cloudlive.LiveAnchorOpHelper;
import com.tencent.wework.cloud_live.cloudlive.LiveAnchorOpListener;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveCommonHelper;
import com.tencent.wework.cloud_live.trtc.LinkMicWindow;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants;
import com.tencent.wework.cloud_live.trtc.anchor.LoadingVideoModel;
import com.tencent.wework.cloud_live.trtc.anchor.NetworkQualityModel;
import com.tencent.wework.cloud_live.trtc.anchor.UserAvailableModel;
import com.tencent.wework.cloud_live.trtc.anchor.VideoChangeModel;
import com.tencent.wework.cloud_live.trtc.anchor.VolumeModel;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.miccontrolop.GeneralLiveAudienceOperationActivity;
import com.tencent.wework.cloud_live.trtc.miccontrolop.IAudienceSpeechingCallback;
import com.tencent.wework.cloud_live.trtc.utils.LiveParamUtil;
import com.tencent.wework.cloud_live.trtc.viewmodel.LinkMicViewModel;
import com.tencent.wework.cloud_live.trtc.widget.videolayout.TRTCVideoLayoutManager;
import com.tencent.wework.common.block.BaseUiBlock;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.Gap;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the room notify listener so that watcher changes pushed by the engine can be merged into
 * the last full online list.
 */
public class TrtcLayoutBlock extends BaseUiBlock implements ILiveNotifyMessageListener {
    private static final String TAG = "TrtcLayoutBlock";
    TRTCVideoLayoutManager mTRTCVideoLayout;
    TXCloudVideoView localVideoView = null;
    /**
     * Holds the encode parameters last sent to the engine, so that setEncodeParam can skip pushing
     * the same parameters again.
     */
    private GroupliveCgi.LiveTRTCEncodeParam currentEncodeParam;// 当前的编码参数
    /**
     * Holds the sdk user id from the last switch request that succeeded. It starts empty and is
     * logged on each handleBigVideo pass.
     */
    private String toBeSwitchedVid = "";

    /**
     * Fires only if it is still queued after the delay returned by switchBigMic. handleBigVideo
     * removes it when a member arrives in the waiting state or when no big user is named.
     */
    private Runnable mBigWaitingRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showDebugToast(WwUtil.APPLICATION_CONTEXT, "切换失败", Toast.LENGTH_SHORT);
        }
    };
    /**
     * Starts at -1 so that a first list with seq 0 is accepted. Lists forced through
     * forceSwitchBigVideo bypass the check and never move this value.
     */
    private long lastSeq = -1; // 已处理的最大seq
    /**
     * Holds the last full watcher list. onNotified needs it as a base and returns early while it
     * is null.
     */
    private GroupliveCgi.GetLivingOnlineRsp mGetLivingOnlineRsp;

    public TrtcLayoutBlock(int layoutID) {
        super(layoutID);
    }

    @Override
    public void initViews() {
        super.initViews();

        // 注册直播通知消息监听
        LiveVideoEngine.getInstance().addLiveNotifyMessageListener(this);

        // Casts the block's root view, so the layout resource given to the constructor must have a
        // TRTCVideoLayoutManager as its root.
        mTRTCVideoLayout = (TRTCVideoLayoutManager) getBlockRootView();

        mTRTCVideoLayout.setConversationId(LiveVideoEngine.getInstance().getConversationId());
        mTRTCVideoLayout.setIVideoLayoutListener(new CustomizeCloudVideoView.IVideoLayoutListener() {
            @Override
            public void onClickClose(@Nullable final GroupliveCgi.MICMember member, @Nullable final CustomizeCloudVideoView customizeCloudVideoView) {
                // Asks for confirmation only when both the member and its view are known.
                // Otherwise it just logs which one was null.
                if ((member != null) && (customizeCloudVideoView != null)) {
                    BaseDialogUtil.showCommonDialog(getContext(),
                            null, null,
                            WwUtil.getString(R.string.cloud_live_link_mic_kick_off_xx_confirm,
                                    customizeCloudVideoView.getDisplayName()),
                            32767,
                            WwUtil.getString(R.string.common_ok),
                            WwUtil.getString(R.string.common_cancel),
                            false,
                            (dialog, which) -> {
                                // Only the confirm
                                // button kicks the user off the mic.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Passes the view's display mode, not a stream type, so
                                    // kickOffMic can tell inviting or linking views apart.
                                    kickOffMic(member, customizeCloudVideoView.getMode());
                                }
                                dialog.dismiss();
                            });
                } else {
                    Log.d(TAG, "setIVideoLayoutListener initViews: ", (member == null), (customizeCloudVideoView == null));
                }

            }

            @Override
            public void onClick(@Nullable GroupliveCgi.MICMember member, @Nullable String userId, int streamType) {
                if (userId == null) {
                    Log.d(TAG, "setIVideoLayoutListener initViews: ", (member == null), true);
                    return;
                }
                // Tapping the view that is already on the big screen does nothing.
                if (TextUtils.equals(mTRTCVideoLayout.getCurrentBigUserId(), userId)) {
                    return;
                }
                // A tile with no mic member is treated as the local user. A member is built from
                // the tapped sdk id plus the logged-in account's vid and name, so the dialogs have
                // a profile to show.
                if (member == null) {
                    member = new GroupliveCgi.MICMember();
                    member.sdkUserid = StringUtil.utf8Bytes(userId);
                    member.id = IAccount.get().getVid();
                    member.profile = new Common.UserInfo();
                    member.profile.name = StringUtil.utf8Bytes(IAccount.get().getLoginUserName());
                }

                GroupliveCgi.LivingConfig livingConfig = LiveVideoEngine.getInstance().getLivingConfig();
                // Stops here unless the living config exists and its ability flags allow big
                // video.
                if (livingConfig == null || !LiveAbilityHelper.canBigVideo(livingConfig.abilityFlag)) { // 大屏幕
                    return;
                }

                final GroupliveCgi.MICMember finalMember = member;
                // Small-call rooms get the shared more-operations menu, and other rooms get the
                // audience operation page with switch and kick options.
                if (LiveAbilityHelper.isSmallCallCategory(true)) {
                    showSmallClassDialog(finalMember);
                } else {
                    showNormalDialog(finalMember, streamType);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveVideoEngine.getInstance().removeLiveNotifyMessageListener(this);
    }

    /**
     * Opens the operation page only for the local user or for a member whose micStatus is 5. Other
     * members are logged and ignored.
     */
    final void showNormalDialog(final GroupliveCgi.MICMember member, int streamType) {
        if (member == null) {
            return;
        }

        if (member.profile != null && member.profile.name != null) {
            String userName = StringUtil.utf8String(member.profile.name);
        }
        if (!TextUtils.equals(StringUtil.utf8String(member.sdkUserid), LiveVideoEngine.getInstance().getSdkUserId())
                && member.micStatus != 5) {
            Log.d(TAG, "postSwitchMic2Big: canceled ", member.micStatus);
            return;
        }
        if (member == null || member.profile == null) {
            return;
        }

        AudienceModel audienceModel = new AudienceModel(MessageNano.toByteArray(member.profile),
                String.valueOf(member.id), member.id, member.type
        );

        // Operation 4 is offered to every member, and operation 10 is added only when the member
        // is not the main user, so the main user cannot be kicked from this page.
        int[] opArray;
        if (LiveVideoEngine.getInstance().isMainUser(String.valueOf(member.id))) {
            // 主播
            opArray = new int[]{4};
        } else {
            opArray = new int[]{4, 10};
        }
        final Intent intent = GeneralLiveAudienceOperationActivity.obtainIntent(
                getActivity(),
                opArray,
                audienceModel,
                new IAudienceSpeechingCallback() {
                    @Override
                    public void onOperation(@NotNull Activity activity, int operation) {
                        switch (operation) {
                            case 4: // 切换到大屏
                                postSwitchMic2Big(member);
                                activity.finish();
                                break;
                            case 10: // 下麦
                                // Looks up the tapped member's view to reuse its current mode. If
                                // no view is found it falls back to MODE_HOST_SMALL_LIVING, which
                                // kickOffMic does not treat as inviting or linking.
                                CustomizeCloudVideoView memberView = mTRTCVideoLayout.findCustomizeCloudVideoView(
                                        StringUtil.utf8String(member.sdkUserid), streamType);
                                kickOffMic(member, memberView != null ? memberView.getMode()
                                        : CustomizeCloudVideoView.Companion.getMODE_HOST_SMALL_LIVING());
                                activity.finish();
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        // Each chosen operation also finishes the operation activity that the callback receives.
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Builds the audience model with the sdk user id as its string id, whereas showNormalDialog
     * uses the numeric member id. The listener only logs the finished operation.
     */
    final void showSmallClassDialog(final GroupliveCgi.MICMember member) {
        AudienceModel audienceModel = new AudienceModel(MessageNano.toByteArray(member.profile),
                StringUtil.utf8String(member.sdkUserid), member.id, member.type
        );
        LiveAnchorOpHelper.INSTANCE.showMoreOperationMenuDialog(getActivity(), audienceModel, new LiveAnchorOpListener() {
            @Override
            public void onFinished(FragmentActivity opActivity, int operation) {
                Log.d(TAG, "onFinished: opType ", operation);
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // 显示等待状态
        getWhiteBoard().with(LiveAnchorConstants.SHOW_LOADING_VIDEO, LoadingVideoModel.class)
                .observe(
                        loadingVideoModel -> showLoadingVideo(loadingVideoModel.getUserId(), loadingVideoModel.getStreamType(),
                                loadingVideoModel.getMicStatus()));

        // 移除userId的渲染view
        getWhiteBoard().with(LiveAnchorConstants.USER_EXIT, String.class).observe(
                userId -> onUserExit(userId));

        // 用户音频可用状态变化
        getWhiteBoard().with(LiveAnchorConstants.USER_AUDIO_AVAILABLE, UserAvailableModel.class)
                .observe(
                        model -> onUserAudioAvailable(model.getUserId(), model.getAvailable()));

        // 打开或关闭SDK的音量回调
        getWhiteBoard().with(LiveAnchorConstants.AUDIO_VOLUME_EVALUATION_CHANGE, Boolean.class)
                .observe(
                        available -> onAudioVolumeEvaluationChange(available));

        // 用户视频可用状态变化
        getWhiteBoard().with(LiveAnchorConstants.USER_VIDEO_AVAILABLE, UserAvailableModel.class)
                .observe(
                        model -> onUserVideoAvailable(model.getUserId(), model.getAvailable()));

        // 网络统计
        getWhiteBoard().with(LiveAnchorConstants.NETWORK_QUALITY, NetworkQualityModel.class)
                .observe(
                        model -> onNetworkQuality(model.getLocalQuality(), model.getRemoteQuality()));

        // 音量回调
        getWhiteBoard().with(LiveAnchorConstants.USER_VOICE_VOLUME, VolumeModel.class).observe(
                vm -> onUserVoiceVolume(vm.getUserVolumes())
        );

        // 进入房间成功通知
        getWhiteBoard().with(LiveAnchorConstants.ON_ENTER_ROOM, Long.class)
                .observe(
                        livingId -> onEnterRoom(livingId));

        // localVideoView is assigned by doPreEnterRoom or doPreEnterRoomWhenResume. Until one of
        // them has run it is still null when this event arrives.
        getWhiteBoard().with(LiveAnchorConstants.START_LOCAL_PREVIEW).observe(
                o -> LiveVideoEngine.getInstance().startLocalPreview(
                        TrtcLayoutBlock.this.getContext(), localVideoView)
        );

        // Taken on resume: it reuses the existing local view instead of entering the room again.
        getWhiteBoard().with(LiveAnchorConstants.PRE_ENTER_ROOM_RESUME, String.class).observe(vid -> {
            doPreEnterRoomWhenResume(vid);
        });

        getWhiteBoard().with(LiveAnchorConstants.PRE_ENTER_ROOM, String.class).observe(vid -> {
            doPreEnterRoom(vid);
        });

        // 更新MIC列表
        getWhiteBoard().with(LiveAnchorConstants.UPDATE_MIC_LIST_RSP, GroupliveCgi.GetMICListRsp.class).observe(
                rsp -> mTRTCVideoLayout.updateProfile(rsp)
        );

        // 摄像头开启状态变化
        getWhiteBoard().with(LiveAnchorConstants.VIDEO_CHANGE, VideoChangeModel.class).observe(
                videoChangeModel -> {
                    onVideoChange(videoChangeModel.getUserId(), videoChangeModel.getStreamType(),
                            videoChangeModel.getAvailable(), videoChangeModel.getHasVideo());
                }
        );

        // 切换大屏用户
        getWhiteBoard().with(LiveAnchorConstants.MEMBER_BIG_VIDEO, GroupliveCgi.MICMemberVec.class).observe(
                vec -> handleBigVideo(vec, false, false)
        );

        // 切换大屏用户
        getWhiteBoard().with(LiveAnchorConstants.POST_SWITCH_MIC_2_BIG, GroupliveCgi.MICMember.class).observe(
                member -> postSwitchMic2Big(member)
        );

        // 更新观众列表
        getWhiteBoard().with(LiveAnchorConstants.UPDATE_ONLINE_RSP, GroupliveCgi.GetLivingOnlineRsp.class).observe(
                mGetLivingOnlineRsp -> {
                    Log.d(TAG, "initListeners: ", LiveAnchorConstants.UPDATE_ONLINE_RSP);
                    this.mGetLivingOnlineRsp = mGetLivingOnlineRsp;
                    mTRTCVideoLayout.updateWachers(mGetLivingOnlineRsp.watchers, 0);
                }
        );
    }

    /**
     * force skips the seq ordering check and fromAnimation is passed on to the layout. If several
     * members carry the same status, the last one in the list wins. Example: a list with A at
     * status 2 and B at status 1 snaps to B, because the waiting user goes first, and the encoder
     * keeps the anchor small-video params set for A.
     */
    private void handleBigVideo(GroupliveCgi.MICMemberVec vec, boolean force, boolean fromAnimation) {
        if (vec == null || WwUtil.isEmpty(vec.micList)) {
            return;
        }
        long seq = vec.seq;
        Log.d(TAG, "handleBigVideo: ", seq, lastSeq, force);
        if (!force) {
            // Drops stale or repeated server lists. Example: after seq 5 has been handled, a list
            // with seq 3 or 5 is ignored, and seq 6 is applied and stored.
            if (seq <= lastSeq) { // 保证有序性
                return;
            } else {
                lastSeq = seq;
            }
        }
        GroupliveCgi.LiveTRTCEncodeConf livingEncodeConf = LiveVideoEngine.getInstance().getEncodeConf();

        String realBigUserId = "";
        String waitingBigUserId = "";
        for (GroupliveCgi.MICMember member : vec.micList) {
            String userId = StringUtil.utf8String(member.sdkUserid);
            Log.d(TAG, "handleBigVideo: list id: ", toBeSwitchedVid, userId, member.micBigVideoStatus);
            // Status 1 marks a user the switch is waiting on. Its arrival cancels the pending
            // failure toast.
            if (member.micBigVideoStatus == 1) {
                Log.d(TAG, "handleBigVideo - startSnapBigVideoAnimation: ", userId);
                ThreadUtils.sHandler.removeCallbacks(mBigWaitingRunnable);
                waitingBigUserId = userId;
            } else if (member.micBigVideoStatus == 2) {
                // Status 2 marks the user actually on the big screen. The anchor then encodes with
                // the small-video params and the mix layout uses that user's aspect ratio.
                if (livingEncodeConf != null && (livingEncodeConf.anchorSmallVideoParam != null)) {
                    setEncodeParam(livingEncodeConf.anchorSmallVideoParam, true);
                }

                if (member.micBigVideoEncodeParam != null) {
                    updateBigVideoMixParams(userId, member.micBigVideoEncodeParam.videoAspectRatio);
                }
                realBigUserId = userId;
            }
        }

        // When no member is waiting or live on the big screen, the local anchor's own sdk id takes
        // the big view.
        if (TextUtils.isEmpty(realBigUserId) && TextUtils.isEmpty(waitingBigUserId)) {
            Log.d(TAG, "handleBigVideo: shouldAnchorBigVideoUI: ");
            // 发起切换到主播大屏幕
            mTRTCVideoLayout.startSnapBigVideoAnimation(LiveVideoEngine.getInstance().getSdkUserId(), true, fromAnimation);
            ThreadUtils.sHandler.removeCallbacks(mBigWaitingRunnable);
        } else {
            // 发起切换到真正的大屏幕，等待中的用户优先
            if (TextUtils.isEmpty(waitingBigUserId)) {
                mTRTCVideoLayout.startSnapBigVideoAnimation(realBigUserId, true, fromAnimation);
            } else {
                mTRTCVideoLayout.startSnapBigVideoAnimation(waitingBigUserId, true, fromAnimation);
            }

        }

        // Whenever no member is at status 2, including a pending switch, the anchor goes back to
        // its full encode params, and the mix is reset to the main user with aspect ratio -1.
        if (TextUtils.isEmpty(realBigUserId)) {
            // 切换成小画面
            if (livingEncodeConf != null && (livingEncodeConf.anchorParam != null)) {
                setEncodeParam(livingEncodeConf.anchorParam, false);
            }
            updateBigVideoMixParams(LiveVideoEngine.getInstance().getMainUser().userId, -1);
        }
    }

    /**
     * Only reacts when the user who left held the big view. It then forces the main user back onto
     * the big screen with fromAnimation set to true.
     */
    public void handleBigVideoUserExit(String userId, boolean exited) {
        if (!TextUtils.equals(userId, mTRTCVideoLayout.getCurrentBigUserId())) {
            return;
        }
        forceSwitchBigVideo(LiveVideoEngine.getInstance().getMainUser().userId, true);
    }

    /**
     * Sets the big-video mix target first and then pushes the cloud mixture update, so the update
     * carries the new target.
     */
    public void updateBigVideoMixParams(String userId, float videoAspectRatio) {
        LiveVideoEngine.getInstance().updateBigVideoMixParams(userId, videoAspectRatio);
        LiveVideoEngine.getInstance().updateCloudMixtureParams();
    }

    private void setEncodeParam(GroupliveCgi.LiveTRTCEncodeParam encodeParam, boolean forBigVideo) {
        if (encodeParam == null) {
            return;
        }
        // Two params count as equal when the hash codes of their serialized bytes match. In that
        // case the engine is not called again.
        if (currentEncodeParam != null && Arrays.hashCode(MessageNano.toByteArray(currentEncodeParam)) ==
                Arrays.hashCode(MessageNano.toByteArray(encodeParam))) {
            return;
        }

        Log.d(TAG, "setEncodeParam: ", encodeParam, forBigVideo);
        currentEncodeParam = encodeParam;
        // forBigVideo is only logged, and the conversion is always called with true.
        LiveVideoEngine.getInstance().setVideoEncoderParam(LiveParamUtil.INSTANCE.convert2TrtcParam(encodeParam, true));
    }

    private void postSwitchMic2Big(GroupliveCgi.MICMember member) {
        Log.d(TAG, "postSwitchMic2Big: ", member);
        if (member == null) {
            return;
        }
        // When the member is the local user, the server request cancels the big mic instead of
        // switching to it. On success the local layout is forced to that id, and no timeout is
        // armed.
        if (TextUtils.equals(StringUtil.utf8String(member.sdkUserid), LiveVideoEngine.getInstance().getSdkUserId())) {
            LinkMicViewModel.get(getActivity()).cancelMicBigMic(member, LiveVideoEngine.getInstance().getLivingId(), (code, errCode, errMsg, rsp) -> {
                Log.d(TAG, "cancelMicBigMic - onResult: ", code, errMsg, rsp);
                if (code == 0) {
                    toBeSwitchedVid = StringUtil.utf8String(member.sdkUserid);
                    forceSwitchBigVideo(toBeSwitchedVid, false);
                } else {
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            LinkMicViewModel.get(getActivity()).switchBigMic(member, LiveVideoEngine.getInstance().getLivingId(), (code, errCode, errMsg, rsp) -> {
                Log.d(TAG, "switchBigMic - onResult: ", code, errMsg, rsp);
                if (code == 0) {
                    // The local switch builds a status 1 member, so handleBigVideo clears any
                    // queued toast. The timer is re-armed only after that call, and it stays
                    // pending until the server list confirms the switch.
                    toBeSwitchedVid = StringUtil.utf8String(member.sdkUserid);
                    forceSwitchBigVideo(toBeSwitchedVid, false);

                    ThreadUtils.sHandler.removeCallbacks(mBigWaitingRunnable);
                    // rsp.wait is the delay in milliseconds before the failure toast, since
                    // postDelayed takes milliseconds.
                    ThreadUtils.sHandler.postDelayed(mBigWaitingRunnable, rsp.wait);
                } else {
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Builds a one-member list for handleBigVideo. The main user gets status 0, which falls to the
     * branch where no big user is named, and any other user gets status 1, which snaps to them as
     * the waiting user. The list's seq stays at the nano default of 0, and it is applied with
     * force, so lastSeq is untouched.
     */
    private void forceSwitchBigVideo(String userId, boolean fromAnimation) {
        boolean isMainUser = TextUtils.equals(userId, LiveVideoEngine.getInstance().getMainUser().userId);
        GroupliveCgi.MICMemberVec vec = new GroupliveCgi.MICMemberVec();
        vec.micList = new GroupliveCgi.MICMember[1];
        GroupliveCgi.MICMember member = new GroupliveCgi.MICMember();
        member.sdkUserid = StringUtil.utf8Bytes(userId);
        member.micBigVideoStatus = isMainUser ? 0 : 1;
        vec.micList[0] = member;
        handleBigVideo(vec, true, fromAnimation);
    }

    // notification callback
    // 显示等待状态
    private void showLoadingVideo(String userId, int streamType, int status) {
        // Allocates a view on the first loading event for this user and stream, so the mode can be
        // set on it right away.
        if (mTRTCVideoLayout.findCloudViewView(userId, streamType) == null) {
            mTRTCVideoLayout.allocCloudVideoView(userId, streamType, true);
        }

        CustomizeCloudVideoView customizeCloudVideoView = mTRTCVideoLayout.findCustomizeCloudVideoView(userId, streamType);
        if (customizeCloudVideoView != null) {
            // Status 4 shows the linking mode, and any other status shows the inviting mode.
            if (status == 4) {
                customizeCloudVideoView.setMode(CustomizeCloudVideoView.Companion.getMODE_SMALL_LINKING());
            } else { // 等待同意
                customizeCloudVideoView.setMode(CustomizeCloudVideoView.Companion.getMODE_SMALL_INVITING());
            }
        }
    }

    // notification callback
    private void onEnterRoom(long livingId) {
        mTRTCVideoLayout.setLivingId(livingId);
        // In small-call rooms a wait state stays shown until the first audio or video availability
        // callback hides it.
        if (LiveAbilityHelper.isSmallCallCategory(true)) {
            mTRTCVideoLayout.showWait(true);
        }
    }

    private void doPreEnterRoom(String vid) {
        // Always allocates stream 0 for the local vid, makes it the big view, and hands it to the
        // engine for the pre-enter preview.
        localVideoView = mTRTCVideoLayout.allocCloudVideoView(vid, 0, true);
        mTRTCVideoLayout.setCurrentBigUserId(vid);
        LiveVideoEngine.getInstance().preEnterRoom(getContext(), localVideoView);
    }

    private void doPreEnterRoomWhenResume(String vid) {
        // Restores the living id from the engine, since onEnterRoom does not run again on resume.
        // It reuses an existing view if one is there and starts a local preview instead of
        // pre-entering.
        mTRTCVideoLayout.setLivingId(LiveVideoEngine.getInstance().getLivingId());
        localVideoView = mTRTCVideoLayout.findCloudViewView(vid, 0);
        if (localVideoView == null) {
            localVideoView = mTRTCVideoLayout.allocCloudVideoView(vid, 0, true);
        }
        mTRTCVideoLayout.setCurrentBigUserId(vid);

        LiveVideoEngine.getInstance().startLocalPreview(this.getContext(), localVideoView);
    }

    // notification callback
    private void onVideoChange(String userId, int streamType, boolean available, boolean hasVideo) {
        Log.d(TAG, "onVideoChange: " + userId, streamType, hasVideo, available);

        // When video becomes available, a view is found or allocated before the engine binds the
        // remote stream to it. When it becomes unavailable, only the engine is told and the view
        // is left in place.
        if (available) {
            TXCloudVideoView txCloudVideoView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
            if (txCloudVideoView == null) {
                txCloudVideoView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType, true);
            }
            if (txCloudVideoView != null) {
                LiveVideoEngine.getInstance().remoteUserVideoAvailable(userId, streamType, txCloudVideoView);
            }

            // Only the main stream, type 0, switches between the host-living and no-video modes.
            // The engine is asked whether this user's video is open.
            if (streamType == 0) {
                int mode = CustomizeCloudVideoView.Companion.getMODE_HOST_SMALL_LIVING();
                if (!LiveVideoEngine.getInstance().isVideoOpen(userId, true)) {
                    mode = CustomizeCloudVideoView.Companion.getMODE_HOST_SMALL_LIVING_NOVIDEO();
                }
                mTRTCVideoLayout.updateVideoStatus(userId, mode);
            }

            // The same engine query with false as the second argument decides the tile's mute
            // indicator.
            mTRTCVideoLayout.updateAudioMute(userId, LiveVideoEngine.getInstance().isVideoOpen(userId, false)); // Refresh Mute
        } else {
            // 关闭视频
            LiveVideoEngine.getInstance().remoteUserVideoUnavailable(userId, streamType);
        }
    }

    // notification callback
    private void onUserExit(String userId) {
        // Hands the big view back before recycling, then frees both of the user's stream views
        // (types 0 and 2).
        handleBigVideoUserExit(userId, true);
        mTRTCVideoLayout.recyclerCloudViewView(userId, 0);
        mTRTCVideoLayout.recyclerCloudViewView(userId, 2);
    }

    // notification callback
    private void onUserAudioAvailable(String userId, boolean available) {
        Log.d(TAG, "onUserAudioAvailable: " + userId + " - " + available);
        mTRTCVideoLayout.updateAudioMute(userId, available);
        LiveVideoEngine.getInstance().updateMicVideoList(userId, available, false);
        // Any audio availability change hides the small-call wait state set in onEnterRoom.
        mTRTCVideoLayout.showWait(false);
    }

    // notification callback
    private void onUserVideoAvailable(String userId, boolean available) {
        Log.d(TAG, "onUserVideoAvailable: " + userId + " - " + available);
        // The main user's tile mode and remote-user entry are left unchanged here. Only the
        // engine's mic video list is updated for every user, with true, where the audio path
        // passes false.
        if (!LiveVideoEngine.getInstance().isMainUser(userId)) {
            CustomizeCloudVideoView videoView = mTRTCVideoLayout.findCustomizeCloudVideoView(userId, 0);
            if (videoView != null) {
                if (available) {
                    videoView.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_SMALL_LIVING());
                } else {
                    videoView.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_SMALL_LIVING_NOVIDEO());
                }
            }
            // Records the remote user's main stream, type 0, with its new availability in the
            // engine.
            LiveVideoEngine.getInstance().updateRemoteUsers(userId, 0, available);
        }
        LiveVideoEngine.getInstance().updateMicVideoList(userId, available, true);
        mTRTCVideoLayout.showWait(false);
    }

    // notification callback
    private void onAudioVolumeEvaluationChange(boolean open) {
        Log.d(TAG, "onAudioVolumeEvaluationChange: " + open);
        if (open) {
            // Shows or hides the volume bars on all tiles together, following the state of the SDK
            // volume callback.
            mTRTCVideoLayout.showAllAudioVolumeProgressBar();
        } else {
            mTRTCVideoLayout.hideAllAudioVolumeProgressBar();
        }
    }

    // Trtc callback
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcLocalQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        //  更新本地view的网络质量指示
        mTRTCVideoLayout.updateNetworkQuality(trtcLocalQuality.userId, trtcLocalQuality.quality);
        // 更新远端view的网络质量指示
        for (TRTCCloudDef.TRTCQuality trtcQuality : arrayList) {
            mTRTCVideoLayout.updateNetworkQuality(trtcQuality.userId, trtcQuality.quality);
        }
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes) {
        // 显示音量大小
        if (WwUtil.isEmpty(userVolumes)) {
            Log.d(TAG, "onUserVoiceVolume: null");
            return;
        }

        for (int i = 0; i < userVolumes.size(); ++i) {
            mTRTCVideoLayout.updateAudioVolume(userVolumes.get(i).userId, userVolumes.get(i).volume);
        }
    }

    /**
     * The second argument is compared against the view display modes. An inviting or linking view
     * has its main-stream video closed locally before the server kick is sent, and the kick passes
     * no result callback.
     */
    final void kickOffMic(final GroupliveCgi.MICMember member, final int streamType) {
        Log.d(TAG, "onClickClose: " + (member == null));
        if (member == null) {
            return;
        }
        String userId = StringUtil.utf8String(member.sdkUserid);
        Log.d(TAG, "onClickClose: userId " + " " + userId);
        int smallLinking = CustomizeCloudVideoView.Companion.getMODE_SMALL_LINKING();
        int smallInviting = CustomizeCloudVideoView.Companion.getMODE_SMALL_INVITING();
        if (streamType == smallInviting || streamType == smallLinking) {
            // 直接先关闭该用户的视频
            onVideoChange(userId, 0, false, true);
        }
        // Records the member id the user asked to end on LinkMicWindow before the kick request is
        // sent.
        LinkMicWindow.Companion.setClickEndId(member.id);
        LinkMicViewModel.get(getActivity()).kickoffMic(member, LiveVideoEngine.getInstance().getLivingId(), null);
    }

    @Override
    public void onNotified(@NotNull Gap.LiveNotifyMessage notifyMessage) {
        if (mGetLivingOnlineRsp == null) {
            return;
        }
        // The helper works out the new watcher list from the stored full response and this
        // notification. A null result leaves the list shown unchanged.
        GroupliveCgi.Watcher[] watchers = LiveCommonHelper.INSTANCE.getWatchers(mGetLivingOnlineRsp, notifyMessage);
        if(watchers == null){
            return;
        }
        // The second argument 0 is the same value used when the full list is applied in
        // initListeners.
        mTRTCVideoLayout.updateWachers(watchers, 0);
    }
}
