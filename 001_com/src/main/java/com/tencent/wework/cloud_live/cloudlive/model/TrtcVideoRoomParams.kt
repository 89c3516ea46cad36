/*
 * Carries the parameters for a video room as a Parcelable, so they can travel between Android
 * components.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TrtcVideoRoomParams(
    var conversationRemoteIds: Long,
    var conversationType: Int,
    var authType: Int,
    var liveType: Int
) : Parcelable {
    /**
     * These are body properties, so Parcelize does not write them and equals ignores them. After
     * unparceling they read 0.
     */
    var schoolPartyId = 0L
    var schoolRoomId = 0L
    //统计出入口类型
    var statisticsFromType = 0
}
