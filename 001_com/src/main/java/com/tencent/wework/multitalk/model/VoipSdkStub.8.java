package com.tencent.wework.multitalk.model;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoom;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.view.ShareDocOverlayView;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.voip.utils.CommonUtil;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * Voip sdk stub.<br>
 * 
 * 作为后台音视频sdk的和前期ui状态的中间层
 * 
 */
public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    private boolean isHWOpenTalk;
    private final HoldProperty holdState = new HoldProperty();
    private IMultiTalkSdkApi mSdkApi = null;
    private Handler mHandler = null;

    /**
     * Only the first full end runs to completion. The exit flag 16 is added only when
     * onlyEndPstnOnServer is false, so a PSTN-only end from changeToPstn still allows a later full
     * end.
     */
    private void endCallInternal(final boolean onlyEndPstnOnServer, final boolean ignoreCheckShouldRecallConfirm, final boolean playEndSound, final int reason, final int rspCode) {
        WwLog.i("VoipSdkStub", "endCallInternal", onlyEndPstnOnServer, ignoreCheckShouldRecallConfirm, playEndSound);
        // This is cleared before the duplicate guard, so a repeated call still disables it.
        state.mCanBtEndCall = false;
        if (VoipCallState.containsFlag(state.mVoipStateFlag, 16)) {
            WwLog.w("VoipSdkStub", "endCallInternal duplicate!");
            return;
        }

        isVoipWorking();
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 262144,
                "endCallInternal", true);
        mHandler.removeMessages(1);
        holdState.ignoreCheckShouldRecallConfirm = ignoreCheckShouldRecallConfirm;
        dump();

        onPreEngineClosed();
        getTimer().clear();

        if (VoipCallState.containsFlag(getVoipCallState(), 192)) {
            WwLog.w("VoipSdkStub", "endCallInternal stopShareDoc");
            stopShareDoc(true);
        }
        // This is read before flag 16 is added below, so the end sound can play only on the call
        // that sets the flag.
        boolean firstEndCall = !VoipCallState.containsFlag(state.mVoipStateFlag, 16);
        stopRing();
        if (!onlyEndPstnOnServer) {
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 16,
                    "FLAG_STATE_VOIP_EXIT", true);
            mSdkApi.clearPendingCallbacks();
            getOtherMemberCallState();

            // Exit and unInit run 500 ms later on mHandler. This is after the UI event, end sound
            // and VoipSdkFactory.releaseLocked below have already run, so this runnable still uses
            // mSdkApi after release. removeMessages(1) above does not cancel it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSdkApi.exitMultiTalk(reason, rspCode);
                    mSdkApi.unInit();
                }
            }, 500L);
        }
        dispatchUIEvent(VoipEvent.STATE_EXIT_ROOM);
        if (!onlyEndPstnOnServer) {
            if (playEndSound && firstEndCall) {
                mRingPlayer.startRing(com.veltevio.wxwork.R.raw.voip_playend, false, false, false);
            }
        }
        clearNotification();
        hideFloatingView();
        ShareDocOverlayView.clearBitmap();
        ui.release();
        VoipSdkFactory.releaseLocked();
    }

    @Override
    public void answerCall(final Context context, final boolean forceAudio) {
        final VoipSdkStub stub = this;
        LoginSaasManager.getInstance().checkSaasLoginWithSence(context,
                CommonUtil.getSenceForAcceptVoipOrMeeting(isMeetingType(), isLocalInterior()),
                (result, errCode, errMsg, accountSaas) -> {
                    // Result 3 on a meeting resets the UI. Any other non-zero result ends only
                    // meetings, and a plain call is left as it was. Result 0 answers.
                    if (result == 3 && stub.isMeetingType()) {
                        stub.dispatchUIEvent(VoipEvent.STATE_RESET);
                    } else {
                        if (result != 0) {
                            if (stub.isMeetingType()) {
                                stub.endCallByUser();
                            }
                        } else {
                            stub.answerCall(forceAudio);
                        }
                    }
                });
    }

    @Override
    public void answerCall(final boolean forceAudio) {
        WwLog.w("VoipSdkStub", "answerCall()", forceAudio);
        mSdkApi.setForceAudioAnswer(forceAudio);
        ProtocolContacts.PVMergeWWMember member = getLoginPvMergeMember();
        // Video is requested only when not forced to audio and the call is single video or a video
        // meeting.
        mSdkApi.enterPvMergeTalk(member, null, 1, !forceAudio && (isSingleVideoType() || isVideoMeeting()));
        stopRing();
        if (!isVideoTalkType()) {
            mSdkApi.setMultiTalkSpeaker(false, MMAudioManager.From.UserOperation);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag,
                67108864, "FLAG_ACTION_VOIP_ANSWER_CALL", true);
        dispatchUIEvent(VoipEvent.STATE_ANSWER_CALL_CONNECTINT);
    }

    private ProtocolContacts.PVMergeWWMember getLoginPvMergeMember() {
        // Our entry is found by matching the login vid string to clientId, and the first match
        // wins. With no match, convId and convType stay 0.
        final String vidStr = String.valueOf(AccountHelper.getVid());
        long convId = 0;
        int convType = 0;
        if (room.mCurrMemberList != null) {
            for (MultiTalkMember member : room.mCurrMemberList) {
                WwPvmerge.PVMergeMember memberInfo = member.getMemberInfo();
                if (memberInfo != null && TextUtil.equalsString(vidStr, member.clientId)) {
                    convId = memberInfo.convid;
                    convType = memberInfo.convtype;
                    break;
                }
            }
        }
        if (isMultiTalkType() && 0 != convId) {
            // For multi-talk with a known conversation, convType is 0 when convId equals the
            // inviter vid, else 1. For example, inviter 42 and convId 42 give 0.
            convType = room.mInviteVid == convId ? 0 : 1;
        }
        final int realConvType = VoipUtil.adjustConvType(0L, convId, convType);
        return VoipUtil.getLoginPvMergeMember(realConvType, convId);
    }

    private void startRing() {
        this.startRing(true);
    }

    private void startRing(boolean speaker) {
        // Other apps' music is interrupted even when the flags below skip the ring.
        VoipUtil.interruptOtherAppAudioStreamMusic();
        if (VoipCallState.containsFlag(state.mVoipStateFlag, 1)) {
            return;
        }
        if (VoipCallState.containsFlag(state.mVoipStateFlag, 2)) {
            return;
        }

        // Setting flag 1 makes later calls return early, so the ring is not restarted while it
        // plays.
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 1,
                "FLAG_STATE_VOIP_RING", true);
        mRingPlayer.startRing(com.veltevio.wxwork.R.raw.voip_phonering, true, speaker, true);
        dispatchUIEvent(VoipEvent.STATE_RING);
    }

    @Override
    public boolean isOutCall() {
        int flag = getVoipCallState();
        // Flag 1048576 also makes isFromWechatOrBanner true, so such calls never count as
        // outgoing.
        return VoipCallState.containsFlag(flag, 16777216)
                && !VoipCallState.containsFlag(flag, 1048576);
    }

    @Override
    public void changeToPstn() {
        WwLog.w("VoipSdkStub", "changeToPstn");
        this.mSdkApi.changeToPstn();
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 1073741824,
                "FLAG_TYPE_PSTN", true);
        // This is a local teardown only: no exit flag, no SDK exit and no end sound.
        endCallInternal(true, true, false, 0, 0);
    }

    @Override
    public void changeToSysCall() {
        WwLog.w("VoipSdkStub", "changeToSysCall");
        // The three checks below only record statistics and do not affect the end.
        int otherPhoneState = getVoipCallState();
        if (VoipCallState.containsFlag(otherPhoneState, 16777216)
                && !VoipCallState.containsFlag(otherPhoneState, 10)) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_CLICK, 1);
        }
        if (VoipCallState.containsFlag(otherPhoneState, 16777216)
                && VoipCallState.containsFlag(otherPhoneState, 61456)
                && !VoipCallState.containsFlag(otherPhoneState, 8)) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_END_CLICK, 1);
        }
        if (VoipCallState.containsFlag(otherPhoneState, 8)
                && !VoipCallState.containsFlag(otherPhoneState, 16)) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_CONNECT_CLICK, 1);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag,
                134217728, "FLAG_ACTION_VOIP_END_CALL", true);
        // This is a full end with reason 1 and rspCode 0x64 (100), with no end sound and the
        // recall confirm skipped.
        endCallInternal(false, true, false, 1, 0x64);
    }

    @Override
    public boolean isFromWechatOrBanner() {
        return (room.mFromType == 1) || VoipCallState.containsFlag(state.mVoipStateFlag, 1048576);
    }

    @Override
    public IMultiTalkSdkApi rawApi() {
        return mSdkApi;
    }

    public void onRemoteHoldOnChanged() {
        if (this.isMultiTalkType()) {
            return;
        }
        int flag = getOtherMemberCallState();
        boolean holdOnRemote = VoipCallState.containsFlag(flag, 8);
        // The start is stamped only when none is pending, so repeated hold notices keep the first
        // start.
        if (holdOnRemote && state.mHoldRemoteMillis[0] <= 0) {
            WwLog.i("VoipSdkStub", "onRemoteHoldOnChanged FLAG_MEMBER_STATE_HOLD_ON");
            state.mHoldRemoteMillis[0] = SystemClock.uptimeMillis();
            state.mHoldRemoteMillis[1] = 0;
            mRingPlayer.startRing(com.veltevio.wxwork.R.raw.peer_enter_syscall, false, false, true);
        } else if (!holdOnRemote && state.mHoldRemoteMillis[0] > 0) {
            state.mHoldRemoteMillis[1] = SystemClock.uptimeMillis();
            long ms = computeHoldTimeMillis();
            WwLog.i("VoipSdkStub", "onRemoteHoldOnChanged: ", ms);
            state.mHoldSumMillis += ms;
            // The low-net-level flags are cleared only after a hold that actually lasted.
            if (ms > 0) {
                state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag,
                        196608,
                        "onMySysCallEnd FLAG_STATE_VOIP_*_NET_LEVEL_LOW", false);
            }
        }
        // This is dispatched on every notice, even when no stamp changed.
        dispatchUIEvent(VoipEvent.STATE_REMOTE_PHONE_CALL_CHANGE);
    }

    @Override
    public void onSelfHoldOnBegin() {
        // Document sharing stops before the hold flag is set.
        if (VoipCallState.containsFlag(state.mVoipStateFlag, 192)) {
            stopShareDoc(true);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 32,
                "FLAG_STATE_VOIP_HOLD_ON", true);
        state.mHoldLocalMillis[0] = SystemClock.uptimeMillis();
        // The end stamp is zeroed so computeHoldTimeMillis does not pair this start with an old
        // end.
        state.mHoldLocalMillis[1] = 0;
        dispatchUIEvent(VoipEvent.STATE_PHONE_CALL_CHANGE);
    }

    @Override
    public void onMySysCallEnd() {
        dispatchUIEvent(VoipEvent.STATE_PHONE_CALL_CHANGE);
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag,
                196608,
                "onMySysCallEnd FLAG_STATE_VOIP_*_NET_LEVEL_LOW", false);
    }

    @Override
    public void onSelfHoldOnEnd() {
        WwLog.i("VoipSdkStub", "onSelfHoldOnEnd()");
        state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 32,
                "FLAG_STATE_VOIP_HOLD_ON", true);
        state.mHoldLocalMillis[1] = SystemClock.uptimeMillis();
        // Hold time is added only after the end stamp is written, since computeHoldTimeMillis
        // needs both stamps.
        state.mHoldSumMillis += computeHoldTimeMillis();
        dispatchUIEvent(VoipEvent.STATE_PHONE_CALL_CHANGE);
    }

    /**
     * For multi-talk only the local hold span counts. For one-to-one the span runs from the
     * earliest positive start to the latest positive end across local and remote. For example,
     * local 1000–4000 and remote 2000–6000 give 5000. Stamps are reset only when the result is
     * non-zero, so a pending start survives a zero result. A negative span still resets the stamps
     * but returns 0.
     */
    private long computeHoldTimeMillis() {
        long ms = 0;
        if (isMultiTalkType()) {
            if (state.mHoldLocalMillis[1] > 0 && state.mHoldLocalMillis[0] > 0) {
                ms = state.mHoldLocalMillis[1] - state.mHoldLocalMillis[0];
            }
        } else {
            long startMillis;
            if (state.mHoldLocalMillis[0] <= 0) {
                startMillis = state.mHoldRemoteMillis[0];
            } else if (state.mHoldRemoteMillis[0] <= 0) {
                startMillis = state.mHoldLocalMillis[0];
            } else {
                startMillis = Math.min(state.mHoldRemoteMillis[0], state.mHoldLocalMillis[0]);
            }
            long endMillis;
            if (state.mHoldLocalMillis[1] <= 0) {
                endMillis = state.mHoldRemoteMillis[1];
            } else if (state.mHoldRemoteMillis[1] <= 0) {
                endMillis = state.mHoldLocalMillis[1];
            } else {
                endMillis = Math.max(state.mHoldRemoteMillis[1], state.mHoldLocalMillis[1]);
            }

            if (startMillis > 0 && endMillis > 0) {
                ms = endMillis - startMillis;
            }
        }
        if (ms != 0) {
            state.resetHoldTimeMillis();
        }
        return ms < 0 ? 0 : ms;
    }

    @Override
    public void onAuthSucceed() {
        WwLog.w("VoipSdkStub", "onAuthSucceed");
    }

    private void handleAddFail(byte[] bytesPVMergeMemberList, boolean checkResult) {
        // Null input or an empty member list returns without any UI event. Parse errors are logged
        // and swallowed below.
        if (bytesPVMergeMemberList == null) return;

        WwLog.i("VoipSdkStub", "handleAddFail()");

        try {
            final WwPvmerge.PVMergeMemberList members = WwPvmerge.PVMergeMemberList.parseFrom(bytesPVMergeMemberList);
            final WwPvmerge.PVMergeMember[] memberList = members.memberList;
            if (0 == memberList.length) return;

            for (int i = 0; i != memberList.length; ++i) {
                WwPvmerge.PVMergeMember member = memberList[i];
                if (member.failreason != 0) {
                    WwLog.i("VoipSdkStub", "cloud_service if updateOtherMemberFailState(member)");
                    if (updateOtherMemberFailState(member)) {
                        WwLog.i("VoipSdkStub", "cloud_service remove member delay vid is", member.vid);
                        // A failed member is removed 2000 ms later, only when
                        // updateOtherMemberFailState reports a change.
                        removeMemberDelay(member.vid, 2000L);
                    }
                }
            }

            boolean exitRoom = willExitRoom();
            if (exitRoom && checkResult) {
                // With checkResult, the room is left only if every member in the UI list other
                // than self has an entry in mMemberStateSet. For example, UI {1,2,3}, self 1 and
                // state {2} leave {3}, so the call stays and a member-change event is sent.
                List<Long> currentMemberList = new ArrayList<>(ui.mPVMergeMemberList.keySet());
                List<Long> waitToCheckList = new ArrayList<>(state.mMemberStateSet.keySet());
                currentMemberList.removeAll(waitToCheckList);
                currentMemberList.remove(Long.valueOf(AccountHelper.getVid()));
                boolean containsAll = currentMemberList.isEmpty();
                // The final flag is logged before exitRoom is narrowed.
                WwLog.w("VoipSdkStub", "handleAddFail willEndCall=", exitRoom, " containsAll=", containsAll, " checkResult=", exitRoom & containsAll);
                exitRoom = exitRoom & containsAll;
            }
            if (exitRoom) {
                this.endCallInternal(false, false, true, 1, 100);
            } else {
                dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
            }
        } catch (Exception e) {
            WwLog.w("VoipSdkStub", "handleAddFail err: ", e);
        }
    }

    @Override
    public void onEnterMultiTalk(final boolean restart, ProtocolContacts.VoiceGroupInfo voiceGroupInfo) {
        WwLog.w("VoipSdkStub", "onEnterMultiTalk():", restart, isVideoTalkType());
        if (this.isOutCall()) {
            WwLog.w("VoipSdkStub", "cloud_service inviteMemberNofity():", restart, isVideoTalkType());
            inviteMemberNotify(VoipUtil.toPVMergeMemberList(getPvMemberList(true)),
                    this.room.getInviteType(), mInviteCallback);
        }
        if (!restart && isVideoTalkType()) {
            if (isVideoMeeting()) {
                if (isCameraBitOpen()) {
                    setMultiTalkVedio(true);
                } else {
                    setMultiTalkVedio(false);
                }
            } else {
                setMultiTalkVedio(true);
            }
        } else if (restart && SettingEngine.isOpenWxVoipMode()) {
            setMultiTalkVedio(false);
        }
        initSpeakerOnEnter();
        if (null != voiceGroupInfo && null != voiceGroupInfo.confInfo) {
            WwLog.i("VoipSdkStub", "talktime", voiceGroupInfo.confInfo.talktime);
            ConversationEngine.getInstance();
            // The difference is scaled by 1000. For example, server time 1000 and talktime 940
            // give 60000.
            state.meetingStartDiffTime = (ConversationEngine.estimateCurrentServerTime() - voiceGroupInfo.confInfo.talktime) * 1000L;
        }
        if (isHWOpenTalk) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startRing();
                }
            }, 500L);
        }
        // The enter flag 4 is added after the ring and speaker setup. handleSwitchVoiceRoom shows
        // the audio-switch tip only once it is set.
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 4,
                "FLAG_STATE_VOIP_ENTER", true);
        dispatchUIEvent(VoipEvent.STATE_ENTER_ROOM);
    }

    private boolean isRemoteCtrl() {
        return isRemoteCtrl(room.getInviteType());
    }

    private void initSpeakerOnEnter() {
        if (isMeetingType()) {
            // When flag 1048576 is set, the speaker setup is deferred 500 ms on the main thread.
            initSpeakerOnEnterFuture.run();
        } else if (VoipCallState.containsFlag(getVoipCallState(), 1048576)) {
            ThreadUtils.runOnMainThread(initSpeakerOnEnterFuture, 500L);
        } else {
            initSpeakerOnEnterFuture.run();
        }
    }

    @Override
    public void onEnterDuplicatedRoom(final boolean restart) {
        if (this.isOutCall()) {
            this.stopRing();
        }
        if (!restart && isVideoTalkType()) {
            this.setMultiTalkVedio(true);
        }
        initSpeakerOnEnter();
        // The speaker is set explicitly after initSpeakerOnEnter. In the 1048576 case the deferred
        // setup still runs 500 ms later, after this.
        if (isVideoTalkType()) {
            mSdkApi.setMultiTalkSpeaker(true, MMAudioManager.From.UserOperation);
        } else {
            mSdkApi.setMultiTalkSpeaker(false, MMAudioManager.From.UserOperation);
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag,
                262148,
                "FLAG_STATE_VOIP_ENTER|FLAG_STATE_VOIP_CREATE_DUPLICATED_ROOM", true);
        this.dispatchUIEvent(VoipEvent.STATE_ENTER_ROOM);
    }

    @Override
    public void onMemberChange(TalkRoom talkRoom) {
        List<MultiTalkMember> talkMembers = (talkRoom == null) ? null : talkRoom.getMultiTalkMembers();
        WwLog.w("VoipSdkStub", "onMemberChange", talkMembers);

        // More than two members turns the call into multi-talk. A null talkRoom passes null on,
        // and handleSwitchVoiceRoom ignores it.
        if (talkMembers != null && talkMembers.size() > 2) {
            changeInviteTypeToMuliTalk();
        } else {
            handleSwitchVoiceRoom(talkMembers);
        }

        updateGroupInfo(talkRoom);
        if (this.room.mPstnMergeState) {
            mSdkApi.switchPstnMode(true, false);
        }
        boolean exitRoom = willExitRoom();
        if (exitRoom) {
            // The end sound plays when flag 33554432 is absent or the answer/enter flags 67108868
            // are present.
            boolean playEndSound = !VoipCallState.containsFlag(getVoipCallState(), 33554432)
                    || VoipCallState.containsFlag(getVoipCallState(), 67108868);
            this.endCallInternal(false, false, playEndSound, 1, 100);
        } else {
            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
        }
    }

    private void handleSwitchVoiceRoom(List<MultiTalkMember> talkMembers) {
        if (!WwUtil.isSupportVoip()) {
            return;
        }
        if (talkMembers == null) {
            return;
        }
        // This applies only to exactly two members. Null entries are skipped, and if neither entry
        // is the peer nothing changes.
        if (talkMembers.size() == 2 && isSingleVideoType()) {
            MultiTalkMember selfMember = null;
            MultiTalkMember otherMember = null;
            for (MultiTalkMember member : talkMembers) {
                if (member == null) {
                    continue;
                }
                if (StringUtil.equals(member.clientId, String.valueOf(AccountUtil.getVid()))) {
                    selfMember = member;
                } else {
                    otherMember = member;
                }
            }
            if (selfMember == null || otherMember == null) {
                return;
            }
            // When the peer with status 10 has video closed, our video closes too. The tip is
            // shown only once the room is entered.
            if (otherMember.status == 10 && !otherMember.isVideoOpen) {
                selfMember.isVideoOpen = false;
                this.setMultiTalkVedio(selfMember.isVideoOpen);
                if (VoipCallState.containsFlag(getVoipCallState(), 4)) {
                    this.dispatchUIEvent(VoipEvent.ACTION_SWITCH_AUDIO_TIPS);
                }
                this.dispatchUIEvent(VoipEvent.ACTION_SWITCH_AUDIO);
            }
        } else if (talkMembers.size() == 2 && isSingleVoiceType()) {
            MultiTalkMember selfMember = null;
            MultiTalkMember otherMember = null;
            for (MultiTalkMember member : talkMembers) {
                if (member == null) {
                    continue;
                }
                if (StringUtil.equals(member.clientId, String.valueOf(AccountUtil.getVid()))) {
                    selfMember = member;
                    continue;
                }
                otherMember = member;
            }
            // For voice calls both sides are marked video-off.
            if (selfMember != null) {
                selfMember.isVideoOpen = false;
            }
            if (otherMember != null) {
                otherMember.isVideoOpen = false;
            }
        }
    }

}
