/*
 * Holds per-user TRTCVolumeInfo entries in an ArrayList plus one total volume.
 */
package com.tencent.wework.cloud_live.trtc.anchor

import com.tencent.trtc.TRTCCloudDef

data class VolumeModel(val userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, val totalVolume: Int)
