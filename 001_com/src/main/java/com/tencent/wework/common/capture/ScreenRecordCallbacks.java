/*
 * Receives recorder state changes and each frame's data, either encoded output or raw pixels, with
 * the frame size.
 */
package com.tencent.wework.common.capture;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface ScreenRecordCallbacks {

    void onStateChanged();

    void onSampleDataAvailable(ByteBuffer encodedData, MediaCodec.BufferInfo info, int width, int height);
}
