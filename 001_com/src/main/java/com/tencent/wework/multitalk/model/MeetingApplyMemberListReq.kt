/*
 * Request wrapper for MeetingApplyMemberListRepository; its list may be null.
 */
package com.tencent.wework.multitalk.model

import com.tencent.wework.multitalk.data.meeting.ApplyMember

data class MeetingApplyMemberListReq(val req: List<ApplyMember>?)
