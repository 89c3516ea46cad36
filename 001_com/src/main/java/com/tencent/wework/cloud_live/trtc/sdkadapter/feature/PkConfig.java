package com.tencent.wework.cloud_live.trtc.sdkadapter.feature;

/**
 * Whether the room is linked with another room.
 */
public class PkConfig {
    private boolean mConnected = false;

    public boolean isConnected() {
        return mConnected;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    public void reset() {
        mConnected = false;
    }
}
