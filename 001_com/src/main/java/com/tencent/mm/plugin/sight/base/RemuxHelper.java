package com.tencent.mm.plugin.sight.base;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.utils.SightVideoJava;

import java.io.File;

/**
 * Decides whether a video should be re-encoded before it is sent, re-encodes it through the native
 * remuxer, and reads a video's size and length.
 */
public class RemuxHelper {
    private static final String TAG = "RemuxHelper";

    /** checkRemux: the video should be re-encoded. */
    public static final int REMUX_CODE_NEED_REMUX = -50006;
    /** checkRemux: the video can be sent as it is. */
    public static final int REMUX_CODE_NO_NEED = 0;

    private static final int MAX_SIDE = 1280;
    private static final int MAX_LENGTH = 100 * 1024 * 1024;
    private static final double MAX_DURATION_MS = 1200 * 1000;
    private static final int DEFAULT_FPS = 30;

    /**
     * A video to re-encode: the file, its size when known (0 otherwise), and the size, bit rate and
     * frame rate wanted.
     */
    public static class CompressRequest {
        public final String filePath;
        public final int srcWidth;
        public final int srcHeight;
        public final int destWidth;
        public final int destHeight;
        public final int videoBitrate;
        public final int videoFps;

        public CompressRequest(String filePath, int srcWidth, int srcHeight, int destWidth, int destHeight, int videoBitrate, int videoFps) {
            this.filePath = filePath;
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            this.destWidth = destWidth;
            this.destHeight = destHeight;
            this.videoBitrate = videoBitrate;
            this.videoFps = videoFps;
        }
    }

    public static class VideoInfo {
        /** Milliseconds. */
        public long duration;
        /** Bytes. */
        public long size;
        public int width;
        public int height;
    }

    /**
     * REMUX_CODE_NEED_REMUX when the video is bigger, longer or of a higher bit rate than a sent
     * video may be; else REMUX_CODE_NO_NEED.
     */
    public static int checkRemux(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return REMUX_CODE_NO_NEED;
        }
        int ret = new SightVideoJava.Builder()
                .setInputFile(path)
                .setOutWidth(MAX_SIDE)
                .setOutHeight(MAX_SIDE)
                .setOutMaxLength(MAX_LENGTH)
                .setOutMaxDuration(MAX_DURATION_MS)
                .setOutMaxBitrate(SightConstants.REMUXING_BIT_RATE)
                .build().shouldRemuxingJava();
        WwLog.d(TAG, "checkRemux", path, ret);
        return ret == 0 ? REMUX_CODE_NEED_REMUX : REMUX_CODE_NO_NEED;
    }

    /**
     * Re-encodes the video as asked, into a file beside it; the new file's path, or the input's when
     * re-encoding fails.
     */
    public static String remuxIfNeed(CompressRequest request) {
        if (request == null || TextUtils.isEmpty(request.filePath)) {
            return request == null ? null : request.filePath;
        }
        String outputPath = request.filePath + "_remux.mp4";
        int ret = new SightVideoJava.Builder()
                .setInputFile(request.filePath)
                .setOutputFile(outputPath)
                .setOutWidth(request.destWidth)
                .setOutHeight(request.destHeight)
                .setOutBitrate(request.videoBitrate > 0 ? request.videoBitrate : SightConstants.REMUXING_BIT_RATE)
                .setiPresetIndex(SightConstants.REMUXING_PRESET_INDEX)
                .setOutFrameRate(request.videoFps > 0 ? request.videoFps : DEFAULT_FPS)
                .build().remuxingJava();
        WwLog.i(TAG, "remuxIfNeed", request.filePath, ret);
        return ret >= 0 && new File(outputPath).exists() ? outputPath : request.filePath;
    }

    /**
     * Re-encodes the video when checkRemux says so, keeping its proportions with the longer side at
     * most 1280; the path of the video to send.
     */
    public static String remuxIfNeed(String path) {
        if (checkRemux(path) != REMUX_CODE_NEED_REMUX) {
            return path;
        }
        VideoInfo info = getVideoInfo(path);
        int width = info == null ? 0 : info.width;
        int height = info == null ? 0 : info.height;
        int longSide = Math.max(width, height);
        if (longSide > MAX_SIDE) {
            width = width * MAX_SIDE / longSide;
            height = height * MAX_SIDE / longSide;
        }
        return remuxIfNeed(new CompressRequest(path, info == null ? 0 : info.width, info == null ? 0 : info.height,
                width & ~1, height & ~1, SightConstants.REMUXING_BIT_RATE, DEFAULT_FPS));
    }

    /**
     * The video's length, file size and shown size (turned as it plays); null when it cannot be
     * read.
     */
    public static VideoInfo getVideoInfo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoInfo info = new VideoInfo();
            info.duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean turned = rotation == 90 || rotation == 270;
            info.width = turned ? height : width;
            info.height = turned ? width : height;
            info.size = new File(path).length();
            return info;
        } catch (Throwable t) {
            WwLog.w(TAG, "getVideoInfo", path, t);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
