/*
 * Supplies the EasyViewModel behind the apply member list, taking its request and response
 * handling from the repository returned by MeetingApplyMemberListRepository.get().
 */
package com.tencent.wework.multitalk.controller.meeting

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.multitalk.model.MeetingApplyMemberListRepository
import com.tencent.wework.multitalk.model.MeetingApplyMemberListReq
import com.tencent.wework.multitalk.model.MeetingApplyMemberListRsp

class MeetingApplyMemberListViewModel : EasyViewModel<MeetingApplyMemberListReq, MeetingApplyMemberListRsp>() {
    override fun initEaysRepository(): EasyRepository<MeetingApplyMemberListReq, MeetingApplyMemberListRsp> {
        return MeetingApplyMemberListRepository.get()
    }
}
