package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.multitalk.sdk.IMultiTalkAuthCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCheckInviteCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoom;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.parcel.WwVoipExtraBundle;
import com.tencent.wecall.talkroom.util.VoiceGroupUtil;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.MeetingUtil;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.voip.utils.CommonUtil;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkAddMemberCallBack;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    /**
     * holdState keeps the parameters of the last outgoing call: conversation, invite type,
     * multi-talk flag and the callee vids.
     */
    private final HoldProperty holdState = new HoldProperty();
    private IMultiTalkSdkApi mSdkApi = null;
    private Handler mHandler = null;

    @Nullable
    private Boolean meetingSpeakerUIStatePendingChange = null;

    @Nullable
    private Boolean meetingSpeakerUIStateDefault = null;

    public static final AbstractVoipSdkApi INSTANCE = VoipSdkStub.InstanceWithSubType;

    public static IVoipHideCallbacks asVoipHideInterface() {
        return VoipSdkFactory.getVoipSdkapi();
    }

    private void addMemberNotify(WwPvmerge.PVMergeMemberList pvMergeMemberList, WwPvmerge.MeetingWxId[] meetingOutId, int reason, final IPVMergeSdkAddMemberCallBack addRoomCallBack) {
        PvMergeService pvMergeService = getPvMergeService();
        if (pvMergeService == null) {
            return;
        }
        if (isMeetingType()) {
            if (pvMergeMemberList == null) {
                return;
            }
            // Arrays.asList returns a fixed-size list, so both arrays are copied into LinkedLists;
            // the remove and add calls below would throw UnsupportedOperationException on the raw
            // asList views.
            List<WwPvmerge.PVMergeMember> pvMeetingMembers = pvMergeMemberList.memberList == null ? new LinkedList<WwPvmerge.PVMergeMember>() : new LinkedList<>(Arrays.asList(pvMergeMemberList.memberList));
            List<WwPvmerge.MeetingWxId> wxIds = meetingOutId == null ? new LinkedList<WwPvmerge.MeetingWxId>() : new LinkedList<>(Arrays.asList(meetingOutId));
            // The loop walks the original array while removing from the copy, so modifying the
            // list during iteration cannot raise ConcurrentModificationException.
            for (WwPvmerge.PVMergeMember member : pvMergeMemberList.memberList) {
                if (MeetingUtil.isXid(member.vid)) {
                    pvMeetingMembers.remove(member);//Xid用户不添加到pvMeetingMembers,而是添加到MeetingWxId中
                    WwPvmerge.MeetingWxId meetingWxId = new WwPvmerge.MeetingWxId();
                    meetingWxId.xid = member.vid;
                    wxIds.add(meetingWxId);
                }
            }
            // This assumes mSdkApi and room were set up by an earlier init.
            pvMergeService.addVoipMeetingMember(mSdkApi.isMeetingTencentCloudImpl(),
                    pvMeetingMembers.toArray(new WwPvmerge.PVMergeMember[pvMeetingMembers.size()]),
                    wxIds.toArray(new WwPvmerge.MeetingWxId[wxIds.size()]),
                    room.meetingId, new ICommonPbDataCallback() {

                @Override
                public void onResult(int errCode, String errMsg, byte[] data) {
                    try {
                        WwLog.i("VoipSdkStub", "addMemberNotify errCode: ", errCode, " errMsg: ", errMsg, " data size: ", WwUtil.getLength(data));
                        ToastUtil.showDebugToast("addVoipMeetingMember errorCode " + errCode);
                        WwPvmerge.PVMergeMemberList failMembers = new WwPvmerge.PVMergeMemberList();
                        // A body that fails to parse is ignored: failMembers stays empty and the
                        // caller is still notified.
                        try {
                            WwPvmerge.VoipMeetingAddMemberRsp rsp = WwPvmerge.VoipMeetingAddMemberRsp.parseFrom(data);
                            if (rsp != null) {
                                failMembers.memberList = rsp.failMembers;
                            }
                        } catch (Throwable e) {
                            // ignore
                        }
                        // Success depends only on errCode being 0. Failed members are passed back
                        // as serialized bytes, which may be an empty list.
                        addRoomCallBack.onResult(errCode == 0, errCode, MessageNano.toByteArray(failMembers));
                    } catch (Throwable e) {
                        WwLog.w("VoipSdkStub", "addMemberNotify ", e);
                    }
                }
            });
        } else {
            pvMergeService.addPVMergeRoom(pvMergeMemberList, reason, mSdkApi.getInviteData(), addRoomCallBack);
        }
        WwLog.w("NETTASK_SEND", "addMemberNotify ", reason, pvMergeMemberList.memberList.length);
    }

    @Override
    public void setMultiTalkVedio(boolean isVedio) {
        // Turning video off switches the room to voice first. roomSwitchVoice changes nothing
        // unless the room is a single video talk.
        if (!isVedio) {//关闭视频时切换为语音
            roomSwitchVoice();
        }
        if (isMeetingType()) {
            // Only meetings track their own video state, keyed by the local vid.
            state.mVideoState.put(AccountUtil.getVid(), isVedio);
        }
        super.setMultiTalkVedio(isVedio);
    }

    private void roomSwitchVoice() {
        if (!WwUtil.isSupportVoip()) {
            return;
        }
        if (VoipUtil.isSingleVideoTalk(room.mInviteType)) {
            room.mInviteType = 2;
            // Every known participant is marked as video off, and the speaker is turned off at the
            // end, so the switch to voice leaves no stale video flags.
            Set<Long> keys = state.mVideoState.keySet();
            if (keys != null) {
                Iterator<Long> iterator = keys.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        state.mVideoState.put(iterator.next(), false);
                    }
                }
            }
            rawApi().setMultiTalkSpeaker(false);
        }
    }

    private void setMultiTalkSpeaker(boolean on, MMAudioManager.From from) {
        if (from != null) {
            WwLog.w("VoipSdkStub", "setMultiTalkSpeaker:", on, from);
        }
        try {
            // The requested state is recorded before the SDK call, so the UI can show the user's
            // choice even if the call throws or does nothing.
            meetingSpeakerUIStatePendingChange = on;
            //底层实际可能什么都没有做，所以先记录优先切换,等onSpeakerStateChange回调通知,最终还原准确的Ui显示
            mSdkApi.setMultiTalkSpeaker(on, from);
        } catch (Throwable ignoreEx) {
            WwLog.w("VoipSdkStub", "setMultiTalkSpeaker fail:", on, from, ignoreEx.getMessage());
        }
        //修复状态不一致
        if (meetingSpeakerUIStateDefault != null) {
            if (mSdkApi.isMultiTalkSpeakerOn() == on) {
                if (meetingSpeakerUIStateDefault.booleanValue() != on) {
                    onSpeakerStateChange(on);//回调通知状态变更
                }
                meetingSpeakerUIStateDefault = null;
            }
        }
    }

    @Override
    public void setMultiTalkSpeaker(boolean isSpeaker) {
        setMultiTalkSpeaker(isSpeaker, MMAudioManager.From.UserOperation);
    }

    @Override
    public boolean isVideoTalkType() {
        return VoipUtil.isVideoTalk(this.room.getInviteType()) || isVideoMeeting();
    }

    @Override
    public boolean reenter(WwPvmerge.PVMergeCreateMsg p) {
        // Conversation id 0 is used when the caller has none.
        return reenter(p, 0L);
    }

    @Override
    public boolean reenter(com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeCreateMsg modelDev) {
        // The foundation model is converted to the local type so that all overloads share one
        // path.
        return reenter(ModelConverterUtil.mergeFrom(new WwPvmerge.PVMergeCreateMsg(), modelDev));
    }

    @Override
    public boolean reenter(final WwPvmerge.PVMergeCreateMsg msg, final long convId) {
        firstStartWork("reenter");

        if (msg == null) {
            WwLog.w("VoipSdkStub", "reenter fail, null PVMergeCreateMsg");
            return false;
        }

        // When a call is already active, nothing is reinitialised. Only a meeting for the same
        // room returns true, and it just reopens the UI. A null parse result throws inside the
        // try, and any such failure falls through to return false.
        if (this.isWorking() || VoipSdkByWx.INSTANCE.isWorking()) {
            WwLog.w("VoipSdkStub", "reenter ignore, pv isWorking");
            try {
                if (this.isMeetingType()) {
                    ProtocolContacts.PVMergeSdkBuff local = parseSdkBuff(msg.buff);
                    if (isRoomTheSame(local.serverGroupId, local.roomid)) {
                        startVoipActivity(null);
                        WwLog.w("VoipSdkStub", "reenter meeting, hit and start ui");
                        return true;
                    }
                }
            } catch (Throwable ignoreEx) {
            }
            return false;
        }

        final ProtocolContacts.PVMergeSdkBuff sdkbuf = parseSdkBuff(msg.buff);
        if (sdkbuf == null) {
            WwLog.w("VoipSdkStub", "reenter fail, null PVMergeSdkBuff");
            return false;
        }

        WwLog.i("VoipSdkStub", "reenter info:", msg.createvid, msg.invitetype, sdkbuf);
        // Previous call state is wiped before the new SDK is initialised.
        clear();

        initSdkApi(msg.invitetype, new IMultiTalkAuthCallBack() {

            @Override
            public void onAuthSucceed() {
                WwLog.i("VoipSdkStub", "reenter onAuthSucceed");
                try {
                    VoipSdkStub.this.mSdkApi.checkInvite(false, msg.createvid, sdkbuf, new IMultiTalkCheckInviteCallBack() {
                        @Override
                        public void onCheckInviteResult(TalkRoom r) {
                            WwLog.i("VoipSdkStub", "reenter checkInvite");
                            // The talk callback is registered only after checkInvite succeeds, so
                            // a failed check never delivers talk events to this object.
                            VoipSdkStub.this.mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);

                            reenterInternal(msg, sdkbuf, r, convId);
                        }

                        @Override
                        public void onCheckInviteFail(int errCode) {
                            WwLog.i("VoipSdkStub", "reenter checkInvite false errorCode: ", errCode);
                            VoipUtil.handleCheckFail(errCode, true);
                        }
                    });
                } catch (Exception e) {
                    WwLog.e("VoipSdkStub", "reenter onAuthSucceed err:", e);
                }
            }

            @Override
            public void onAuthFailed() {
                WwLog.i("VoipSdkStub", "reenter onAuthFailed");
            }
        });
        // True means reentry was started, not that it succeeded. Auth and invite-check failures
        // are only logged or handled asynchronously.
        return true;
    }

    @Override
    public boolean isMultiTalkType() {
        // A member list larger than two counts as multi-talk even when the invite type does not
        // say so.
        return VoipUtil.isMultiTalk(room.mInviteType) || (ui.mPVMergeMemberList.size() > 2);
    }

    @Override
    public boolean isSingleVideoType() {
        return VoipUtil.isSingleVideoTalk(room.mInviteType);
    }

    @Override
    public boolean isSingleVoiceType() {
        return VoipUtil.isSingleVoiceTalk(room.mInviteType);
    }

    @Override
    public String[] getAttendeeUrls(boolean isContainCaller, boolean isContainSelf) {
        // nMemSize is used only for logging. The URLs come from getPvMemberList(true).
        int nMemSize = ui.mPVMergeMemberList.size();
        List<String> urlList = new ArrayList<String>();
        long selfVid = AccountHelper.getVid();

        WwLog.w("VoipSdkStub", "getAttendeeUrls()", "selfVid", selfVid, "size", nMemSize, "room.mInviteVid", room.mInviteVid);

        for (WwPvmerge.PVMergeMember pvMergeMember : getPvMemberList(true)) {
            WwLog.w("VoipSdkStub", "getAttendeeUrls() in loop pvMergeMember member.vid", pvMergeMember.vid);
            // 按参数过滤掉呼叫者和自己的 URL
            if ((!isContainCaller && room.mInviteVid == pvMergeMember.vid) || (!isContainSelf && selfVid == pvMergeMember.vid)) {
                continue;
            }
            urlList.add(pvMergeMember.headurl);
        }

        return urlList.toArray(new String[urlList.size()]);
    }

    @Override
    public void outCall(final Activity activity, final long convId, final int invitetype, final boolean isMultiTalk, final List<Long> outlist) {
        outCall(activity, convId, invitetype, isMultiTalk, outlist, null);
    }

    @Override
    public void outCall(final Activity activity, final long convId, final int invitetype, final boolean isMultiTalk, final List<Long> outlist, final ProtocolContacts.PVConference pvConference) {
        // The data-cost warning appears only for video calls on a connected non-wifi network when
        // netDialogNotified is false. Only the positive button continues the call; any other
        // choice drops it.
        if (!VoipUtil.netDialogNotified && NetworkUtil.isNetworkConnected() && !NetworkUtil.isWifiConnected() && VoipUtil.isVideoTalk(invitetype)) {
            DialogUtil.showCommonDialog(
                    activity,
                    null,
                    WwUtil.getString(com.veltevio.wxwork.R.string.voip_mobile_network_warn_outcall),
                    WwUtil.getString(com.veltevio.wxwork.R.string.common_resume),
                    WwUtil.getString(com.veltevio.wxwork.R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                VoipSdkStub.this.outCall(activity, convId, invitetype, isMultiTalk, outlist, pvConference, null);
                            }
                        }
                    }
            );
        } else {
            VoipSdkStub.this.outCall(activity, convId, invitetype, isMultiTalk, outlist, pvConference, null);
        }
    }

    /**
     * The callback, when present, gets exactly one of onComplete, onInterrupt or onCancel from the
     * finally block. onComplete means the request was dispatched, not that the call connected.
     * Asynchronous failures later on never reach it, and an exception yields onCancel before it
     * propagates.
     */
    public void outCall(final Activity activity, final long convId, final int invitetype, final boolean isMultiTalk, final List<Long> outlist, final ProtocolContacts.PVConference pvConference, @Nullable IOutCallCallback callback) {
        boolean completed = false;
        boolean interrupted = false;
        try {
            firstStartWork("outCall");

            if (null == outlist) {
                return;
            }

            // A conversation whose other member was deleted aborts here. Ids 0 and 99 skip this
            // check.
            if (0 != convId && 99 != convId//避免误伤系统会话
                    && ConversationEngine.checkOtherMemberDeleted(convId,
                    VoipUtil.buildOnCheckOtherMemberDeletedCallback(activity))) {
                return;
            }

            if (VoipUtil.shouldExceptionInterruptOutCall(activity, callback)) {
                interrupted = true;
                return;
            }

            // Callees are de-duplicated and the local user is dropped. If no one else remains, the
            // method returns before clear(), leaving any current state untouched.
            Set<Long> outUniSet = new HashSet<>();
            for (Long u : outlist) {
                outUniSet.add(u);
            }
            outUniSet.remove(AccountHelper.getVid());
            if (outUniSet.size() == 0) {
                WwLog.w("VoipSdkStub", "outCall ignore none or self callee: ", isMultiTalk, outlist);
                return;
            }

            // start from clear first
            clear();

            holdState.convId = convId;
            holdState.inviteType = invitetype;
            holdState.isMultiTalk = isMultiTalk;
            holdState.initVids.addAll(outUniSet);
            holdState.updateVids.addAll(outUniSet);

            final long vid = AccountUtil.getVid();
            room.mOpenGroupId = VoiceGroupUtil.newClientGroupId(AccountUtil.getVid());
            WwLog.w("VoipSdkStub", "cloud_service,opengroupID", room.mOpenGroupId);
            room.mInviteVid = vid;
            room.mInviteType = invitetype;

            // The caller's list is changed in place: the local vid is inserted at index 0 when
            // missing. The list must therefore be modifiable.
            long loginVid = (long) AccountHelper.getVid();
            if (!outlist.contains(loginVid)) {
                outlist.add(0, (long) loginVid);
            }
            final long[] arrVids = new long[outlist.size()];
            for (int i = 0; i != arrVids.length; ++i) {
                arrVids[i] = (long) outlist.get(i);
            }

            WwLog.w("VoipSdkStub", "outCall: ", convId, invitetype, isMultiTalk, Arrays.toString(arrVids));

            // A zero or negative conversation id stops here with a debug toast. Because completed
            // is still false, the callback receives onCancel.
            if (convId <= 0) {
                ToastUtil.showDebugToastAtUIThread(WwUtil.getString(com.veltevio.wxwork.R.string.voip_state_end_call_conversation_invalid, convId), 3);
                return;
            }

            VoipUtil.toPVMergeMemberList(convId, arrVids, null, 1, isMultiTalk, new VoipUtil.IGetPVMergeMemberListCallback() {
                @Override
                public void onResult(boolean suc, WwPvmerge.PVMergeMemberList pvMergeMemberList, Throwable e) {
                    if (!suc) {
                        WwLog.w("VoipSdkStub", "onResult fail: ", e);
                        return;
                    }

                    // An empty member list ends the flow silently, without initialising the SDK.
                    if (pvMergeMemberList == null || pvMergeMemberList.memberList == null || pvMergeMemberList.memberList.length == 0) {
                        return;
                    }
                    updatePVMergeMemberList(pvMergeMemberList);
                    room.mVoiplocalInterior = CommonUtil.isLocalInterior(pvMergeMemberList);

                    WwLog.w("VoipSdkStub", "outCall initSdkApi start");
                    initSdkApi(invitetype, new IMultiTalkAuthCallBack() {

                        @Override
                        public void onAuthSucceed() {
                            mSdkApi.setMultiTalkCallBack(VoipSdkStub.this);
                            WwVoipExtraBundle bundle = VoipUtil.buildVoipExtraBundle(arrVids, VoipUtil.createLoginPvMergeMember(isMultiTalk, convId));
                            // Single calls pass 2000L and multi-talk passes 0L. The video flag is
                            // derived from the invite type.
                            VoipSdkStub.this.mSdkApi.createMultiTalk(room.mOpenGroupId, bundle, isMultiTalk ? 0L : 2000L, VoipUtil.isVideoTalk(invitetype), pvConference);
                            WwLog.w("VoipSdkStub", "outCall initSdkApi end");
                            startVoipActivity(null);
                            // Any pending message 1 is removed first, so only one 60,000 ms timer
                            // is ever queued.
                            VoipSdkStub.this.mHandler.removeMessages(1);
                            Message msg = Message.obtain();
                            msg.what = 1;
                            // 60s 后投递消息 1
                            VoipSdkStub.this.mHandler.sendMessageDelayed(msg, 1000 * 60);
                        }

                        @Override
                        public void onAuthFailed() {
                            WwLog.log(5, "VoipSdkStub", "voip initSdkApi onAuthFailed.");
                        }
                    });
                }
            }, new VoipUtil.WithUserToPVMergeMemberListHandler() {
                @Override
                public void run(final VoipUtil.WithUserToPVMergeMemberListCallback callback) {
                    UserManager.getUserByIdWithConversation(arrVids, isMultiTalk ? 1 : 0, convId, new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] users) {
                            callback.onResult(errCode, users);
                        }
                    });
                }
            });
            completed = true;
        } finally {
            if (callback != null) {
                if (completed) {
                    callback.onComplete();
                } else if (interrupted) {
                    callback.onInterrupt();
                } else {
                    callback.onCancel();
                }
            }
        }

    }

    @Override
    public void endCallByUser() {
        WwLog.w("VoipSdkStub", "endCallByUser()");
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 134217728, "FLAG_ACTION_VOIP_END_CALL", true);
        endCallInternal(false, true, VoipCallState.containsFlag(getVoipCallState(), 83886084), 1, 100);
    }

    private void closeCallInternal() {
        WwLog.i("VoipSdkStub", "closeCallInternal()");

        stopRing();
        // The end tone plays only when a group id exists and the exit flag is not yet set. The
        // flag is set right after, so a second close does not replay it.
        if (!TextUtil.isNullOrEmptyWithTrim(room.mOpenGroupId) && !VoipCallState.containsFlag(state.mVoipStateFlag, 16)) {
            this.mRingPlayer.startRing(com.veltevio.wxwork.R.raw.voip_playend, false, false, false);
        }

        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 16, "FLAG_STATE_VOIP_EXIT", true);

        // The SDK is exited and uninitialised 500 ms later on mHandler. The exit event,
        // notification clearing and floating-view hiding below all run before that.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSdkApi.exitMultiTalk(0, 0);
                mSdkApi.unInit();
            }
        }, 500);

        dispatchUIEvent(VoipEvent.STATE_EXIT_ROOM);

        clearNotification();

        hideFloatingView();
    }

    private void dump() {
        // The probes run on a background thread so network checks stay off the calling thread. Any
        // failure is logged rather than thrown.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    WwLog.w("VoipDumpStat", "net stat:", NetworkUtil.isNetworkConnected(), " wifi:", NetworkUtil.isWifiConnected());
                    WwLog.w("VoipDumpStat", "sdk longlink:", com.tencent.pb.common.network.NetworkUtil.sLonglinkState);
                    WwLog.w("VoipDumpStat", "ping www.qq.com:", com.tencent.pb.common.network.NetworkUtil.isQQReachableViaSocket());
                } catch (Throwable ignore) {
                    WwLog.w("VoipDumpStat", "dump err: ", ignore);
                }

            }
        });
    }
}
