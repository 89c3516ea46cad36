/*
 * Data class holding a user id, stream type and mic status integer.
 */
package com.tencent.wework.cloud_live.trtc.anchor

data class LoadingVideoModel(val userId: String, val streamType: Int, val micStatus: Int)
