/*
 * Pairs a member with a status, a comparison number and a mutable display order.
 */
package com.tencent.wework.multitalk.controller.meeting.detail.Members

data class VoipMeetingMemberState(
    val member: MemberInfo,
    val status: Int,
    val compareNumber: Int,
    var displayOrder: Int = 0,
)
