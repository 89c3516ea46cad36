package com.tencent.wecall.talkroom.model;

import android.text.TextUtils;

import com.tencent.wecall.talkroom.dao.GroupInfoEntity;
import com.tencent.wework.common.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The talk rooms this client knows, keyed by group id. A room made by this client is first kept
 * under its client group id (tmpId) and found by either id once the server has named it.
 */
public class TalkRoomManager {
    private static final String TAG = "TalkRoomManager";
    private static volatile TalkRoomManager sInstance;

    private final Map<String, TalkRoom> mRooms = new HashMap<>();
    private final Map<String, String> mTmpId2GroupId = new HashMap<>();

    public static TalkRoomManager getInstance() {
        if (sInstance == null) {
            synchronized (TalkRoomManager.class) {
                if (sInstance == null) {
                    sInstance = new TalkRoomManager();
                }
            }
        }
        return sInstance;
    }

    /** The room of the group (or client group) id, or null when none is known. */
    public synchronized TalkRoom getTalkRoom(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        TalkRoom room = mRooms.get(groupId);
        if (room == null && mTmpId2GroupId.containsKey(groupId)) {
            room = mRooms.get(mTmpId2GroupId.get(groupId));
        }
        return room;
    }

    /** A room this client starts: kept under its client group id until the server answers. */
    public synchronized TalkRoom newTalkRoom(String tmpId, int routeId) {
        TalkRoom room = new TalkRoom(tmpId);
        room.setTmpId(tmpId);
        room.setRouteId(routeId);
        mRooms.put(tmpId, room);
        return room;
    }

    /**
     * Takes over the server's description of a room; a room known under its tmpId moves to the
     * server's group id. Returns the room.
     */
    public synchronized TalkRoom updateTalkRoom(GroupInfoEntity.VoiceGroupInfoItem item) {
        if (item == null || TextUtils.isEmpty(item.groupId)) {
            return null;
        }
        TalkRoom room = mRooms.get(item.groupId);
        if (room == null && !TextUtils.isEmpty(item.tmpId)) {
            room = mRooms.remove(item.tmpId);
            if (room != null) {
                mTmpId2GroupId.put(item.tmpId, item.groupId);
            }
        }
        if (room == null) {
            room = new TalkRoom(item.groupId);
        }
        room.update(item);
        mRooms.put(item.groupId, room);
        Log.d(TAG, "updateTalkRoom ", room);
        return room;
    }

    public synchronized void removeTalkRoom(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        if (room != null) {
            mRooms.remove(room.getGroupId());
            mTmpId2GroupId.remove(room.getTmpId());
        }
    }

    public synchronized void clearCache() {
        Log.d(TAG, "clearCache ", mRooms.size());
        mRooms.clear();
        mTmpId2GroupId.clear();
    }

    public int getRouteIdByGrouId(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        return room == null ? 0 : room.getRouteId();
    }

    public int getSelfMemberId(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        TalkRoomMember self = room == null ? null : room.getSelfMember();
        return self == null ? 0 : self.getMemberId();
    }

    public long getSelfTmtinyid(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        TalkRoomMember self = room == null ? null : room.getSelfMember();
        return self == null ? 0 : self.getTmtinyid();
    }

    public boolean hasPstnMember(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        return room != null && room.hasPstnMember();
    }

    public String getSharedUrl(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        return room == null || room.getRoomInfo() == null ? null : room.getRoomInfo().shareUrl;
    }

    /** The dial-in number of the room followed by its password (after a pause), when it has one. */
    public String getSessionPhoneNumber(String groupId) {
        String number = getSessionPhoneNumberWithoutPasswd(groupId);
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        TalkRoom room = getTalkRoom(groupId);
        if (room == null || room.getRoomInfo() == null) {
            return number;
        }
        String passwd = room.getRoomInfo().pstnPasswd;
        return TextUtils.isEmpty(passwd) ? number : number + "," + passwd + "#";
    }

    public String getSessionPhoneNumberWithoutPasswd(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        return room == null || room.getRoomInfo() == null ? null : room.getRoomInfo().pstnPhoneNumber;
    }

    /** Whether the room lists this user as having left. */
    public boolean isMySelfExit(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        TalkRoomMember self = room == null ? null : room.getSelfMember();
        return self != null && self.isExit();
    }

    /** The reason the server gave for this user leaving, 0 when it gave none. */
    public int getMySelfReason(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        TalkRoomMember self = room == null ? null : room.getSelfMember();
        return self == null ? 0 : self.getReason();
    }

    /** Whether every other member of the room has left (and there was another member). */
    public boolean isOtherMemExit(String groupId) {
        TalkRoom room = getTalkRoom(groupId);
        if (room == null) {
            return false;
        }
        TalkRoomMember self = room.getSelfMember();
        boolean hasOther = false;
        for (TalkRoomMember member : room.getMembers()) {
            if (member == self) {
                continue;
            }
            hasOther = true;
            if (!member.isExit()) {
                return false;
            }
        }
        return hasOther;
    }
}
