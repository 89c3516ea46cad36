/*
 * Data class for a user's stream type plus available and hasVideo flags.
 */
package com.tencent.wework.cloud_live.trtc.anchor

data class VideoChangeModel(val userId: String, val streamType: Int, val available: Boolean, val hasVideo: Boolean)
