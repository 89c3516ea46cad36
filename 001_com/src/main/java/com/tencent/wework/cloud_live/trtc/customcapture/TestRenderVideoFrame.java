package com.tencent.wework.cloud_live.trtc.customcapture;

import android.view.TextureView;

/**
 * Custom render: draws one user's stream into a TextureView in place of the engine's own view.
 */
public class TestRenderVideoFrame {
    private final String mUserId;
    private final int mStreamType;
    private TextureView mRenderView;

    public TestRenderVideoFrame(String userId, int streamType) {
        mUserId = userId;
        mStreamType = streamType;
    }

    public void start(TextureView renderView) {
        mRenderView = renderView;
    }

    public void stop() {
        mRenderView = null;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getStreamType() {
        return mStreamType;
    }
}
