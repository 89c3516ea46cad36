package com.tencent.trtc;

import android.graphics.Bitmap;

/**
 * Stand-in for the real-time audio and video SDK's listeners: the room callbacks (the stand-in engine
 * sends none) and the snapshot one.
 */
public class TRTCCloudListener {

    public interface TRTCSnapshotListener {
        void onSnapshotComplete(Bitmap bitmap);
    }

    public void onEnterRoom(long elapsed) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, android.os.Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, android.os.Bundle extraInfo) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onUserVoiceVolume(java.util.ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }

    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
    }

    public void onDisConnectOtherRoom(int errCode, String errMsg) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, java.util.ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onAudioEffectFinished(int effectId, int code) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    public void onRecvSEIMsg(String userId, byte[] data) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }
}
