package com.tencent.wework.cloud_live.audience

import com.tencent.wework.foundation.model.pb.GroupliveCgi

/**
 * @des   大屏互动连麦相关状态
 */
data class BigVideoStatusInfo(
    // 连麦大屏详细信息
    val bigVideoInfo: GroupliveCgi.MicBigVideoInfo?,
    // bigVideoStatus
    val status: Int
)
