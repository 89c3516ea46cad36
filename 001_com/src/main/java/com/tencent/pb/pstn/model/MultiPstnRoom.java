/*
 * Holds one multi-party call room: the remote room record mInfo, an ordered member list and a map
 * indexing the same member objects by MultiPstnMember.getKey. A room is built from a parsed
 * PstnMessage, from raw room ids and records, or from parallel member arrays, in which last case
 * the login user is added when missing. addAll, removeAll and updateMemberMap change list and map
 * together, and a member arriving under a known key is merged into the existing object through
 * updateByMergeInfo. toMessage fills blank area codes in the remote records from matching local
 * members before wrapping mInfo.
 */
package com.tencent.pb.pstn.model;

import android.text.TextUtils;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.model.PstnMessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPstnRoom {
    private static final String TAG = "MultiPstnRoom";
    /**
     * Starts as an empty record, so a failed parse in the first constructor still leaves mInfo
     * non-null.
     */
    public WwPstncb.WWPstnMultiRoomInfo mInfo = new WwPstncb.WWPstnMultiRoomInfo();
    private List<MultiPstnMember> mMembers = new ArrayList<>();
    /**
     * Keys are computed when a member is inserted. A later change of a member's key is not
     * reflected here until rebuildMemberMap runs.
     */
    private Map<String, MultiPstnMember> mMemberMap = new HashMap<>();
    private UserSceneType mUserSceneType;

    /**
     * A null message ends in the NullPointerException branch. Members added before a failure stay
     * in the list, but the map is rebuilt only on success.
     */
    public MultiPstnRoom(PstnMessage pstnMessage, UserSceneType sceneType) {
        mUserSceneType = sceneType;
        try {
            mInfo = WwPstncb.WWPstnMultiRoomInfo.parseFrom(pstnMessage.nativeGetInfo());

            for (WwPstncb.PstnMultiMember member : mInfo.members) {
                mMembers.add(new MultiPstnMember(member, mUserSceneType));
            }
            rebuildMemberMap();
        } catch (NullPointerException e) {
            Log.w(TAG, "setRoomInfo null msg?");
        } catch (Throwable t) {
            Log.w(TAG, "setRoomInfo err: ", t);
        }
    }

    /**
     * Sets the remote record only. The member list and map stay empty and mUserSceneType stays
     * null.
     */
    public MultiPstnRoom(String group_id, int roomid,
                         long roomkey, WwPstncb.PstnMultiMember[] members) {
        mInfo.groupId = group_id;
        mInfo.members = members;
        mInfo.roomid = roomid;
        mInfo.roomkey = roomkey;
    }

    /**
     * The arrays are parallel and read by index up to pb_slice_id.length, so every other array
     * must be at least that long.
     */
    public MultiPstnRoom(long[] st, long[] pb_slice_id, String[] phones,
                         String[] active_names, long[] userAttr, long[] userAttr2, UserSceneType sceneType) {
        mUserSceneType = sceneType;
        for (int i = 0; i != pb_slice_id.length; ++i) {
            MultiPstnMember member = new MultiPstnMember(mUserSceneType);
            member.setSourceType((int) st[i]);
            member.setId(pb_slice_id[i]);
            member.setPhone(phones[i]);
            member.setDisplayName(active_names[i]);
            member.update();
            // Runs after update(), so these array values replace attributes set by any lookup that
            // completes synchronously.
            member.setUserAttr(userAttr[i], userAttr2[i]);
            mMembers.add(member);
        }
        // Adding self before rebuilding means the login user also gets a map entry.
        addSelf();
        rebuildMemberMap();
    }

    public boolean containsMember(MultiPstnMember member) {
        return mMembers.contains(member);
    }

    /**
     * addMember skips a member equal to one already listed, but updateMemberMap still runs, so a
     * duplicate is merged into the member stored under its key.
     */
    public void addAll(List<MultiPstnMember> members) {
        if (members == null) {
            return;
        }
        for (MultiPstnMember member : members) {
            if (member == null) {
                continue;
            }
            Log.d(TAG, "addAll member: ", member);
            addMember(member);
            updateMemberMap(member);
        }
    }

    /**
     * Matches exact getPhone values. Every matching member is removed from the map by its key and
     * from the list.
     */
    public void removeAll(List<String> numbers) {
        if (numbers == null) {
            return;
        }
        for (String number : numbers) {
            if (number == null) {
                continue;
            }
            Log.d(TAG, "removeAll number: ", number);
            List<MultiPstnMember> toDeleteMembers = new ArrayList<>();
            for (MultiPstnMember member : mMembers) {
                if (!TextUtil.equalsString(number, member.getPhone())) {
                    continue;
                }
                toDeleteMembers.add(member);
                mMemberMap.remove(member.getKey());
            }
            mMembers.removeAll(toDeleteMembers);
        }
    }

    /**
     * Duplicates are judged by MultiPstnMember.equals (vid or number). A duplicate returns false
     * and is not added.
     */
    public boolean addMember(MultiPstnMember member) {
        if (mMembers.contains(member)) {
            return false;
        }
        return mMembers.add(member);
    }

    /**
     * Returns the live list, so callers' changes bypass the map.
     */
    public List<MultiPstnMember> getMembers() {
        return mMembers;
    }

    public MultiPstnMember[] getMemberArray() {
        return MultiPstnMember.toArray(mMembers);
    }

    /**
     * An unknown key inserts the member. A known key merges it into the stored object. The list is
     * not touched either way.
     */
    public void updateMemberMap(MultiPstnMember member) {
        if (member == null) {
            return;
        }

        MultiPstnMember m = mMemberMap.get(member.getKey());
        if (null == m) {
            mMemberMap.put(member.getKey(), member);
            Log.d(TAG, "updateMemberMap K: ", member.getKey(), " V:", member);
        } else {
            m.updateByMergeInfo(member);
            Log.d(TAG, "updateMemberMap K: ", m.getKey(), " V:", m);
        }
    }

    public boolean isValid() {
        return mInfo.roomid != 0 && 0 != mInfo.roomkey
                && !TextUtils.isEmpty(mInfo.groupId);
    }

    /**
     * Only remote records with a non-zero vid and a blank area code are filled, from the first
     * local member with the same vid. Any exception is swallowed and the message is still built
     * from mInfo as it stands.
     */
    public PstnMessage toMessage() {
        try {
            for (WwPstncb.PstnMultiMember remoteInfo : mInfo.members) {
                if (0 == remoteInfo.vid) {
                    continue;
                }
                if (!(TextUtil.isNullOrEmptyWithTrim(remoteInfo.areacode))) {
                    continue;
                }

                for (MultiPstnMember localInfo : mMembers) {
                    if (remoteInfo.vid != localInfo.getVid()) {
                        continue;
                    }
                    remoteInfo.areacode = localInfo.getAreaCode();
                    break;
                }
            }
        } catch (Exception e) {
        }
        return new PstnMessage(mInfo);
    }

    @Override
    public String toString() {
        return "MultiPstnRoom groupId:" + mInfo.groupId +
                " roomId:" + mInfo.roomid + " roomKey: " + mInfo.roomkey;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MultiPstnRoom)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        MultiPstnRoom room = (MultiPstnRoom) o;
        // Rooms are the same when they share the record object, or when room id, room key and
        // group id all match.
        if (this.mInfo == room.mInfo) {
            return true;
        }
        if (this.mInfo == null || room.mInfo == null) {
            return false;
        }
        return this.mInfo.roomid == room.mInfo.roomid &&
                this.mInfo.roomkey == room.mInfo.roomkey &&
                this.mInfo.groupId.equals(room.mInfo.groupId);
    }

    /**
     * Returns the first member whose mId equals the login user id, or null.
     */
    public MultiPstnMember getSelfMember() {
        for (MultiPstnMember member : mMembers) {
            if (member.isSelf()) {
                return member;
            }
        }
        return null;
    }

    /**
     * Does nothing if a member already matches the login user. Otherwise it adds a new RTX-contact
     * member filled from the login user through updateByUser.
     */
    private void addSelf() {
        for (MultiPstnMember member : mMembers) {
            if (member.isSelf()) {
                return;
            }
        }
        MultiPstnMember selfMember = new MultiPstnMember(mUserSceneType);
        selfMember.setSourceType(MultiPstnMember.SOURCE_TYPE_RTX_CONTACT);
        selfMember.updateByUser(AccountHelper.getLoginUser());
        mMembers.add(selfMember);
    }

    /**
     * When two members share a key, the later one in the list replaces the earlier one in the map.
     */
    private void rebuildMemberMap() {
        mMemberMap.clear();
        for (MultiPstnMember member : mMembers) {
            if (member == null) {
                continue;
            }
            mMemberMap.put(member.getKey(), member);
            Log.d(TAG, "rebuildMemberMap K: ", member.getKey(), " V:", member);
        }
    }
}
