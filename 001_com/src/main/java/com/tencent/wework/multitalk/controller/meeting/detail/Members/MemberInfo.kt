/*
 * Display data for one meeting member; only mainUnitName can change after construction.
 */
package com.tencent.wework.multitalk.controller.meeting.detail.Members

data class MemberInfo(
    val vid: Long,
    val name: String,
    val corpName: String,
    val headUrl: String,
    val isWechat: Boolean = false,
    var mainUnitName: String = "",
)
