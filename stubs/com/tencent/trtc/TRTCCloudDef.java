package com.tencent.trtc;

/**
 * Stand-in for the real-time audio and video SDK's definitions: constants and parameter records.
 */
public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_LIVE = 1;

    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_VIDEO_ROTATION_0 = 0;
    public static final int TRTC_VIDEO_ROTATION_90 = 1;

    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    public static final int TRTC_GSENSOR_MODE_DISABLE = 0;

    public static final int TRTC_QUALITY_Bad = 4;

    public static final int TRTCSystemVolumeTypeAuto = 0;

    /** Who enters which room. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role = TRTCRoleAnchor;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /** How video is encoded. */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public boolean enableAdjustRes;
    }

    /** The network quality of one user. */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /** The speaking volume of one user. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    /** One stream placed in the mixed picture. */
    public static class TRTCMixUser {
        public String userId;
        public String roomId;
        public int streamType;
        public boolean pureAudio;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
    }

    /** How the cloud mixes the room's streams into one. */
    public static class TRTCTranscodingConfig {
        public int appId;
        public int bizId;
        public int videoWidth;
        public int videoHeight;
        public int videoFramerate;
        public int videoGOP;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public java.util.ArrayList<TRTCMixUser> mixUsers = new java.util.ArrayList<>();
    }
}
