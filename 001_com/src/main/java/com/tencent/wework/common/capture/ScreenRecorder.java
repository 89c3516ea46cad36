/*
 * Wraps a MediaProjection capture. The constructor gets a projection from a granted permission
 * result and picks a VideoConfig. start and stop only subscribe to and publish events on a
 * ScreenCaptureThread, and the real work runs in onScreenCaptureStart and onScreenCaptureStop.
 * Setup builds an EGLRender, fed through an encoder input surface when hardware coding is on. When
 * the renderer is ready, a virtual display mirrors the screen into it and the encoder starts.
 * Encoded buffers, or raw captured frames in software mode, go to the weakly held callback with
 * the configured width and height.
 */
package com.tencent.wework.common.capture;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * 屏幕录制器，由它来负责启动和停止录屏
 */
public class ScreenRecorder implements ScreenCaptureThread.ICallbacks {
    private static final String TAG = "ScreenRecorder";
    private final MediaProjectionManager mediaProjectionManager;

    @Nullable
    private VideoConfig videoConfig;

    @Nullable
    private MediaProjection mediaProjection;
    // 视频编码器，仅在使用硬件编码时创建
    @Nullable
    private MediaCodec videoEncoder = null;

    // 录屏线程
    private ScreenCaptureThread captureThread = new ScreenCaptureThread();

    /**
     * Held weakly so the recorder does not keep its listener alive; every delivery skips silently
     * when this is null (before setCallback) or has been cleared.
     */
    private WeakReference<ScreenRecordCallbacks> callback;

    /**
     * Non-null from setup until releaseVideo; together with mediaProjection it decides isRunning.
     */
    private EGLRender eglRender;

    //构造器
    ScreenRecorder(Activity activity, Intent data) {
        mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(
                android.content.Context.MEDIA_PROJECTION_SERVICE
        );
        // RESULT_OK is passed unconditionally, so the data intent must come from a granted capture
        // request.
        mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
        //选择配置
        videoConfig = VideoConfig.chooseBestConfig(activity);
    }

    public ScreenRecorder setCallback(ScreenRecordCallbacks callback) {
        this.callback = new WeakReference<>(callback);
        return this;
    }

    public void start() {
        captureThread.subscribe(this).publish(ScreenCaptureThread.Event.START);
    }

    public void stop() {
        captureThread.subscribe(this).publish(ScreenCaptureThread.Event.STOP);
    }


