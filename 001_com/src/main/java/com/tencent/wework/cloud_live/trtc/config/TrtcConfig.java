/*
 * Supplies video encoder parameters for TRTC streams. Each getter returns the shared static
 * override when one is set, and otherwise builds a fresh object with fixed fallback values.
 */
package com.tencent.wework.cloud_live.trtc.config;

import com.tencent.trtc.TRTCCloudDef;

public class TrtcConfig {
    /**
     * When non-null, getHostParams returns it as is, so its own resolution mode wins over the
     * argument.
     */
    public static TRTCCloudDef.TRTCVideoEncParam hostEncParam;
    /**
     * Override read by both getSubParams and getTestParams.
     */
    public static TRTCCloudDef.TRTCVideoEncParam subEncParam;


    public static TRTCCloudDef.TRTCVideoEncParam getHostParams(boolean resolutionModeSelect) {
        if (hostEncParam != null) {
            return hostEncParam;
        }

        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = 112;
        param.videoFps = 15;
        param.videoBitrate = 1600;
        // true selects mode 1 and false mode 0; this applies only to newly built objects.
        param.videoResolutionMode = resolutionModeSelect ? 1 : 0;
        // A new object on each call, so changing it does not affect later calls.
        return param;
    }

    public static TRTCCloudDef.TRTCVideoEncParam getSubParams(boolean resolutionModeSelect) {
        if (subEncParam != null) {
            return subEncParam;
        }
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = 5;
        param.videoFps = 15;
        param.videoBitrate = 200;
        param.videoResolutionMode = resolutionModeSelect ? 1 : 0;
        return param;
    }


    public static TRTCCloudDef.TRTCVideoEncParam getTestParams(boolean resolutionModeSelect) {
        if (subEncParam != null) {
            return subEncParam;
        }
        // Same frame rate and bitrate as the sub-stream fallback; only the resolution value
        // differs.
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = 104;
        param.videoFps = 15;
        param.videoBitrate = 200;
        param.videoResolutionMode = resolutionModeSelect ? 1 : 0;
        return param;
    }
}
