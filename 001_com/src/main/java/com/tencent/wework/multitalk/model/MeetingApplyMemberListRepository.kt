/*
 * Supplies the meeting's apply-member list to an EasyRepository list. It takes the SDK's
 * applyMemberList and sorts it in place. In tester mode it pads the list with placeholder entries.
 * It then calls the callback before returning.
 */
package com.tencent.wework.multitalk.model

import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.multitalk.data.meeting.ApplyMember
import com.tencent.wework.multitalk.data.meeting.MeetingMember
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge

object MeetingApplyMemberListRepository : EasyRepository<MeetingApplyMemberListReq, MeetingApplyMemberListRsp>() {

    override fun requestData(param: MeetingApplyMemberListReq, callback: (MeetingApplyMemberListRsp?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {
        val voipSdkapi = VoipSdkFactory.getVoipSdkapi()
        val list: MutableList<ApplyMember> = voipSdkapi.applyMemberList
        // 按申请时间倒序，空项排在最后
        list.sortWith(Comparator { a: ApplyMember?, b: ApplyMember? ->
            var result = -1
            if (a == null && b == null) {
                result = 0
            } else if (a == null && b != null) {
                result = 1
            } else if (a != null && b != null && a.applyMsg.msgTime <= b.applyMsg.msgTime) {
                if (a.applyMsg.msgTime < b.applyMsg.msgTime) {
                    result = 1
                } else {
                    result = 0
                }
            }
            result
        })

        // 调试模式
        if (WwConfig.IS_TESTER_MODE) {
            // Twenty entries, built from empty PVMergeMember data and a default apply message, are
            // added after sorting, so they always follow the real entries.
            for (i in 1..20) {
                val item = ApplyMember(MeetingMember(WwPvmerge.PVMergeMember()))
                list.add(item)
            }
        }

        callback(MeetingApplyMemberListRsp(list))
    }

    override fun loadMoreData(req: MeetingApplyMemberListReq?, data: Any?, callback: (MeetingApplyMemberListRsp?) -> Unit, errorCallback: (Int?, Any?) -> Unit) {
    }
}
