package com.tencent.wework.common.capture;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;

import java.io.IOException;

/**
 * The size and encoder settings of one screen recording.
 *
 * <p>The screen is scaled down so that its long side is at most {@link #MAX_LONG_SIDE} pixels,
 * keeping the aspect ratio, with both sides rounded down to a multiple of 16 (what AVC encoders
 * accept everywhere). With {@link #useHardwardCodec} set, frames are encoded to H.264 by a
 * hardware encoder fed through its input surface; otherwise raw frames are read back instead.
 */
public class VideoConfig {
    private static final String TAG = "VideoConfig";

    public static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    public static final int MAX_LONG_SIDE = 1280;
    public static final int FRAME_RATE = 15;
    public static final int I_FRAME_INTERVAL_SECONDS = 2;
    /** Bits per pixel per frame used to size the bitrate. */
    private static final float BITS_PER_PIXEL = 0.15f;

    /** Encode with a hardware H.264 encoder (true) or hand out raw frames (false). */
    public static boolean useHardwardCodec = true;

    public final int width;
    public final int height;
    public final int densityDpi;
    public final int bitrate;
    public final MediaFormat mediaFormat;
    /** The encoder chosen for {@link #mediaFormat}, or null when none supports it. */
    @Nullable
    public final String codecName;

    public VideoConfig(int width, int height, int densityDpi) {
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
        this.bitrate = Math.max(500_000, (int) (width * height * FRAME_RATE * BITS_PER_PIXEL));
        this.mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SECONDS);
        this.codecName = useHardwardCodec ? findEncoder(mediaFormat) : null;
    }

    /** The config for the activity's screen, or null when the screen size is unknown. */
    @Nullable
    public static VideoConfig chooseBestConfig(Activity activity) {
        if (activity == null) {
            return null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        if (screenWidth <= 0 || screenHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, MAX_LONG_SIDE / (float) Math.max(screenWidth, screenHeight));
        int width = align16((int) (screenWidth * scale));
        int height = align16((int) (screenHeight * scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        VideoConfig config = new VideoConfig(width, height, metrics.densityDpi);
        Log.i(TAG, "chooseBestConfig", width, height, metrics.densityDpi, config.codecName);
        return config;
    }

    private static int align16(int value) {
        return value & ~15;
    }

    /** Creates (not configures) the chosen encoder; null when there is none or it fails to open. */
    @Nullable
    public MediaCodec createByCodecName() {
        if (codecName == null) {
            return null;
        }
        try {
            return MediaCodec.createByCodecName(codecName);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "createByCodecName failed", codecName, e);
            return null;
        }
    }

    @Nullable
    private static String findEncoder(MediaFormat format) {
        try {
            return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        } catch (RuntimeException e) {
            Log.w(TAG, "findEncoder failed", e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "VideoConfig{" + width + "x" + height + " dpi=" + densityDpi + " bitrate=" + bitrate
                + " codec=" + codecName + "}";
    }
}
