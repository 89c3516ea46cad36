package com.tencent.wecall.talkroom.model;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.pb.multitalk.sdk.SingleTalkMember;
import com.tencent.wecall.talkroom.dao.GroupInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One talk room as the server last described it: its ids, its room info and its members. Held
 * by TalkRoomManager, keyed by group id.
 */
public class TalkRoom {
    private String mGroupId;
    private String mTmpId = "";
    private int mRouteId;
    private ProtocolContacts.VoiceGroupInfo mRoomInfo;
    private ProtocolContacts.PVConference mPVConference;
    private final List<TalkRoomMember> mMembers = new ArrayList<>();

    public TalkRoom(String groupId) {
        mGroupId = groupId;
    }

    /** Takes over what the server sent: ids, room info and the whole member list. */
    public synchronized void update(GroupInfoEntity.VoiceGroupInfoItem item) {
        if (item == null) {
            return;
        }
        if (item.groupId != null && item.groupId.length() > 0) {
            mGroupId = item.groupId;
        }
        if (item.tmpId != null && item.tmpId.length() > 0) {
            mTmpId = item.tmpId;
        }
        if (item.routeId != 0) {
            mRouteId = item.routeId;
        }
        if (item.roomInfo != null) {
            mRoomInfo = item.roomInfo;
            if (item.roomInfo.pvConference != null) {
                mPVConference = item.roomInfo.pvConference;
            }
        }
        if (item.memberInfo != null && item.memberInfo.length > 0) {
            mMembers.clear();
            for (GroupInfoEntity.VoiceGroupMemberInfoItem memberItem : item.memberInfo) {
                if (memberItem != null && memberItem.memInfo != null) {
                    mMembers.add(new TalkRoomMember(memberItem));
                }
            }
        }
    }

    /** The room in the stored form, for the cache. */
    public synchronized GroupInfoEntity.VoiceGroupInfoItem toItem() {
        GroupInfoEntity.VoiceGroupInfoItem item = new GroupInfoEntity.VoiceGroupInfoItem();
        item.groupId = mGroupId == null ? "" : mGroupId;
        item.tmpId = mTmpId;
        item.routeId = mRouteId;
        item.roomInfo = mRoomInfo;
        GroupInfoEntity.VoiceGroupMemberInfoItem[] members = new GroupInfoEntity.VoiceGroupMemberInfoItem[mMembers.size()];
        for (int i = 0; i < members.length; i++) {
            members[i] = mMembers.get(i).toItem();
        }
        item.memberInfo = members;
        return item;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getTmpId() {
        return mTmpId;
    }

    public void setTmpId(String tmpId) {
        mTmpId = tmpId == null ? "" : tmpId;
    }

    public int getRouteId() {
        return mRouteId;
    }

    public void setRouteId(int routeId) {
        mRouteId = routeId;
    }

    public ProtocolContacts.VoiceGroupInfo getRoomInfo() {
        return mRoomInfo;
    }

    public ProtocolContacts.PVConference getRoomPVConference() {
        return mPVConference;
    }

    public void setRoomPVConference(ProtocolContacts.PVConference pvConference) {
        mPVConference = pvConference;
    }

    public int getRoomId() {
        return mRoomInfo == null ? 0 : mRoomInfo.roomId;
    }

    public long getRoomKey() {
        return mRoomInfo == null ? 0 : mRoomInfo.roomKey;
    }

    public long getMeetingId() {
        return mRoomInfo == null ? 0 : mRoomInfo.meetingId;
    }

    public long getCreateVid() {
        return mRoomInfo == null ? 0 : mRoomInfo.createVid;
    }

    public synchronized List<TalkRoomMember> getMembers() {
        return new ArrayList<>(mMembers);
    }

    public synchronized ProtocolContacts.VoiceGroupMem[] getmVoiceGroupMems() {
        ProtocolContacts.VoiceGroupMem[] mems = new ProtocolContacts.VoiceGroupMem[mMembers.size()];
        for (int i = 0; i < mems.length; i++) {
            mems[i] = mMembers.get(i).getMemInfo();
        }
        return mems;
    }

    public synchronized List<MultiTalkMember> getMultiTalkMembers() {
        List<MultiTalkMember> list = new ArrayList<>(mMembers.size());
        for (TalkRoomMember member : mMembers) {
            list.add(member.toMultiTalkMember());
        }
        return list;
    }

    public synchronized List<SingleTalkMember> getSingleTalkMembers() {
        List<SingleTalkMember> list = new ArrayList<>(mMembers.size());
        for (TalkRoomMember member : mMembers) {
            list.add(member.toSingleTalkMember());
        }
        return list;
    }

    /** The member record of this user (by uuid), or null when the room doesn't list it. */
    public synchronized TalkRoomMember getSelfMember() {
        int uuid = AccountEngine.getUuid();
        for (TalkRoomMember member : mMembers) {
            if (member.getUuid() == uuid) {
                return member;
            }
        }
        return null;
    }

    public synchronized TalkRoomMember getMemberByClientId(String clientId) {
        for (TalkRoomMember member : mMembers) {
            if (clientId != null && clientId.equals(member.getClientId())) {
                return member;
            }
        }
        return null;
    }

    public synchronized TalkRoomMember getMemberByMemberId(int memberId) {
        for (TalkRoomMember member : mMembers) {
            if (member.getMemberId() == memberId) {
                return member;
            }
        }
        return null;
    }

    public synchronized boolean hasPstnMember() {
        for (TalkRoomMember member : mMembers) {
            if (member.isPstn() && !member.isExit()) {
                return true;
            }
        }
        return false;
    }

    /** The member ids of those still in the room, for the engine. */
    public synchronized int[] getInRoomMemberIds() {
        List<Integer> ids = new ArrayList<>();
        for (TalkRoomMember member : mMembers) {
            if (!member.isExit()) {
                ids.add(member.getMemberId());
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    @Override
    public synchronized String toString() {
        return "TalkRoom [groupId=" + mGroupId + ", tmpId=" + mTmpId + ", routeId=" + mRouteId + ", members=" + mMembers + "]";
    }
}
