/*
 * Builds the TRTC video encoder parameters for a live session from encode settings sent by the
 * server. It falls back to locally configured parameters from TrtcConfig when no settings are sent
 * or when building the parameters throws. It also maps each accepted resolution code to a fixed
 * float ratio, and any other code to 1f.
 */
package com.tencent.wework.cloud_live.trtc.utils

import com.tencent.android.support.util.Log
import com.tencent.trtc.TRTCCloudDef
import com.tencent.wework.cloud_live.trtc.config.TrtcConfig
import com.tencent.wework.foundation.model.pb.GroupliveCgi

object LiveParamUtil {
    private const val TAG = "LiveParamUtil"

    @JvmOverloads
    fun convert2TrtcParam(
        srcParam: GroupliveCgi.LiveTRTCEncodeParam?,
        isRoleAnchor: Boolean,
        isVertical: Boolean = true
    ): TRTCCloudDef.TRTCVideoEncParam {
        Log.d(TAG, "convert2TrtcParam", isRoleAnchor, isVertical)

        // These default parameters come from getSubParams when isRoleAnchor is true and from
        // getHostParams otherwise, both chosen by isVertical. They are returned unchanged when
        // srcParam is null or when copying its fields throws.
        val subParams = if (isRoleAnchor) {
            TrtcConfig.getSubParams(isVertical)
        } else {
            TrtcConfig.getHostParams(isVertical)
        }

        if (srcParam == null) return subParams

        // These are the resolution codes accepted from the server, and each one also has a case in
        // getRadioByResolution.
        val list = listOf(
            3, 1, 3, 5, 7, 50, 52,
            54, 56, 58, 60, 62, 64,
            100, 102, 104, 106, 108,
            110, 112
        )

        return try {

            TRTCCloudDef.TRTCVideoEncParam().apply {
                enableAdjustRes = srcParam.enableAdjustRes
                videoBitrate = srcParam.videoBitrate
                videoFps = srcParam.videoFps
                videoResolution = srcParam.videoResolution
                // The mode is set from isVertical rather than taken from the server, so vertical
                // gives 1 and horizontal gives 0.
                videoResolutionMode = if (isVertical) 1 else 0
                //服务端下发分辨率不合法
                if (!list.contains(srcParam.videoResolution)) {
                    Log.d(TAG, "setServerVideoConfig, param invalid")
                    // An unaccepted code such as 9 replaces both resolution and bitrate: anchors
                    // get 112 with 1600 and everyone else gets 5 with 200. Fps and enableAdjustRes
                    // keep the server's values.
                    if (isRoleAnchor) {
                        videoResolution = 112
                        videoBitrate = 1600
                    } else {
                        videoResolution = 5
                        videoBitrate = 200
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, e)
            subParams
        }
    }

    /**
     * Returns the float paired with a resolution code from the accepted list. Codes 1, 3, 5 and 7
     * and any unlisted code give 1f; for example, 102 gives 0.5625f.
     */
    fun getRadioByResolution(resolution: Int): Float {
        return when (resolution) {
            1 -> 1f
            3 -> 1f
            5 -> 1f
            7 -> 1f
            50 -> 1.375f
            52 -> 0.75f
            54 -> 0.7777778f
            56 -> 0.75f
            58 -> 0.76f
            60 -> 0.76666665f
            62 -> 0.75f
            64 -> 0.75f
            100 -> 0.54545456f
            102 -> 0.5625f
            104 -> 0.5714286f
            106 -> 0.56666666f
            108 -> 0.575f
            110 -> 0.56666666f
            112 -> 0.5625f
            else -> 1f
        }
    }
}
