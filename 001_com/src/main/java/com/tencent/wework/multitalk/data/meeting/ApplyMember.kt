package com.tencent.wework.multitalk.data.meeting

import com.tencent.wework.foundation.model.pb.VoipConference

// 成员及其申请消息
data class ApplyMember (
    var member: MeetingMember,
    var applyMsg: VoipConference.PVControlApplyMsg = VoipConference.PVControlApplyMsg(),
)