    private void setUpVideoEncoder() {

        // Each missing prerequisite aborts by publishing STOP, whose handler releases whatever was
        // already set up.
        if (null == mediaProjection) {
            stop();
            return;
        }

        if (null == this.videoConfig) {
            stop();
            return;
        }

        // In hardware mode the encoder reads frames from its input surface and returns output
        // through the async callback; in software mode the renderer has no output surface and
        // hands pixels to onCutScreen.
        if (VideoConfig.useHardwardCodec) {
            videoEncoder = videoConfig.createByCodecName();
            if (null == videoEncoder) {
                stop();
                return;
            }

            // No output surface or crypto is given, because encoded data is read from output
            // buffers in muxVideo.
            videoEncoder.configure(videoConfig.mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoEncoder.setCallback(new MediaCodec.Callback() {

                // Counters for a rough fps log: output buffers are counted per 5000 ms slot of
                // uptime, and the count is divided by 5 seconds when the slot changes, so 150
                // buffers in one slot logs fps=30.
                private long timeslot = 0;
                private long fps = 0;
                private final long interval = 5 * 1000;
                private final long NSeconds = interval / 1000;

                @Override
                public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                    android.util.Log.w(TAG, "onInputBufferAvailable");
                }

                @Override
                public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                    long now = SystemClock.uptimeMillis();
                    // now / interval is the slot index; for example uptime 12345 ms gives slot 2,
                    // and 15000 ms moves to slot 3.
                    if (now / interval == timeslot) {
                        fps += 1;
                    } else {
                        android.util.Log.w(TAG, "onOutputBufferAvailable fps=" + fps / NSeconds);
                        timeslot = now / interval;
                        fps = 0;
                    }
                    muxVideo(index, info);
                }

                @Override
                public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                    android.util.Log.w(TAG, "onError", e);
                    // Any codec error ends the whole recording, not only the encoder.
                    stop();
                }

                @Override
                public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                    android.util.Log.w(TAG, "onOutputFormatChanged");
                }
            });

            // The input surface has to be created after configure and before start; the renderer
            // draws captured frames into it.
            Surface inputSurface = videoEncoder.createInputSurface();
            eglRender = new EGLRender(inputSurface, videoConfig.width, videoConfig.height, 7);
        } else {
            eglRender = new EGLRender(null, videoConfig.width, videoConfig.height, 7);
        }

        eglRender.setCallBack(new EGLRender.onFrameCallBack() {
            @Override
            public void onCutScreen(ByteBuffer bitmap) {
                if (null == callback || null == callback.get()) return;
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // Raw frames carry flags -1 and an otherwise empty BufferInfo, unlike encoder
                // output, whose info comes from the codec.
                info.flags = -1;
                callback.get().onSampleDataAvailable(bitmap, info, videoConfig.width, videoConfig.height);
            }

            @Override
            public void onReady() {
                // The virtual display and encoder start run on the main thread once the renderer
                // is ready. Exceptions here are printed and stop the recording.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The virtual display mirrors the screen at the configured size and
                            // density into the renderer's decode surface; the returned
                            // VirtualDisplay is not kept.
                            mediaProjection.createVirtualDisplay("ScreenRecorder", videoConfig.width, videoConfig.height, videoConfig.densityDpi,
                                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                                    eglRender.getDecodeSurface(), new VirtualDisplay.Callback() {
                                    },
                                    null);
                            // The encoder starts only after the display exists, and it is null in
                            // software mode.
                            if (videoEncoder != null) {
                                videoEncoder.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stop();
                        }
                    }
                });
            }

            @Override
            public void onUpdate() {
            }
        });

        eglRender.start();
    }

    private void releaseVideo() {
        // Each resource is nulled after release, so a repeated STOP skips it and isRunning turns
        // false.
        if (null != mediaProjection) {
            this.mediaProjection.stop();
            this.mediaProjection = null;
        }

        if (null != videoEncoder) {
            this.videoEncoder.stop();
            this.videoEncoder.release();
            this.videoEncoder = null;
        }

        if (null != eglRender) {
            this.eglRender.stop();
            this.eglRender = null;
        }
    }

    private void muxVideo(int index, MediaCodec.BufferInfo info) {
        // A buffer that arrives after releaseVideo finds no encoder and is dropped without being
        // released.
        if (null == this.videoEncoder) return;
        //获取到编码后的数据
        ByteBuffer encodedData = this.videoEncoder.getOutputBuffer(index);
        writeSampleData(encodedData, info);
        //处理完成
        this.videoEncoder.releaseOutputBuffer(index, false);
    }

    private void writeSampleData(final ByteBuffer buffer, MediaCodec.BufferInfo info) {
        Log.d(TAG, "writeSampleData flag:" + info.flags + " len:" + info.size);
        if (null == callback || null == callback.get()) return;
        callback.get().onSampleDataAvailable(buffer, info, videoConfig.width, videoConfig.height);
    }

    @Override
    public void onScreenCaptureStart() {
        setUpVideoEncoder();
        // Published as the current recorder after setup returns, including when setup aborted
        // early with stop.
        ScreenCaptureManager.recorder = this;
        if (null == callback || null == callback.get()) return;
        callback.get().onStateChanged();
    }

    @Override
    public void onScreenCaptureStop() {
        releaseVideo();
        ScreenCaptureManager.recorder = this;
        if (null == callback || null == callback.get()) return;
        callback.get().onStateChanged();
    }

    boolean isRunning() {
        return null != this.mediaProjection && null != this.eglRender;
    }
    /**
     * The change takes effect only in hardware mode while the encoder exists; otherwise the call
     * does nothing.
     */
    public void setCodecBitrate(int bitrate) {
        if (null != videoEncoder) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            videoEncoder.setParameters(params);
        }
    }

    public void setCodecForcedKeyFrame() {
        if (null != videoEncoder) {
            Bundle params = new Bundle();
            // Asks the running encoder to produce a key frame soon; with no encoder, nothing
            // happens.
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            videoEncoder.setParameters(params);
        }
    }
}
