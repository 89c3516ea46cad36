package com.tencent.wework.multitalk.model;
import android.os.Handler;
import android.os.Message;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.pb.multitalk.sdk.SingleTalkMember;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoom;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack,
        ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {

    private IMultiTalkSdkApi mSdkApi = null;
    private Handler mHandler = null;

    private boolean isHWOpenTalk = false;

    Boolean mAllowTrans2Phone = null;

    boolean reportNetBad = false;

    @Override
    public void onTalkingMember(List<String> vids) {
        if (vids == null) {
            return;
        }
        // Talker updates are applied only while flag 8 is set in the call state. Otherwise they
        // are dropped with no event.
        if (!VoipCallState.containsFlag(state.mVoipStateFlag, 8)) {
            return;
        }
        // The set is cleared before parsing. Unparseable ids are just left out, and an empty list
        // clears all talkers.
        state.mTalkingSet.clear();
        for (String s : vids) {
            try {
                long vid = Long.parseLong(s);
                state.mTalkingSet.add(vid);
            } catch (NumberFormatException e) {
                WwLog.e("VoipSdkStub", "Invalid onTalkingMember. ");
            }
        }
        dispatchUIEvent(VoipEvent.STATE_MEMBER_TALK_CHANGE);
    }

    @Override
    public void onSeizeMultTalkMicSucc() {
        WwLog.w("VoipSdkStub", "onSeizeMultTalkMicSucc");
    }

    @Override
    public void onReleaseMultTalkMicSucc() {
        WwLog.w("VoipSdkStub", "onReleaseMultTalkMicSucc");
    }

    @Override
    public void onCheckInviteSucc(byte[] strMeetingName) {
        WwLog.w("VoipSdkStub", "onCheckInviteSucc");
    }


    @Override
    public void onSingleMemberChange(List<SingleTalkMember> stml) {
        WwLog.w("VoipSdkStub", "onSingleMemberChange");
    }

    @Override
    public boolean allowTrans2Phone() {
        if (isHWOpenTalk) {
            return false;
        }
        if (isMultiTalkType()) {
            return false;
        }

        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            final long originVid = getOtherMemberVid();
            if (0 == originVid) {
                return false;
            }
            // In cloud-service mode the lookup runs only while the value is still null. Once a
            // callback stores true or false, it is not fetched again. A path that returns before
            // storing leaves null, so the next call retries.
            if (mAllowTrans2Phone == null) {
                UserManager.getUserByIdWithConversation(new long[]{originVid}, 0, originVid, new IGetUserByIdCallback() {
                    @Override
                    public void onResult(int errorCode, User[] users) {
                        if (users[0].getSaasUser() != null
                                && !Meetinghelper.selfCorp(users[0].getSaasUser().getInfo().corpid)) {
                            // A SaaS user from another corp is fixed to false without converting
                            // the id.
                            mAllowTrans2Phone = false;
                            return;
                        }

                        DepartmentService.getDepartmentService().ConvertCloudServiceIds(2, new long[]{originVid}, new IConvertCloudServiceIdsCallback() {
                            @Override
                            public void onResult(int resCode, long[] conversationVids, long[] cloudServiceVids) {
                                com.tencent.wework.common.utils.Log.d("VoipSdkStub", "onResult: ", resCode);
                                long vid = originVid;
                                // The original vid is kept when conversion fails or yields
                                // nothing. A converted vid of 0 ends here and leaves the flag
                                // untouched.
                                if (resCode == 0 && cloudServiceVids.length != 0) {
                                    vid = cloudServiceVids[0];
                                }
                                com.tencent.wework.common.utils.Log.d("VoipSdkStub", "checkAndCall vid=", vid);
                                if (0 == vid) {
                                    return;
                                }
                                updateAllowTrans2PhoneStatus(vid);
                            }
                        });
                    }
                });
            }
        } else {
            final long vid = getOtherMemberVid();
            if (0 == vid) {
                return false;
            }
            updateAllowTrans2PhoneStatus(vid);
        }

        // The answer comes from an earlier lookup. Each lookup here only starts an async callback,
        // so the first call returns false. A later call sees whatever the callbacks stored.
        return Boolean.TRUE.equals(mAllowTrans2Phone);
    }

    private void updateAllowTrans2PhoneStatus(final long vid) {
        UserManager.getUserByIdWithConversation(new long[]{vid}, 0, vid, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                com.tencent.wework.common.utils.Log.w("VoipSdkStub", "checkAndCall onResult errorCode=", errCode, " users.len=", (users == null ? 0 : users.length));
                if (errCode != 0) {
                    return;
                }
                if (users == null || users.length < 1) {
                    return;
                }

                final User u = users[0];
                try {
                    // False is stored before the checks, so every early return below leaves a
                    // definite false. The finally block logs the result. The returns above this
                    // point leave the previous value in place.
                    mAllowTrans2Phone = false;
                    if (errCode != 0 || u == null) {
                        return;
                    }

                    // A blank phone number blocks transfer only when the mobile filter mode is
                    // off.
                    if (TextUtil.isNullOrEmptyWithTrim(u.getMobilePhone())
                            && !u.isUserMobileFilterModeOn()) {
                        return;
                    }

                    ConversationEngineDefine.UserAbstract abUser = ConversationEngineDefine.UserAbstract.getTemp(u);
                    if (abUser.isContactHideMobile()) {
                        return;
                    }
                    // External contacts skip the hidden-mobile, blank-mobile and hidden-department
                    // checks. The contact-level hidden-mobile check above applies to everyone.
                    if (!abUser.isExternal() && (abUser.isHideMobile() || abUser.isMobileBlank()
                            || VoipUtil.isDepartmentInfoHidden(u))) {
                        return;
                    }
                    mAllowTrans2Phone = true;
                } finally {
                    WwLog.w("VoipSdkStub", "allowTrans2Phone init mAllowTrans2Phone=", mAllowTrans2Phone);
                }
            }
        });
    }

    /**
     * Returns true when at least one member state has none of the 65284 bits and none of the ban
     * bits. An empty state map gives false. The video mask 56 equals 48 | 8, so video also
     * excludes states with bit 8.
     */
    private boolean isTransPstnEnabled(boolean isVideo) {
        int ban_flag = isVideo ? 56 : 48;

        Collection<Integer> states = state.mMemberStateSet.values();
        for (Integer state : states) {
            long code = state;
            if ((code & 65284) != 0) {
                continue;
            }
            if ((code & ban_flag) != 0) {
                continue;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onNetLevelChange(int selfLevel, int otherLevel, boolean isSelf) {
        WwLog.w("VoipSdkStub", "onNetLevelChange: ", selfLevel, otherLevel, isSelf);

        if (state.mStartMillis < 3000L) {
            WwLog.w("VoipSdkStub", "onNetLevelChange ignore first 5s: ", state.mStartMillis);
            return;
        }

        // The start value is the other side's level even when the report is about self. Forcing 3
        // puts it above the threshold of 1, so the low-net flag is removed.
        int minLevel = otherLevel;
        if (isMultiTalkType()) {
            if (!isTransPstnEnabled(true)) {
                minLevel = 3;
            }
        } else {
            if (isOtherAnyContainsFlag(24)) {
                minLevel = 3;
            }
        }

        // Level 1 or below counts as low. The flag is added only if some other member has flag 2.
        // Otherwise the method returns with no UI event.
        if (minLevel <= 1) {
            if (!isOtherAnyContainsFlag(2)) {
                return;
            }
            if (isSelf) {
                // The statistic is counted once per low stretch. reportNetBad is reset only when
                // the self level recovers.
                if (!reportNetBad) {
                    StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.VOIP_NET_BAD_SELF_NOTICE, 1);
                }
                reportNetBad = true;
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 65536, "FLAG_STATE_VOIP_MY_NET_LEVEL_LOW", false);
            } else {
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 131072, "FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW", false);
            }
        } else {
            if (isSelf) {
                reportNetBad = false;
                state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 65536, "FLAG_STATE_VOIP_MY_NET_LEVEL_LOW", false);
            } else {
                state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 131072, "FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW", false);
            }
        }

        // With more than two members entered, the other-side low flag is always cleared. It can
        // therefore only stay set in a two-party call.
        if (getEnterRoomMemberCount() > 2) {
            state.mVoipStateFlag = VoipCallState.removeFlag(state.mVoipStateFlag, 131072, "FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW cnt>2", false);
        }

        dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
    }

    @Override
    public void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo info) {
        if (info == null) {
            return;
        }

        // Frames from a member id with no vid mapping are dropped.
        long vid = getVidByMemberId(info.memberId);
        if (0 == vid) {
            WwLog.w("onVideoDecodeReady ignore: ", (info.memberId));
            return;
        }
        state.mVideoBuffer.put(vid, info);
        dispatchUIEvent(VoipEvent.STATE_VIDEO_FRAME_READY);
    }

    @Override
    public void onTmRecvVideo(String streamid, long uin, boolean isShareVideo) {
        // Any failure in the lookups or the meeting manager is only logged.
        try {
            VoipMeetingManager.VideoInfo videoInfo = new VoipMeetingManager.VideoInfo();
            // An unknown uin gives memberId 0 and vid 0 instead of failing.
            videoInfo.memberId = nullAsDefault(state.uinToMemberId.get(uin), 0);
            videoInfo.vid = nullAsDefault(state.uinToVid.get(uin), 0L);
            videoInfo.uin = uin;
            videoInfo.streamId = streamid;

            if (isShareVideo) {
                meetingManager.updateShareVideoInfo(videoInfo);
                dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_VIDEO);
            } else {
                meetingManager.updateVideoInfo(videoInfo);
                dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
            }

            long recvVidFirst = 0L;

            // Unboxing a missing vid throws here. recvVidFirst then stays 0, and it is used only
            // for the log.
            try {
                recvVidFirst = state.uinToVid.get(uin);
            } catch (Throwable e) {
            }

            WwLog.i("VoipSdkStub", "onTmRecvVideo uin ", uin,
                    " vid: ", state.uinToVid.get(uin),
                    " memrberId", state.uinToMemberId.get(uin),
                    " stream_id: ", streamid,
                    " isSelf: ", (recvVidFirst == AccountUtil.getVid()),
                    " isScreenShare: ", isShareVideo);
        } catch (Throwable e) {
            WwLog.w("VoipSdkStub", "onTmRecvVideo ", e);
        }
    }

    /**
     * 0 means no mapping. Callers treat a vid of 0 as no member.
     */
    private long getVidByMemberId(int id) {
        Long vid = state.mMemId2Vid.get(id);
        if (vid == null) {
            return 0L;
        }
        return vid;
    }

    private long getVidByMemberUuid(int uuid) {
        Long vid = state.mMemUuid2Vid.get(uuid);
        if (vid == null) {
            return 0;
        }
        return vid;
    }

    @Override
    public Set<Long> getTalkingSet() {
        return state.mTalkingSet;
    }

    /**
     * Equality and hash use only vid, so a hash set keeps one entry per vid. hashCode truncates
     * vid to int; collisions are allowed because equals decides.
     */
    static class OrderBy {
        public long vid;
        public int memberId;
        public int inviteTime;
        public String name;

        public OrderBy(long vid, int memberId, int inviteTime, String name) {
            this.vid = vid;
            this.memberId = memberId;
            this.inviteTime = inviteTime;
            this.name = name;
        }

        @Override
        public int hashCode() {
            return (int) vid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || !(o instanceof OrderBy)) return false;
            return vid == ((OrderBy) o).vid;
        }

        @Override
        public String toString() {
            // inviteTime is in seconds. The long cast comes before the multiply because 2000000000
            // * 1000 would overflow int, whose max is 2147483647.
            return "u:" + name + "#" + memberId + "/" + vid + "@" + DateUtil.formatDateString((long) inviteTime * 1000);
        }
    }

    @Override
    public List<MultiTalkMember> getTalkMemberList(boolean onlyJoined) {
        List<OrderBy> orderByList = getOrderByList(onlyJoined, sharedoc.shareVid);

        List<MultiTalkMember> compList = new ArrayList<>();

        // Members missing from mMultiTalkMemberList are logged and skipped. The result keeps the
        // order of getOrderByList but can be shorter.
        for (OrderBy orderBy : orderByList) {
            MultiTalkMember memberInfo = room.mMultiTalkMemberList.get(orderBy.vid);
            if (memberInfo == null) {
                WwLog.w("VoipSdkStub", "getTalkMemberList null member: ", orderBy.vid);
            } else {
                compList.add(memberInfo);
            }
        }
        return compList;
    }

    @Override
    public boolean isLocalInterior() {
        WwLog.i("VoipSdkStub", "is meeting: ", VoipConversationManager.isMeeting(room.mInviteType), "meeting local interior: ",
                mSdkApi.isMeetingLocalInterior(), "voip local interior: ", room.mVoiplocalInterior);
        // Meetings ask the SDK. Other calls use the value stored by onVoipInviteNotify or
        // reenterInternal.
        if (VoipConversationManager.isMeeting(room.mInviteType)) {
            return mSdkApi.isMeetingLocalInterior();
        } else {
            return room.mVoiplocalInterior;
        }
    }

    public void onVoipInviteNotify(final long vid, int inviteType, ProtocolContacts.PVMergeSdkBuff pvMergeSdkBuff, TalkRoom talkRoom, int fromType, int concreatetype, boolean localInterior) {
        List<MultiTalkMember> groupInfo = talkRoom == null ? null : talkRoom.getMultiTalkMembers();
        WwLog.w("VoipSdkStub", "onVoipInviteNotify: ", vid, inviteType, pvMergeSdkBuff, groupInfo, fromType, room.mOpenGroupId, "concreatetype", concreatetype, "local interior:", localInterior);
        WwLog.w("VoipSdkStub", "onVoipInviteNotify: groupInfo Size", groupInfo.size());

        // A repeated invite for the current open group id is ignored. A blank id never counts as a
        // repeat.
        if (!TextUtil.isNullOrEmptyWithTrim(pvMergeSdkBuff.openGroupId)
                && pvMergeSdkBuff.openGroupId.equals(room.mOpenGroupId)) {
            return;
        }
        final int callState = getVoipCallState();
        WwLog.w("VoipSdkStub", "onVoipInviteNotify: callState ", callState);
        // 61440 is 0xf000, the mask the log prints. Any of these bits in the call state drops the
        // invite before room fields change.
        if (VoipCallState.containsFlag(callState, 61440)) {
            WwLog.w("VoipSdkStub", "onVoipInviteNotify other exit reason: ", pvMergeSdkBuff, (callState & 0xf000));
            return;
        }

        room.mOpenGroupId = pvMergeSdkBuff.openGroupId;
        room.mServerGroupId = pvMergeSdkBuff.serverGroupId;
        room.mRoomId = pvMergeSdkBuff.routeId;
        room.mInviteVid = getInviteId(vid, talkRoom);
        room.mInviteType = inviteType;
        room.mFromType = fromType;
        room.meetingId = talkRoom.getMeetingId();
        room.mConcreatetype = concreatetype;
        room.mVoiplocalInterior = localInterior;
        WwLog.i("VoipSdkStub", "onVoipInviteNotify  meetingId: ", room.meetingId, " inviteType: ", inviteType, " concreatetype: ", concreatetype);
        updateGroupInfo(talkRoom);
        // Invite info is first set with no member list. The callback sets it again with the
        // resolved list and then sends a member-change event.
        updateInviteInfo(vid, null);
        WwPvmerge.PVMergeMember createLogin = getMineInfo();
        final long convid = createLogin == null ? 0L : createLogin.convid;
        final long[] vids = new long[]{vid};
        VoipUtil.toPVMergeMemberList(convid, vids, null, 1, isMultiTalkType(),
                new VoipUtil.IGetPVMergeMemberListCallback() {
                    @Override
                    public void onResult(boolean result, WwPvmerge.PVMergeMemberList list, Throwable tr) {
                        WwLog.w("VoipSdkStub", "onVoipInviteNotify updateInviteInfo: onResult", vid, result);
                        updateInviteInfo(vid, list);
                        dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
                    }
                }, new VoipUtil.WithUserToPVMergeMemberListHandler() {
                    @Override
                    public void run(final VoipUtil.WithUserToPVMergeMemberListCallback callback) {
                        // Multi-talk calls look users up with type 1, other calls with 0.
                        UserManager.getUserByIdWithConversation(vids, isMultiTalkType() ? 1 : 0, convid, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errCode, User[] userList) {
                                callback.onResult(errCode, userList);
                            }
                        });
                    }
                });


        // fromType 1 enters the talk at once and marks the call answered. Other types switch the
        // speaker on and start ringing after 1 s.
        if (fromType == 1) {
            mSdkApi.enterPvMergeTalk(getLoginPvMergeMember(), null, 1, false);
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 67108864,
                    "FLAG_ACTION_VOIP_ANSWER_CALL", true);
        } else {
            mSdkApi.setMultiTalkSpeaker(true, MMAudioManager.From.Unknown);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRing();
                }
            }, 1000L);
        }

        startVoipActivity(null);

        // Removing message 1 first keeps a single pending timeout. The invite waits 45 s; a
        // re-enter waits 60 s.
        mHandler.removeMessages(1);
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 45000L);
    }

    private void reenterInternal(WwPvmerge.PVMergeCreateMsg pvMergeCreateMsg, ProtocolContacts.PVMergeSdkBuff pvMergeSdkBuff, TalkRoom talkRoom, long convid) {
        if (pvMergeCreateMsg == null) {
            WwLog.w("VoipSdkStub", "reenterInternal null createMsg");
            return;
        }
        final long vid = pvMergeCreateMsg.createvid;
        final int inviteType = pvMergeCreateMsg.invitetype;
        List<MultiTalkMember> groupInfo = talkRoom == null ? null : talkRoom.getMultiTalkMembers();
        WwLog.w("VoipSdkStub", "reenterInternal: ", vid, inviteType, pvMergeSdkBuff, groupInfo);
        if (pvMergeSdkBuff == null) {
            return;
        }
        // Re-entering the room already held is refused. Only a null id skips this check, so an
        // empty id matches an empty current id.
        if (pvMergeSdkBuff.openGroupId != null
                && pvMergeSdkBuff.openGroupId.equals(room.mOpenGroupId)) {
            WwLog.w("VoipSdkStub", "reenterInternal bad openGroupId: ", pvMergeSdkBuff.openGroupId, room.mOpenGroupId);
            return;
        }
        room.mOpenGroupId = pvMergeSdkBuff.openGroupId;
        room.mServerGroupId = pvMergeSdkBuff.serverGroupId;
        room.mRoomId = pvMergeSdkBuff.routeId;
        room.mInviteVid = vid;
        room.meetingId = talkRoom.getMeetingId();
        room.mVoiplocalInterior = pvMergeCreateMsg.localInterior;
        room.setInviteType(inviteType, "reenterInternal");
        WwLog.i("VoipSdkStub", "reenterInternal meetingId: ", room.meetingId, " inviteType: ", inviteType, " serverGroupId: ", pvMergeSdkBuff.serverGroupId, " roomid: ", pvMergeSdkBuff.roomid);


        final String self = String.valueOf(AccountUtil.getVid());
        MultiTalkMember oldMine = null;
        // Self is found by comparing clientId with the own vid as a string. That entry is reset to
        // joined, not on hold, with video per the call type.
        for (MultiTalkMember member : groupInfo) {
            if (self.equals(member.clientId)) {
                oldMine = member;
                oldMine.status = 1;
                oldMine.isVideoOpen = isVideoTalkType();
                oldMine.isHoldOn = 0;
                WwLog.w("VoipSdkStub", "reenterInternal self.getMemberInfo null?", (oldMine.getMemberInfo() == null));
                if (oldMine.getMemberInfo() != null) {
                    oldMine.getMemberInfo().convid = convid;
                    oldMine.getMemberInfo().convtype = 1;
                }
                break;
            }
        }

        ProtocolContacts.PVMergeWWMember loginMember = VoipUtil.createLoginPvMergeMember(true, convid);
        if (oldMine == null) {
            oldMine = new MultiTalkMember();
            oldMine.clientId = self;
            oldMine.status = 1;
            oldMine.isVideoOpen = isVideoTalkType();
            oldMine.setMemberInfo(loginMember);
            // When self is missing, a new entry built from the login member is inserted at index
            // 0, so self comes first.
            groupInfo.add(0, oldMine);
        }
        updateGroupInfo(talkRoom);

        // 1048578 is 1048576 | 2, so both bits are set in one call.
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 1048578,
                "reenterInternal", true);

        boolean withVideo = isSingleVideoType() || isVideoMeeting();
        mSdkApi.enterPvMergeTalk(loginMember, pvMergeSdkBuff.serverGroupId, 100, withVideo);

        // For type 0 only the pending timeout is cancelled. No activity starts and no new timeout
        // is posted.
        if (getType() == 0) {
            mHandler.removeMessages(1);
            return;
        }

        startVoipActivity(null);
        mHandler.removeMessages(1);
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 60000L);
    }
}
