/*
 * Interprets MeetingAppoint records: it picks which members to show, classifies status codes and
 * converts times to milliseconds. Member filters combine memberFlag bit tests (flags 1 and 2 for
 * membership, 4 for kicked, 8 for deleted) with dropping the creator and device ids whose top 16
 * bits are 0x48. Status 2 is handled apart in several helpers: it reads the real begin and end
 * times and shows only members passing the voip filter. Each function taking a nullable
 * MeetingAppoint returns an empty list, false, 0L or the audio default for null. The object holds
 * no mutable state.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint
import com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember
import com.tencent.wework.login.api.IAccount

object MeetingAppointHelper {

    private val TAG: String = "MeetingAppointHelper"

    /**
     * 过滤 MeetingMember
     * 已结束会议：只取参会成员列表
     * 其他会议：只取预约成员列表
     */
    fun filterMeetingMemberList(data: MeetingAppoint?): List<MeetingMember> {
        if (data == null) {
            return ArrayList()
        }
        // For any status other than 2 or 3, the result is the booked members (not the creator, not
        // deleted, not devices) plus one extra entry per wxidList item.
        if (data.status != 2 && data.status != 3) {
            val finalList = data.members.filter {
                isMeetingAppointMember(it, data.creator)
            }.toMutableList()

            // 追加 wxid 成员
            for (wxId in data.wxidList) {
                // Each wxid becomes a new MeetingMember with status 0 and memberFlag toggled by 1.
                // These entries are appended after filtering, so none of the member checks apply
                // to them.
                MeetingMember().apply {
                    memberVid = wxId.xid
                    status = 0
                    memberFlag = memberFlag xor 1L
                }.also {
                    finalList.add(it)
                }
            }
            return finalList
        }
        // Status 2 keeps members passing isMeetingVoipMember. Status 3 reuses the booking filter
        // but adds no wxid entries.
        return if (data.status == 2) {
            // 只返回实际会议中的参与人
            data.members.filter {
                isMeetingVoipMember(it, data.creator)
            }
        } else {
            data.members.filter {
                isMeetingAppointMember(it, data.creator)
            }
        }
    }

    fun filterMeetingDeviceList(data: MeetingAppoint?): List<MeetingMember> {
        return if (data == null) {
            ArrayList()
        } else data.members.filter {
            // Devices are picked by id alone, with no flag or removal checks.
            isMeetingDevice(it)
        }
    }

    fun filterAppointMeetingMemberList(data: MeetingAppoint?): List<MeetingMember> {
        return if (data == null) {
            ArrayList()
        } else data.members.filter {
            // Unlike isMeetingAppointMember, this ignores memberFlag, so deleted or kicked members
            // are still returned; only the creator and devices are dropped.
            it.memberVid != data.creator && !isMeetingDevice(it)
        }
    }

    /**
     * 预约参会成员
     */
    fun isMeetingAppointMember(member: MeetingMember, creator: Long): Boolean {
        // A member qualifies with either flag 1 or flag 2, as long as it is not marked deleted
        // (flag 8), is not the creator and is not a device.
        return (WwUtil.hasBit(member.memberFlag, 1L)
                || WwUtil.hasBit(member.memberFlag, 2))
                && !isMemberDeleted(member)
                && member.memberVid != creator
                && !isMeetingDevice(member)
    }

    /**
     * 参会成员，排除被踢出成员
     */
    private fun isMeetingVoipMember(meetingMember: MeetingMember, creator: Long): Boolean {
        // Requires flag 2 and rejects kicked members (flag 4); the deleted flag is not checked
        // here.
        return WwUtil.hasBit(meetingMember.memberFlag, 2)
                && !isMemberKickedInMeeting(meetingMember) && meetingMember.memberVid != creator
                && !isMeetingDevice(meetingMember)
    }

    /**
     * 是否是设备
     * 设备ID高16位为 0x48
     */
    private fun isMeetingDevice(meetingMember: MeetingMember): Boolean {
        // ushr shifts in zeros, so the comparison sees exactly the top 16 bits. For example,
        // 0x0048_0000_0000_0001L shifts to 0x48 and counts as a device.
        return meetingMember.memberVid ushr 48 == 0x48L
    }

    /**
     * 成员是否被移出: 退出或踢出
     */
    fun isMemberRemoved(meetingMember: MeetingMember?): Boolean {
        return isMemberKickedInMeeting(meetingMember)
                || isMemberDeleted(meetingMember)
    }

    /**
     * 是否有被踢标志
     */
    fun isMemberKickedInMeeting(meetingMember: MeetingMember?): Boolean {
        if (meetingMember != null) {
            return WwUtil.hasBit(meetingMember.memberFlag, 4)
        }
        return false
    }

    /**
     * 是否有退出标志
     */
    fun isMemberDeleted(meetingMember: MeetingMember?): Boolean {
        if (meetingMember != null) {
            return WwUtil.hasBit(meetingMember.memberFlag, 8)
        }
        return false
    }


    /**
     * 是否是预约参会成员
     */
    fun isMeetingMember(meetingData: MeetingAppoint?): Boolean {
        if (meetingData == null) {
            return false
        }
        val items = meetingData.members

        // 不包括创建者
        val members = items.filter {
            it.memberVid != meetingData.creator
        }

        // The current account's vid must appear among the non-creator members and be neither
        // kicked nor deleted. If the current account is the creator, the result is false.
        val findItem = members.find { it ->
            it.memberVid == AccountUtil.getCurrentVid() && !isMemberRemoved(it)
        }
        if (findItem != null) {
            return true
        }

        return false
    }

    /**
     * 是否允许加入
     */
    fun isMeetingCanJoin(meetingData: MeetingAppoint?): Boolean {
        if (meetingData != null) {
            // Only statuses 0, 1 and 5 allow joining; every other code, including unknown ones,
            // gives false.
            return meetingData.status == 0
                    || meetingData.status == 5
                    || meetingData.status == 1
        }
        return false
    }

    fun isSelfRemovedFromMeeting(meetingData: MeetingAppoint?): Boolean {
        if (meetingData != null) {
            // The first member whose vid matches the current account decides the result; later
            // entries with the same vid are never looked at.
            for (member in meetingData.members) {
                if (member.memberVid == IAccount.get().currentVid) {
                    return isMemberRemoved(member)
                }
            }
        }
        return false
    }

    /**
     * 获取会议开始时间
     */
    fun getMeetingStartTimeMillis(data: MeetingAppoint?): Long {
        if (data != null) {
            // Status 2 reads realBeginTime and every other status reads beginTime. Values above
            // Int.MAX_VALUE are returned as they are, as milliseconds; smaller ones are treated as
            // seconds, so 1,000 becomes 1,000,000.
            if (data.status != 2)
                return if (data.beginTime > Int.MAX_VALUE) data.beginTime else data.beginTime * 1000L
            else {
                return if (data.realBeginTime > Int.MAX_VALUE) data.realBeginTime else data.realBeginTime * 1000L
            }
        }
        return 0L

    }

    fun getMeetingEndTimeMillis(meetingData: MeetingAppoint?): Long {
        if (meetingData != null) {
            // Uses the same scaling rule as getMeetingStartTimeMillis, with realEndTime for status
            // 2 and endTime otherwise.
            if (meetingData.status != 2) {
                return if (meetingData.endTime > Int.MAX_VALUE) meetingData.endTime else meetingData.endTime * 1000L
            } else {
                return if (meetingData.realEndTime > Int.MAX_VALUE) meetingData.realEndTime else meetingData.realEndTime * 1000L
            }
        }
        return 0L

    }

    fun isMeetingHasEndTime(meetingData: MeetingAppoint?): Boolean {
        if (meetingData != null) {
            // Status 2 always gives true, and status 3 gives true only when meetingType is 2. Any
            // other status gives true unless meetingType is 1.
            if (meetingData.status == 3
                    || meetingData.status == 2) {
                return !(meetingData.meetingType != 2 && meetingData.status != 2)
            }
            return meetingData.meetingType != 1
        }
        return false
    }

    /**
     * 是否在进行中
     */
    fun isMeetingInProgress(meetingData: MeetingAppoint?): Boolean = meetingData?.status == 1

    fun isMeetingEnd(meetingData: MeetingAppoint?): Boolean {
        return if (meetingData != null) {
            // isMeetingEnd covers statuses 2, 3 and 4, while isMeetingOverPageStatus covers only 2
            // and 3, and isMeetingOver only 2.
            meetingData.status == 4
                    || meetingData.status == 2
                    || meetingData.status == 3
        } else {
            false
        }
    }

    fun isMeetingOver(meetingData: MeetingAppoint?): Boolean = meetingData?.status == 2

    fun isMeetingOverPageStatus(meetingData: MeetingAppoint?): Boolean {
        return meetingData?.status == 2
                || meetingData?.status == 3
    }

    /**
     * Only a bOpenVideo value of 1 selects the video label; any other value, or null data, gives
     * the audio label.
     */
    fun getMeetingTypeInfo(meetingData: MeetingAppoint?): String =
        if (meetingData != null) {
            getMeetingTypeInfo(meetingData.bOpenVideo)
        } else {
            WwUtil.getString(R.string.voip_meeting_audio)
        }

    fun getMeetingTypeInfo(bOpenVideo: Int): String {
        return if (bOpenVideo == 1) {
            WwUtil.getString(R.string.voip_meeting_video)
        } else {
            WwUtil.getString(R.string.voip_meeting_audio)
        }
    }

    /**
     * Uses the same choice as getMeetingTypeInfo: bOpenVideo equal to 1 gives the video drawable,
     * and anything else, or null data, gives the audio one.
     */
    fun getMeetingTypeDrawable(meetingData: MeetingAppoint?): Int =
        if (meetingData != null) {
            getMeetingTypeDrawable(meetingData.bOpenVideo)
        } else {
            R.drawable.view_meeting_audio
        }

    private fun getMeetingTypeDrawable(bOpenVideo: Int): Int {
        return if (bOpenVideo == 1) {
            R.drawable.view_meeting_vedio
        } else {
            R.drawable.view_meeting_audio
        }
    }
}
