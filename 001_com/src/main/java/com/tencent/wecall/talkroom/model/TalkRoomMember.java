package com.tencent.wecall.talkroom.model;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.pb.multitalk.sdk.SingleTalkMember;
import com.tencent.wecall.talkroom.dao.GroupInfoEntity;

/**
 * One member of a talk room as the server sent it: the member record and the user's profile.
 */
public class TalkRoomMember {
    /** Member status of the server: in the room, and left the room. */
    public static final int STATUS_IN_ROOM = 10;
    public static final int STATUS_EXIT = 20;

    private ProtocolContacts.VoiceGroupMem mMemInfo;
    private ProtocolContacts.VoiceGroupUsrProfile mProfile;

    public TalkRoomMember(ProtocolContacts.VoiceGroupMem memInfo, ProtocolContacts.VoiceGroupUsrProfile profile) {
        mMemInfo = memInfo == null ? new ProtocolContacts.VoiceGroupMem() : memInfo;
        mProfile = profile;
    }

    public TalkRoomMember(GroupInfoEntity.VoiceGroupMemberInfoItem item) {
        this(item.memInfo, item.profile);
    }

    public ProtocolContacts.VoiceGroupMem getMemInfo() {
        return mMemInfo;
    }

    public ProtocolContacts.VoiceGroupUsrProfile getProfile() {
        return mProfile;
    }

    public int getMemberId() {
        return mMemInfo.memberId;
    }

    public int getUuid() {
        return mMemInfo.uuid;
    }

    public String getClientId() {
        return mMemInfo.openClientId;
    }

    public int getStatus() {
        return mMemInfo.status;
    }

    public int getReason() {
        return mMemInfo.reason;
    }

    public long getTmtinyid() {
        return mMemInfo.tmtinyid;
    }

    public boolean isPstn() {
        return mMemInfo.isPstn;
    }

    public boolean isExit() {
        return mMemInfo.status == STATUS_EXIT;
    }

    public boolean isHoldOn() {
        return mMemInfo.isHoldOn != 0;
    }

    public GroupInfoEntity.VoiceGroupMemberInfoItem toItem() {
        GroupInfoEntity.VoiceGroupMemberInfoItem item = new GroupInfoEntity.VoiceGroupMemberInfoItem();
        item.memInfo = mMemInfo;
        item.profile = mProfile;
        return item;
    }

    /** The member as the multi-talk callers read it. */
    public MultiTalkMember toMultiTalkMember() {
        MultiTalkMember member = new MultiTalkMember();
        member.clientId = mMemInfo.openClientId;
        member.status = mMemInfo.status;
        member.reason = mMemInfo.reason;
        member.inviteTime = mMemInfo.inviteTime;
        member.enterTime = mMemInfo.enterTime;
        member.uuid = mMemInfo.uuid;
        member.memberId = mMemInfo.memberId;
        member.corpId = mMemInfo.corpId;
        member.uin = mMemInfo.uin;
        member.pvControlBit = mMemInfo.pvControlBit;
        member.deviceAbnormalStatus = mMemInfo.deviceAbnormalStatus;
        member.isHoldOn = mMemInfo.isHoldOn;
        member.openVoiceTimestamp = mMemInfo.openVoiceTimestamp;
        member.isMicOpen = mMemInfo.isMicOpen;
        member.isVideoOpen = mMemInfo.isVideoOpen;
        member.isAuditMem = mMemInfo.isAuditMem;
        member.auditType = mMemInfo.auditType;
        member.auditVoip = mMemInfo.auditVoip;
        member.kickstatus = mMemInfo.kickstatus;
        if (mMemInfo.wwmember != null) {
            member.setMemberInfo(mMemInfo.wwmember);
        }
        return member;
    }

    public SingleTalkMember toSingleTalkMember() {
        SingleTalkMember member = new SingleTalkMember();
        member.clientId = mMemInfo.openClientId;
        member.status = mMemInfo.status;
        member.reason = mMemInfo.reason;
        return member;
    }

    @Override
    public String toString() {
        return "TalkRoomMember [memberId=" + mMemInfo.memberId + ", uuid=" + mMemInfo.uuid + ", clientId=" + mMemInfo.openClientId
                + ", status=" + mMemInfo.status + ", reason=" + mMemInfo.reason + "]";
    }
}
