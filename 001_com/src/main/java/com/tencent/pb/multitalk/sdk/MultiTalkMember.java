/*
 * Mutable record for one talk member: public status, media, timing and identity fields, plus a
 * private PVMerge profile. setMemberInfo stores the given profile, forwards it to
 * voipMemberAbstract if that is present, and then forces the profile's vid to equal the numeric
 * clientId when the two differ. getMemberInfo builds a new WwPvmerge.PVMergeMember from the stored
 * profile on each call. It returns null until a profile has been set. toString puts the key fields
 * and the profile on one line.
 */
package com.tencent.pb.multitalk.sdk;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.model.VoipMemberAbstract;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import javax.annotation.Nullable;

public class MultiTalkMember {
    private static final boolean DEBUG = true;
    private static final String TAG = "MultiTalkMember";

    public boolean isMicOpen;
    public boolean isVideoOpen;
    public boolean isHistoryMember;
    public boolean isAuditMem;
    /**
     * Defaults to empty rather than null. Long.parseLong fails on the empty value, so
     * setMemberInfo then leaves the profile's vid unchanged.
     */
    public String clientId = "";
    public int status;
    public int reason;		//退出原因
    public int auditType;	//会议类型
    public int auditVoip;	//备案结果
    public int inviteTime;	//上面调用接口时间戳
    public int enterTime;	//进会议时间戳
    public int uuid;
    public int kickstatus; 
    public long corpId;
    public long uin;
    public int pvControlBit;
    public int memberId;
    public long deviceAbnormalStatus;
    public int isHoldOn;
    /**
     * May be null; setMemberInfo checks for that before forwarding the profile.
     */
    public @Nullable VoipMemberAbstract voipMemberAbstract;
    public int openVoiceTimestamp;         // 用户端开麦的时间戳
    
    // ------------------拷贝pvmerge用户信息---------------------- //
    private ProtocolContacts.PVMergeWWMember mRawMemberInfo;
    
    /**
     * Copies nine fields into a new object, mapping pvType to pvtype, so changes to the result do
     * not reach the stored profile.
     */
    public WwPvmerge.PVMergeMember getMemberInfo() {
        if (mRawMemberInfo == null) {
            return null;
        } else {
            WwPvmerge.PVMergeMember memberInfo = new WwPvmerge.PVMergeMember();
            memberInfo.vid = mRawMemberInfo.vid;
            memberInfo.pvtype = mRawMemberInfo.pvType;
            memberInfo.corpname = mRawMemberInfo.corpname;
            memberInfo.headurl = mRawMemberInfo.headurl;
            memberInfo.areacode = mRawMemberInfo.areacode;
            memberInfo.phonenum = mRawMemberInfo.phonenum;
            memberInfo.username = mRawMemberInfo.username;
            memberInfo.convid = mRawMemberInfo.convid;
            memberInfo.corpid = mRawMemberInfo.corpid;
            
            return memberInfo;
        }
    }
    
    /**
     * Keeps a reference to the caller's object and changes its vid in place, so the caller sees
     * the adjusted vid too.
     */
    public void setMemberInfo(final ProtocolContacts.PVMergeWWMember pvmergeWWMember) {
        
        // Receives the profile before the vid adjustment below.
        if (voipMemberAbstract != null) {
            voipMemberAbstract.add(VoipMemberAbstract.MemberType.PVMergeWWMember, pvmergeWWMember);
        }
        
        this.mRawMemberInfo = pvmergeWWMember;
        
        // Example: clientId "12345" and profile vid 999 gives a logged warning, and vid becomes
        // 12345. A non-numeric clientId makes parseLong throw, so the vid stays as given. A null
        // argument is still stored, so getMemberInfo goes back to returning null.
        try {
            long vid = Long.parseLong(clientId);
            
            // the member's vid follows the clientId
            if (this.mRawMemberInfo.vid != vid) {
                // The warning includes the phone number, because a mismatch may come from a PSTN
                // member.
                WwLog.w(TAG, "setMemberInfo diff vid:", this.mRawMemberInfo.vid, vid, " maybe pstn phone:", this.mRawMemberInfo.phonenum);
                this.mRawMemberInfo.vid = vid;
            }
            
        } catch (Exception e) {
        }
    }
    // ----------------------------------------------------------//
    
    @Override
    public String toString() {
        // Newlines in the profile text become spaces so the record logs as one line; without a
        // profile, both name and raw print as null.
        return "name=" + (mRawMemberInfo == null ? null : mRawMemberInfo.username) + " clientId=" + clientId + " status=" + status + " reason=" + reason + " isHistoryMember=" + isHistoryMember + " isVideoOpen=" + isVideoOpen + " isHoldOn=" + isHoldOn + " raw=" + (mRawMemberInfo == null ? null : mRawMemberInfo.toString().replaceAll("\n", " "));
    }
}
