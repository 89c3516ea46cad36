/*
 * Data class pairing a user id with that user's available flag.
 */
package com.tencent.wework.cloud_live.trtc.anchor

data class UserAvailableModel(val userId: String, val available: Boolean)
