/*
 * Pairs one local TRTCQuality with a still-mutable ArrayList of remote qualities.
 */
package com.tencent.wework.cloud_live.trtc.anchor

import com.tencent.trtc.TRTCCloudDef

data class NetworkQualityModel(
    val localQuality: TRTCCloudDef.TRTCQuality,
    val remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>
)
