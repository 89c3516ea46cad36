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

    public void setListener(TRTCCloudListener listener) {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
    }

    public void exitRoom() {
    }

    public void switchRole(int role) {
    }

    public void startLocalPreview(boolean frontCamera, com.tencent.rtmp.ui.TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void switchCamera() {
    }

    public void setSystemVolumeType(int type) {
    }

    public void setAudioRoute(int route) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void enableAudioEarMonitoring(boolean enable) {
    }

    public void setBeautyStyle(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
    }

    public void startRemoteView(String userId, com.tencent.rtmp.ui.TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void startRemoteSubStreamView(String userId, com.tencent.rtmp.ui.TXCloudVideoView view) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }
}
