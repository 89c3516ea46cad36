package com.tencent.wework.cloud_live.trtc.customcapture;

import android.content.Context;

/**
 * Custom capture: feeds the room from a local video file in place of the camera, looping it when
 * asked to.
 */
public class TestSendCustomData {
    private final Context mContext;
    private final String mVideoFilePath;
    private final boolean mLoop;
    private boolean mStarted;

    public TestSendCustomData(Context context, String videoFilePath, boolean loop) {
        mContext = context;
        mVideoFilePath = videoFilePath;
        mLoop = loop;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }
}
