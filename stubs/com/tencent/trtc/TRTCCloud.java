package com.tencent.trtc;

import android.content.Context;

/**
 * Stand-in for the real-time audio and video SDK's engine (a media engine that is not available
 * here). View and encoder settings are accepted and have no effect; a snapshot answers with no
 * bitmap.
 */
public class TRTCCloud {
    private static TRTCCloud instance;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setGSensorMode(int mode) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setRemoteViewRotation(String userId, int rotation) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setVideoEncoderRotation(int rotation) {
    }

    public void stopLocalAudio() {
    }

    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        if (listener != null) {
            listener.onSnapshotComplete(null);
        }
    }
}
