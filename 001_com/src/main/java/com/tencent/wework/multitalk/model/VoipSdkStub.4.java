package com.tencent.wework.multitalk.model;
import android.os.Handler;
import android.util.Log;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonStringIntCallback;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Voip session stub that also receives the multi-talk SDK, event-centre, engine-closed and audio
 * callbacks, so the member and meeting state below is updated from several entry points.
 */
public class VoipSdkStub extends AbstractVoipSdkApi implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    private static final boolean DEBUG = WwUtil.APP_DEBUG;

    private final HoldProperty holdState = new HoldProperty();

    private boolean isHWOpenTalk;

    /**
     * Sends the request as our own vid with identity 1. If building it throws, nothing is sent and
     * the callback is never called.
     */
    @Override
    public void handleMeetingControl(int controlType, int subtype, int meetingStatus, int controlTypeShadow, long[] controlVids, final ICommonStringIntCallback addRoomCallBack) {
        try {
            VoipConference.PVControlReq req = new VoipConference.PVControlReq();
            req.controlType = controlType;
            req.controlVids = controlVids;
            req.groupid = SubCoreVoip.getTalkRoomService().getGroupId().getBytes();
            req.identity = 1;
            req.presenterVid = AccountUtil.getVid();
            req.meetingStatus = meetingStatus;
            req.subtype = subtype;
            req.controlTypeShadow = controlTypeShadow;
            handleMeetingControl(req, addRoomCallBack);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true once the request is handed to PvMergeService; the result arrives later. It
     * returns false only if something throws before that.
     */
    @Override
    public boolean handleMeetingControl(VoipConference.PVControlReq req, final ICommonStringIntCallback addRoomCallBack) {
        try {
            final long[] vids = req.controlVids;
            final int openSubtype = req.subtype;
            PvMergeService.getInstance().applyMeetingControl(VoipSdkStub.this.isMeetingTencentCloudImpl(), req, new ICommonPbDataCallback() {
                @Override
                public void onResult(int errCode, String errMsg, byte[] data) {
                    try {
                        // If the reply cannot be parsed, the error is logged and addRoomCallBack
                        // is not called.
                        VoipConference.PVControlResp resp = VoipConference.PVControlResp.parseFrom(data);
                        ToastUtil.showDebugToast("handleMeetingControl errorCode " + errCode + " resultType " + resp.resultType);
                        WwLog.d("VoipSdkStub", "applyMeetingControl errCode: ", errCode, " errMsg: ", errMsg, " resultType: ", resp.resultType, " controlType: ", resp.controlType, " openSubtype: ", openSubtype);
                        // For control type 9 with a non-empty vid list, the first vid becomes the
                        // presenter. Event 5 is sent only when the presenter actually changes.
                        if (0 == errCode && 9 == resp.controlType && !WwUtil.isEmpty(vids)) {
                            if (state.mPvConference.presenterVid != vids[0]) {
                                WwLog.d("VoipSdkStub", "handleMeetingControl checkHostManChange old host: ", getHostmanVid(), " new host: ", vids[0]);
                                state.mPvConference.presenterVid = vids[0];
                                WwUtil.getEventCenter().dispatchEvent("topic_meeting_event", 5, 0, 0, state.mPvConference.presenterVid);
                            }
                        }

                        if (addRoomCallBack != null) {
                            // The callback gets the response's resultMsg and resultType, not
                            // errMsg.
                            addRoomCallBack.onResult(errCode, resp.resultMsg, resp.resultType);
                        }
                    } catch (Throwable tr) {
                        WwLog.w("VoipSdkStub", "handleMeetingControl ", tr);
                    }
                }
            });
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void meetingControlAck(int controlType, int subtype, CommonResultCallBack addRoomCallBack) {
        try {
            VoipConference.PVControlAckReq req = new VoipConference.PVControlAckReq();
            req.controlType = controlType;
            req.groupid = SubCoreVoip.getTalkRoomService().getGroupId().getBytes();
            req.subtype = subtype;
            PvMergeService.getInstance().meetingControlAck(VoipSdkStub.this.isMeetingTencentCloudImpl(), req, addRoomCallBack);
        } catch (Throwable e) {
            WwLog.log(Log.ERROR, "VoipSdkStub", "meetingControlAck " + e);
        }
    }

    @Override
    public boolean isMute() {
        // A mute from meeting control overrides the local mute state.
        if (isMuteControl()) {
            return true;
        }
        return super.isMute();
    }

    public boolean isMuteControl() {
        if (!this.isMeetingType()) {
            return false;
        }
        // Any exception while reading the control bits counts as not muted.
        if (null != state.mPvControlBits) {
            try {
                // Bit 0 of the own control bits cleared means muted by the meeting control
                int mControlBits = state.mPvControlBits.get(AccountUtil.getVid());
                WwLog.i("VoipSdkStub", "isMuteControl mPvControlBits: ", mControlBits);
                if (0 == (mControlBits & 1)) {
                    return true;
                }

                return false;
            } catch (Throwable ex) {
                Log.d("VoipSdkStub", "isMuteControl: ", ex);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isMeetingType() {
        // Only subType 5 counts as a meeting. Mute control, the action flag and immediate member
        // removal all depend on this.
        return 5 == subType;
    }

    @Override
    int getVoipActionFlag() {
        if (this.isMeetingType()){
            // 33554432 is 1 << 25, a single bit.
            return 33554432;
        }
        return super.getVoipActionFlag();
    }

    private int subType;

    /**
     * Builds one combined state flag for another member from status, exit reasons, earlier state,
     * PSTN, hold and share. Vid 0, a null member and our own vid are ignored.
     */
    private void updateOtherMemberState(long vid, MultiTalkMember talkRoomMember, boolean isNewInConfig) {
        if (0 == vid || null == talkRoomMember) {
            return;
        }

        if (AccountUtil.getVid() == vid) {
            return;
        }
        holdState.updateVids.add(vid);

        int flag = 0;
        //基本状态
        flag = VoipCallState.addMemberFlag(
                flag,
                    VoipCallState.getFlagByProtocolStateInt(talkRoomMember.status),
                vid, " member.status", true);
        if (20 == talkRoomMember.status) {
            if (DEBUG) {
                WwLog.w("VoipSdkStub", "updateOtherMemberState vid=", talkRoomMember.clientId, " reason=", talkRoomMember.reason);
            }
            //被拒绝，挂起等原因
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_REJECT.contains(talkRoomMember.reason)) {
                //拒绝/挂起
                flag = VoipCallState.addMemberFlag(flag, 256, vid, " FLAG_MEMBER_STATE_EXIT_REJECT", false);
            }

            if (VoipCallState.MEMBER_STATE_EXIT_REASON_BUSY.contains(talkRoomMember.reason)) {
                flag = VoipCallState.addMemberFlag(flag, 512, vid, " FLAG_MEMBER_STATE_EXIT_BUSY", false);
            }

            if (VoipCallState.MEMBER_STATE_EXIT_REASON_TIMEOUT.contains(talkRoomMember.reason)) {
                //超时未接听
                flag = VoipCallState.addMemberFlag(flag, 1024, vid, " FLAG_MEMBER_STATE_EXIT_TIMEOUT", false);
            }

            if (VoipCallState.MEMBER_STATE_EXIT_REASON_OFFLINE.contains(talkRoomMember.reason)) {
                //离线
                flag = VoipCallState.addMemberFlag(flag, 4096, vid, " FLAG_MEMBER_STATE_EXIT_OFFLINE", false);
            }
            // 65280 is 0xFF00, bits 256 to 32768. It is tested before the old-version, room-close
            // and exit-room bits are added, so those three set here do not take part in the test.
            if (VoipCallState.containsFlag(flag, 65280)) {
                mWillRemoveVidList.add(vid);
            }
            //版本低
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_OLD_VERSION.contains(talkRoomMember.reason)) {
                flag = VoipCallState.addMemberFlag(flag, 2048, vid, " MEMBER_STATE_EXIT_REASON_OLD_VERSION", false);
            }
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_ROOMCLOSE.contains(talkRoomMember.reason)) {
                //多人会议销毁
                flag = VoipCallState.addMemberFlag(flag, 16384, vid, " MEMBER_STATE_EXIT_REASON_ROOMCLOSE", false);
            }
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_EXITROOM.contains(talkRoomMember.reason)) {
                //主动退会
                flag = VoipCallState.addMemberFlag(flag, 32768, vid, " MEMBER_STATE_EXIT_REASON_EXITROOM", false);
            }
        }
        // flag before merging with the last one, used when the merge is reset below
        int stateFlag = flag;

        //原有数据
        Integer lastFlag;
        // A member new to the config, or one with no stored flag, keeps only the fresh flag.
        // Otherwise a pending removal from the last flag is withdrawn and the last flag is merged
        // in.
        if (isNewInConfig || null == (lastFlag = state.mMemberStateSet.get(vid))) {
        } else {
            if (VoipCallState.containsFlag(lastFlag, 65280)) {
                mWillRemoveVidList.remove(vid);
            }

            flag = VoipCallState.addMemberFlag(flag, lastFlag, vid, " merge lastFlag", false);
        }

        //电话兼容
        WwPvmerge.PVMergeMember member = talkRoomMember.getMemberInfo();
        if (null != member) {
            // pvtype 2 sets the PSTN bit (16). The first time it is set, the merged history is
            // dropped and stateFlag is used again. Bit 0x20 is kept only for a known member whose
            // merged flag had bit 2. With stateFlag 0x4 and merged 0x106, this gives 0x24 before
            // the PSTN bit.
            if (2 == member.pvtype) {
                if (!VoipCallState.containsFlag(flag, 16)) {
                    WwLog.i("VoipSdkStub", "updateOtherMemberState reset mergeFlag = flag: ", talkRoomMember.clientId);
                    if (!isNewInConfig && VoipCallState.containsFlag(flag, 2)) {
                        flag = stateFlag | 0x20;
                    } else {
                        flag = stateFlag;
                    }
                }

                flag = VoipCallState.addMemberFlag(flag, 16, vid, " FLAG_MEMBER_STATE_PSTN", false);
            } else {
                flag = VoipCallState.removeMemberFlag(flag, 16, vid, " FLAG_MEMBER_STATE_PSTN", false);
            }
        }

        //hold on（保持）
        if (1 == talkRoomMember.isHoldOn) {
            flag = VoipCallState.addMemberFlag(flag, 8, vid, " FLAG_MEMBER_STATE_HOLD_ON", false);
        } else {
            flag = VoipCallState.removeMemberFlag(flag, 8, vid, " FLAG_MEMBER_STATE_HOLD_ON", false);
        }

        //共享状态
        boolean reset = false;
        // When the sharing member exits, the share is cleared and bits 64 and 128 (192) are
        // removed. The UI event is sent only after the new flag is stored, so listeners read the
        // updated state.
        if (sharedoc.shareVid == vid && 20 == talkRoomMember.status) {
            sharedoc.clear();
            flag = VoipCallState.removeMemberFlag(
                    flag,
                    192,
                    vid, " FLAG_MEMBER_STATE_VOIP_SHARE_", true);
            reset = true;
        }

        WwLog.d("VoipSdkStub", "updateOtherMemberState member.isHoldOn: ", talkRoomMember.isHoldOn, talkRoomMember.clientId, Long.toHexString(flag));
        //到此综合保存
        state.mMemberStateSet.put(vid, flag);

        //收回分享流程支持
        if (reset) {
            dispatchUIEvent(VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC);
        }
    }

    /**
     * Returns true when there is nothing to record (null member or vid 0). Returns false for our
     * own vid, and for a member whose stored flag has bit 2: that flag is kept and the failure is
     * dropped. The flag is stored even when it is 0.
     */
    private boolean updateOtherMemberFailState(WwPvmerge.PVMergeMember failMember) {
        if (null == failMember || 0 == failMember.vid) {
            return true;
        }

        if (AccountUtil.getVid() == failMember.vid) {
            return false;
        }

        int flag = 0;
        flag = VoipCallState.addMemberFlag(flag,
                VoipCallState.getFlagByProtocolAddFailReasonInt(failMember.failreason),
                failMember.vid,
                " member.failreason", true);

        // An unknown fail reason maps to 0, and then no exit bit is added.
        if (0 != flag) {
            if (DEBUG) {
                WwLog.w("VoipSdkStub", "updateOtherMemberFailState vid=", failMember.vid, " reason=", failMember.failreason);
            }

            flag = VoipCallState.addMemberFlag(flag, 4, failMember.vid, " FLAG_MEMBER_STATE_EXIT", false);
        }

        Integer lastFlag;
        if (null == (lastFlag = state.mMemberStateSet.get(failMember.vid))) {
        } else {
            if (VoipCallState.containsFlag(lastFlag, 2)) {
                WwLog.w("VoipSdkStub", "updateOtherMemberFailState ignore added flag=", flag, ", curr flag=", lastFlag);
                return false;
            }
            flag = VoipCallState.addMemberFlag(flag, lastFlag, failMember.vid, " merge lastFlag", false);
        }

        state.mMemberStateSet.put(failMember.vid, flag);
        return true;
    }

    /**
     * Works out who left, stayed or arrived between the last and current member lists. Every
     * member must have member info and a numeric clientId, since both are used here without
     * checks.
     */
    private final void diffMultiTalkMemberList() {
        if (null == room.mLastMemberList || null == room.mCurrMemberList) {
            return;
        }

        final Map<Long, MultiTalkMember> lastMemberMap = new HashMap<Long, MultiTalkMember>();
        final Map<Long, MultiTalkMember> currMemberMap = new HashMap<Long, MultiTalkMember>();

        // Last members are stored as -status, then current members overwrite their entry.
        // Only-in-last with status 10 gives -10 (removed); 20 then 10 gives 1 (counted as arriving
        // again); 10 then 20 gives 0 (updated). A member only in the last list with status 0
        // stores -0, so it lands in updated, not removed.
        Map<String, Integer> diffMap = new LinkedHashMap<String, Integer>();
        WwLog.d("VoipSdkStub", "diffMultiTalkMemberList ----- last member");
        for (MultiTalkMember member : room.mLastMemberList) {
            WwLog.d("VoipSdkStub", "diffMultiTalkMemberList", member.clientId, member.getMemberInfo().username, "status", member.status);
            lastMemberMap.put(Long.parseLong(member.clientId), member);
            diffMap.put(member.clientId, -member.status);
        }

        WwLog.d("VoipSdkStub", "diffMultiTalkMemberList ----- curr member");
        for (MultiTalkMember member : room.mCurrMemberList) {
            WwLog.d("VoipSdkStub", "diffMultiTalkMemberList", member.clientId, member.getMemberInfo().username, "status", member.status);
            currMemberMap.put(Long.parseLong(member.clientId), member);
            Integer status = diffMap.get(member.clientId);
            if(null == status){
                diffMap.put(member.clientId, 1);
            } else {
                if(20 == -status && 20 != member.status){
                    diffMap.put(member.clientId, 1);
                } else {
                    diffMap.put(member.clientId, 0);
                }
            }
        }

        final Set<Long> removedMemberVids = new LinkedHashSet<Long>();
        final Set<Long> updateMemberVids = new LinkedHashSet<Long>();
        final Set<Long> newComingVids = new LinkedHashSet<Long>();
        for (Map.Entry<String, Integer> diffItem : diffMap.entrySet()) {
            int diff = diffItem.getValue();
            if (diff < 0) {
                removedMemberVids.add(Long.parseLong(diffItem.getKey()));
            } else if (diff == 0) {
                updateMemberVids.add(Long.parseLong(diffItem.getKey()));
            } else {
                newComingVids.add(Long.parseLong(diffItem.getKey()));
            }
        }
        WwLog.w("VoipSdkStub", "diffMultiTalkMemberList removed: ", removedMemberVids, " updated: ", updateMemberVids, " added: ", newComingVids);

        final int enterMemberSize = getEnterMemberSize(currMemberMap);

        // Meetings drop departed members at once and send event 4 for each. onDiff removes the
        // same vids again at its end, with different arguments.
        if (shouldRemoveMemberNoPlaceHold()) {
            Iterator<Long> memberIterator = removedMemberVids.iterator();
            while (memberIterator.hasNext()) {
                long removedVid = memberIterator.next();
                dispatchCommonEvent(
                        5,
                        "topic_meeting_event",
                        4,
                        enterMemberSize,
                        0, removedVid);
                removeMemberInternal(removedVid, false, true);
            }
        }

        onDiffMultiTalkMemberList(lastMemberMap, currMemberMap, removedMemberVids, updateMemberVids, newComingVids);
    }

    private boolean shouldRemoveMemberNoPlaceHold(){
        if ((this.isMeetingType())){
            return true;
        }
        return false;
    }

    /**
     * Events go out only when sceneType matches the current type. Every caller here passes 5.
     */
    protected void dispatchCommonEvent(int sceneType, String topic, int event, int arg1, int arg2, Object data) {
        if(sceneType != getType()){
            return;
        }
        WwUtil.getEventCenter().dispatchEvent(topic, event, arg1, arg2, data);
    }

    private void onDiffMultiTalkMemberList(
            Map<Long, MultiTalkMember> lastMemberMap,
            Map<Long, MultiTalkMember> currMemberMap,
            Set<Long> removedMemberVids,
            Set<Long> updateMemberVids,
            Set<Long> newComingVids) {
        room.mLastMemberMap = lastMemberMap;

        final int enterMemberSize = getEnterMemberSize(currMemberMap);

        boolean hasNewComing = false;

        long selfVid = AccountHelper.getVid();

        // Taking an arriving vid out of the zombie set keeps the final zombie loop from removing
        // it.
        for (long newVid : newComingVids) {
            //zombieMode
            state.mZobieSet.remove(newVid);

            updateOtherMemberState(newVid, (MultiTalkMember) currMemberMap.get(newVid), true);
            // hasNewComing is set by the first arriving member other than us that is PSTN, or that
            // has bit 2 without bit 4, provided bit 32 is not set.
            if (!hasNewComing) {
                int flag = getMemberState(newVid);
                boolean isMerge = VoipCallState.containsFlag(flag, 16)
                        || (VoipCallState.containsFlag(flag, 2) && !VoipCallState.containsFlag(flag, 4));

                if (selfVid != newVid
                        && !VoipCallState.containsFlag(flag, 32)
                        && (isMerge)) {
                    hasNewComing = true;
                }
            }
        }

        // Member updates are skipped while leaving the room, and any queued removal message
        // (268435456, 0x10000000) is cancelled instead.
        if (!willExitRoom()) {
            for (long updateVid : updateMemberVids) {
                //更新状态后，对比状态看是否有新的进入
                MultiTalkMember last = lastMemberMap.get(updateVid);
                MultiTalkMember curr = currMemberMap.get(updateVid);
                if (null == last || null == curr) {
                    continue;
                }

                boolean maybeRemoved = VoipCallState.containsFlag(getMemberState(updateVid), 32);
                // A member that now has status 20 is removed if it was at 10 or was flagged 32.
                // Event 4 is sent only for a plain exit from 10. A member flagged 32 has its
                // delayed removal cancelled and is removed here without another event.
                if (20 == curr.status) {
                    boolean exitFromEnter = 10 == last.status;

                    if (maybeRemoved) {
                        cancelRemoveMember(updateVid);
                    }

                    if (exitFromEnter || maybeRemoved) {
                        WwLog.v("VoipSdkStub", "onDiffMultiTalkMemberList -> rm: ", updateVid);
                        // This adds to the caller's set, so these vids are also removed in the
                        // loop below.
                        removedMemberVids.add(updateVid);
                    }

                    if (exitFromEnter && !maybeRemoved) {
                        dispatchCommonEvent(
                                5,
                                "topic_meeting_event",
                                4,
                                enterMemberSize,
                                0, updateVid);
                    }
                    continue;
                }

                // A 1 to 10 change for another member sends event 3. Because hasNewComing becomes
                // true, this happens at most once per diff, and never when an arriving member
                // already set it.
                if (!hasNewComing && selfVid != updateVid && !maybeRemoved && 10 == curr.status && 1 == last.status) {
                    dispatchCommonEvent(
                            5,
                            "topic_meeting_event",
                            3,
                            enterMemberSize,
                            0, updateVid);
                    hasNewComing = true;
                }
            }
        } else {
            mRemoveHandler.removeMessages(268435456);
        }

        // The enter ring plays only for multi-talk with an arrival, bit 8 set in the voip state,
        // needPlayNoticeRing true and the delegate switch off.
        boolean needPlayNoticeRing = needPlayNoticeRing(enterMemberSize);
        if (isMultiTalkType() && hasNewComing) {
            boolean isTalkReady = VoipCallState.containsFlag(state.mVoipStateFlag, 8);
            WwLog.w("VoipSdkStub",
                    "isMultiTalkType=", isMultiTalkType(),
                    ", hasNewComing=", hasNewComing,
                    ", isTalkReady=", isTalkReady,
                    ", needPlayNoticeRing=", needPlayNoticeRing);

            if (isTalkReady) {
                if (needPlayNoticeRing) {
                    if(WwUtil.IWWUTIL_DELEGATE.ww253MeetingNovoice()){
                        WwLog.w("VoipSdkStub","playBingRing ww253MeetingNovoice open");
                    } else {
                        mRingPlayer.startRing(com.veltevio.wxwork.R.raw.memberchange_enter, false, false, true);
                    }
                }
            }
        }

        // Removals run after the ring decision. Zombies still left after arrivals were cleared are
        // removed on every diff.
        for (long removedVid : removedMemberVids) {
            removeMemberInternal(removedVid, false, false);
        }

        for (long zomVid : state.mZobieSet.keySet()) {
            removeMemberInternal(zomVid, false, false);
        }

    }


    @Override
    public boolean isHistoryMember(long vid) {
        // With isHWOpenTalk set, no member is ever a history member.
        if(isHWOpenTalk){
            return false;
        }
        MultiTalkMember multiTalkMember = room.mMultiTalkMemberList.get(vid);
        if (null != multiTalkMember) {
            if (multiTalkMember.isHistoryMember)
                return true;
        }

        return false;
    }

    /**
     * Only members in ui.mPVMergeMemberList can be recalled. Their state is reset to 1 and pvtype
     * to 1 before the invite. An exception after that returns false without restoring the earlier
     * state.
     */
    @Override
    public boolean recallMember(long vid) {
        try {
            WwPvmerge.PVMergeMember member = ui.mPVMergeMemberList.get(vid);
            if (0 == vid || null == member) {
                WwLog.w("VoipSdkStub", "recallMember bad member, vid=", vid);
                return false;
            }

            state.mMemberStateSet.put(vid, 1);
            holdState.updateVids.add(vid);

            long lastVid = this.getMineInfo().convid;
            List<Long> historyVids = VoipUtil.getVidsFrom(lastVid);
            long newConvId = AccountUtil.getVid();

            member.pvtype = 1;
            // The member we last talked with gets our own vid as convid. Vid 99 or a history
            // member keeps lastVid. Anyone else gets 0.
            if (0 != lastVid && member.vid == lastVid) {
                member.convid = newConvId;
            } else if (99L == lastVid || historyVids.contains(member.vid)) {
                member.convid = lastVid;
            } else {
                member.convid = 0;
            }

            member.convtype = isMultiTalkType() ? 1 : 0;
            member.convtype = VoipUtil.adjustConvType(member.vid, member.convid, member.convtype);

            WwPvmerge.PVMergeMemberList multiMembersInfo = new WwPvmerge.PVMergeMemberList();
            multiMembersInfo.memberList = new WwPvmerge.PVMergeMember[]{member};

            // The UI is told before the invite goes out, so it shows the reset state at once. true
            // means only that the invite was sent.
            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);

            addMemberNotify(multiMembersInfo, null, room.mInviteType,
                    mAddCallback);
            return true;
        } catch (Throwable th) {

        }

        return false;
    }

    /**
     * Weixin xid users are filtered out before the list overload runs. An all-filtered array still
     * passes an empty list.
     */
    private void updatePVMergeMemberList(WwPvmerge.PVMergeMemberList mergeMemberList) {
        if (mergeMemberList == null || mergeMemberList.memberList == null) {
            return;
        }

        final List<WwPvmerge.PVMergeMember> filterMemberList = new ArrayList<WwPvmerge.PVMergeMember>();

        for (WwPvmerge.PVMergeMember mergeMember : mergeMemberList.memberList) {
            if (User.isWeixinXidUser(mergeMember.vid)) {
                continue;
            }
            filterMemberList.add(mergeMember);
        }

        updatePVMergeMemberList(filterMemberList);
    }


}
