/*
 * Response holding the sorted apply-member list from MeetingApplyMemberListRepository.
 */
package com.tencent.wework.multitalk.model

import com.tencent.wework.multitalk.data.meeting.ApplyMember

data class MeetingApplyMemberListRsp(val rsp: List<ApplyMember>)
