/*
 * Decides whether a picked video should be compressed and produces a smaller copy of it. Size
 * gates (needCompress by byte count or by MediaData) run first. A per-file check then reads
 * bitrate, width and height through MediaMetadataRetriever and the frame rate through
 * getFrameRate, and compares them against a 1.6 Mbit/s, 720x1280, 25 fps target. compressing2
 * encodes with VideoProcessor using the same metadata, scale and frame-rate cap, and on an
 * exception falls back to compressing, which drives the SightVideoJava remuxer.
 * getCompressVideoPath builds output paths under a cps_video directory, and copyMetaData carries
 * time-related tags over to the result.
 */
package com.tencent.wework.msg.utils;

import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.tencent.mm.plugin.sight.base.SightConstants;
import com.tencent.pbc.comm.NetStatusUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.statistics.SS;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jcodec.containers.mp4.boxes.MetaValue;
import org.jcodec.movtool.MetadataEditor;

public class CompressVideoHepler {
    private static final String TAG = "CompressVideoHepler";

    /**
     * Upper bound in bits per second, the unit METADATA_KEY_BITRATE reports; files above it need
     * compression, and encoder bitrates at or above it are clamped to it.
     */
    private static final int DEFAULT_COMPRESS_BITRATE = 1600000;
    /**
     * Frame-rate ceiling: higher rates trigger compression and are capped to it, while an unknown
     * rate of 0 counts as within it.
     */
    private static final int DEFAULT_COMPRESS_FRAME_RATE = 25;

    /**
     * Asks the SightVideoJava checker whether the file fits a 640x480, 100 MiB, 1200*1000 duration
     * profile; the result is true only when shouldRemuxingJava returns 0, and any other code gives
     * false.
     */
    public static boolean checkNeedRemux(final String path) {
        NetStatusUtil.is2G(WwUtil.APPLICATION_CONTEXT);
        final int checkRet = new SightVideoJava.Builder()
                .setInputFile(path)
                .setOutWidth(640)
                .setOutHeight(480)
                .setOutMaxLength(100 * 1024 * 1024)
                .setOutMaxDuration(1200 * 1000)
                .setOutBitrate(SightConstants.REMUXING_BIT_RATE)
                .build().shouldRemuxingJava();
        Log.d(TAG,
                "checkNeedRemux checkRet: ", checkRet, FileUtil.getFileSize(path));
        return checkRet == 0;
    }

    /**
     * Chooses output dimensions against a spec box, trying cases in order: unchanged when the
     * video already fits; unchanged when both sides are multiples of 16 within 16 of the spec;
     * exact halving; halving to multiples of 16 near the spec; and finally proportional scaling.
     * The input's orientation is kept throughout. E.g. 2560x1440 against 720x1280 halves to
     * 1280x720, while 1920x1080 reaches the last case and also gives 1280x720.
     */
    private static Point scale(int decoderOutputWidth, int decoderOutputHeight, int specWidth, int specHeight) {
        Log.d(TAG, "scale() called with: " +
                "decoderOutputWidth = [" + decoderOutputWidth + "], " +
                "decoderOutputHeight = [" + decoderOutputHeight + "], " +
                "specWidth = [" + specWidth + "], " +
                "specHeight = [" + specHeight + "]");
        Point point = new Point();
        // This compares by orientation, longer side against longer side and shorter against
        // shorter, so a landscape 1280x720 passes this test against 720x1280.
        if (Math.max(decoderOutputWidth, decoderOutputHeight) <= Math.max(specWidth, specHeight)
                && Math.min(decoderOutputWidth, decoderOutputHeight) <= Math.min(specWidth, specHeight)) {
            Log.i(TAG, "calc scale, small or equal to spec size");
            point.x = decoderOutputWidth;
            point.y = decoderOutputHeight;
            return point;
        }
        final int longLen = Math.max(decoderOutputWidth, decoderOutputHeight);
        final int shortLen = Math.min(decoderOutputWidth, decoderOutputHeight);
        final int specLong = Math.max(specWidth, specHeight);
        final int specShort = Math.min(specWidth, specHeight);
        // 按原始宽高的16取整除 跟 按指定宽高取整除16结果一样
        if (longLen % 16 == 0 && Math.abs(longLen - specLong) < 16 &&
                shortLen % 16 == 0 && Math.abs(shortLen - specShort) < 16) {
            Log.i(TAG, "calc scale, same len divide by 16, no need scale");
            point.x = decoderOutputWidth;
            point.y = decoderOutputHeight;
            return point;
        }
        // 针对横竖屏各种宽高比的二级缩放
        if (longLen / 2 == specLong && shortLen / 2 == specShort) {
            Log.i(TAG, "calc scale, double ratio");
            // Halving divides the real width and height with integer division, then bumps any odd
            // half up by one, so a side of 1442 becomes 721 and then 722.
            int w = decoderOutputWidth / 2;
            int h = decoderOutputHeight / 2;
            w = w % 2 == 0 ? w : w + 1;
            h = h % 2 == 0 ? h : h + 1;
            point.x = w;
            point.y = h;
            return point;
        }
        // 未按默认走16倍数
        if (longLen / 2 % 16 == 0 && Math.abs(longLen / 2 - specLong) < 16 &&
                shortLen / 2 % 16 == 0 && Math.abs(shortLen / 2 - specShort) < 16) {
            Log.i(TAG, "calc scale, double ratio divide by 16");
            // Same halving and even-rounding as the exact-half case, reached when half of each
            // side is a multiple of 16 lying within 16 of the matching spec side.
            int w = decoderOutputWidth / 2;
            int h = decoderOutputHeight / 2;
            w = w % 2 == 0 ? w : w + 1;
            h = h % 2 == 0 ? h : h + 1;
            point.x = w;
            point.y = h;
            return point;
        }

        int outputWidth;
        int outputHeight;
        // Keeps the aspect ratio by fixing the input's shorter side to the spec's shorter side and
        // scaling the longer one by the same factor, truncating toward zero; portrait 1080x1920
        // yields 720x1280, since 1920/(1080/720) = 1280.
        if (decoderOutputWidth < decoderOutputHeight) {
            outputWidth = Math.min(specWidth, specHeight);
            outputHeight = (int) (decoderOutputHeight / (decoderOutputWidth * 1.0 / outputWidth));
        } else {
            outputHeight = Math.min(specWidth, specHeight);
            outputWidth = (int) (decoderOutputWidth / (decoderOutputHeight * 1.0 / outputHeight));
        }
        // 为了满足mediacodec的兼容
        if (outputHeight % 2 != 0) {
            // Odd sizes are bumped up by one pixel, so a result can be one pixel larger than the
            // exact proportional size.
            outputHeight++;
        }
        if (outputWidth % 2 != 0) {
            outputWidth++;
        }

        Log.i(TAG, "calc scale, outputsize: %s %s", outputWidth, outputHeight);
        point.x = outputWidth;
        point.y = outputHeight;
        return point;
    }

    /**
     * Per-file check that returns true when the bitrate, either dimension or the frame rate
     * exceeds the target. If the metadata can't be read, width, height and bitrate stay 0, scale
     * returns 0x0 and all three tests pass, so only a frame rate above 25 can then make it true.
     */
    private static boolean needCompress(String videopath) {
        boolean ret = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int width = 0;
        int height = 0;
        int bitrate = 0;
        try {
            retriever.setDataSource(videopath);
            bitrate = getInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), 0);
            width = getInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            height = getInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
        } catch (Throwable e) {
            WwLog.log(4, TAG, "needCompress", e);
        } finally {
            try {
                retriever.release();
            } catch (Throwable e) {
            }
        }
        boolean isGoodBitrate = bitrate <= DEFAULT_COMPRESS_BITRATE;
        // 只要宽高都满足要求就不需要进行分辨率缩小。防止出现宽高里有一个特别长，另一个特别短的极端情况，这种视频做不好横竖屏缩放。
        Point point = scale(width, height, 720, 1280);
        // Width and height are compared with the scale result rather than the raw spec, so any
        // video that scale leaves unchanged counts as good, such as one fitting 720x1280 in either
        // orientation.
        boolean isGoodWidth = width <= point.x;
        boolean isGoodHeight = height <= point.y;
        boolean isGoodFPS = getFrameRate(videopath) <= DEFAULT_COMPRESS_FRAME_RATE;
        if (!isGoodBitrate || !isGoodWidth || !isGoodHeight || !isGoodFPS) {
            ret = true;
        }
        return ret;
    }

    /**
     * Encodes with VideoProcessor at the scaled size, with the bitrate clamped to 1.6 Mbit/s and
     * the frame rate capped at 25. It returns without writing anything when bitrate, width or
     * height is missing or non-positive. Any Exception while reading or encoding instead runs
     * compressing on the same paths. Progress goes only to the log, and the time around process()
     * is logged in whole seconds.
     */
    public static void compressing2(String videopath, String targetPath) {
        int bitrate = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videopath);
            String bitrateS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String widthS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            bitrate = getInt(bitrateS, 0);
            width = getInt(widthS, 0);
            height = getInt(heightS, 0);
            if (bitrate <= 0 || width <= 0 || height <= 0) {
                return;
            }
            if (bitrate <= 0 || bitrate >= DEFAULT_COMPRESS_BITRATE) {
                bitrate = DEFAULT_COMPRESS_BITRATE;
            }
            Point point = scale(width, height, 720, 1280);
            width = point.x;
            height = point.y;
            // A rate of 0, meaning unknown, is passed through unchanged; only rates above 25 are
            // lowered.
            int frameRate = getFrameRate(videopath);
            if (frameRate > DEFAULT_COMPRESS_FRAME_RATE) {
                frameRate = DEFAULT_COMPRESS_FRAME_RATE;
            }
            long startTime = System.currentTimeMillis();
            WwLog.i(TAG, "startcompressing2 startTime: " + startTime);
            VideoProcessor.processor(WwUtil.APPLICATION_CONTEXT)
                    .input(videopath)
                    .output(targetPath)
                    .outWidth(width)
                    .outHeight(height)
                    .bitrate(bitrate)
                    .frameRate(frameRate)
                    .progressListener(new VideoProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            WwLog.d(TAG, "compress progress: " + (progress * 100) + "%");
                        }
                    })
                    .process();

            long endTime = System.currentTimeMillis();
            WwLog.i(TAG, "compressing2 cost time: " + ((endTime - startTime) / 1000));
        } catch (Exception e) {
            WwLog.e(TAG, "compressing2  失败，降级到原有方案兜底", e);
            compressing(videopath, targetPath);
        } finally {
            // The retriever is released only after any fallback has run, and errors from release
            // are ignored.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tries METADATA_KEY_CAPTURE_FRAMERATE first on API 23 and above. A missing value, or text
     * Integer.decode rejects such as one with a decimal point, leaves 0 and falls back to
     * MediaExtractor. That fallback reads KEY_FRAME_RATE from tracks whose MIME type starts with
     * video/, and the last such track that has the key wins. Returns 0 when neither source gives a
     * rate.
     */
    private static int getFrameRate(String file) {
        int fps = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file);
                fps = getInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE), 0);
            } catch (Exception e) {
                WwLog.e(TAG, "MediaMetadataRetriever 获取帧率失败 ", e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }

        if (fps == 0) {
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(file);
                for (int i = 0; i < mediaExtractor.getTrackCount(); ++i) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mineType = format.getString(MediaFormat.KEY_MIME);
                    if (mineType.startsWith("video/")) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                    }
                }
            } catch (IOException e) {
                WwLog.d(TAG, "获取帧率失败 ", e);
            } finally {
                try {
                    mediaExtractor.release();
                } catch (Exception e) {
                }
            }
        }
        return fps;
    }


    /**
     * Fallback encoder through the SightVideoJava remuxer, using the same scale, 1.6 Mbit/s
     * bitrate clamp and 25 fps cap as compressing2. Returns false when bitrate, width or height is
     * missing or non-positive, or when anything throws. Otherwise it returns true once
     * remuxingJava returns, and its result code is only logged.
     */
    public static boolean compressing(final String videopath, final String targetPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int width = 0;
        int height = 0;
        int bitrate = 0;
        try {
            retriever.setDataSource(videopath);
            String bitrateS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String widthS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            bitrate = getInt(bitrateS, 0);
            width = getInt(widthS, 0);
            height = getInt(heightS, 0);
            if (bitrate > 0 && width > 0 && height > 0) {
                // A bitrate already below the ceiling is kept; one at or above it is replaced by
                // the ceiling, e.g. 4,000,000 becomes 1,600,000.
                if (bitrate > 0 && bitrate < DEFAULT_COMPRESS_BITRATE) {
                } else {
                    bitrate = DEFAULT_COMPRESS_BITRATE;
                }
                Point point = scale(width, height, 720, 1280);
                width = point.x;
                height = point.y;
                final int frameRate = getFrameRate(videopath);
                // Takes the smaller of the measured rate and 25, so 30 becomes 25 and an unknown 0
                // stays 0.
                final int fpsParam = frameRate < DEFAULT_COMPRESS_FRAME_RATE ? frameRate : DEFAULT_COMPRESS_FRAME_RATE;

                long startTime = System.currentTimeMillis();
                WwLog.i(TAG, "compressing startTime: " + startTime);

                final int com_ret = new SightVideoJava.Builder()
                        .setInputFile(videopath).setOutputFile(targetPath)
                        .setOutWidth(width).setOutHeight(height).setOutBitrate(bitrate)
                        .setiPresetIndex(SightConstants.REMUXING_PRESET_INDEX)
                        .setiTuneIndex(8)
                        .setiProfileIndex(2)
                        .setjCRF(18.0F)
                        .setOutFrameRate(fpsParam)
                        // 限制 qp 范围 0~51
                        .setMinqp(0)
                        .setMaxqp(51)
                        .build().remuxingJava();
                long endTime = System.currentTimeMillis();
                WwLog.i(TAG, "compressing cost time: " + ((endTime - startTime) / 1000));

                Log.d(TAG, "compressing after ret: ", com_ret, bitrate, width, height,
                        FileUtil.getFileSize(videopath), FileUtil.getFileSize(targetPath));

                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            Log.e(TAG, "retrieve video information failed. ", e.getMessage());
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Parses with Integer.decode, so hex forms such as 0x1F and leading-zero octal such as 010
     * (giving 8) are accepted. Null, empty or unparsable text returns defaultV, and an unparsable
     * value also logs the exception.
     */
    public static int getInt(String integerStr, int defaultV) {
        try {
            return integerStr != null && integerStr.length() > 0 ? Integer.decode(integerStr).intValue() : defaultV;
        } catch (NumberFormatException e) {
            Log.e(TAG, e);
            return defaultV;
        }
    }

    /**
     * True only for one exact manufacturer and model pair, compared case-sensitively; a null from
     * WwUtil gives false.
     */
    public static boolean isDeviceInNoCompressWhiteList() {
        String manufaturer = WwUtil.getManufaturer();
        String model = WwUtil.getModel();
        boolean result = false;
        if (manufaturer != null && manufaturer.equals("smartisan") && model != null && model.equals("OS105")) {
            result = true;
        }

        Log.i(TAG, "CompressVideoHepler.isDeviceInNoCompressWhiteList", result);

        return result;
    }

    /**
     * Reads the source's metadata with ImageMetadataReader and copies every tag whose name
     * contains time, in any letter case, into the target's MP4 keyed metadata as a string holding
     * the tag's description, then saves the target. Any exception, including an unreadable source,
     * is logged and swallowed.
     */
    public static void copyMetaData(String source, String target) {
        try {
            File covertedFile = new File(source);
            MetadataEditor editor = MetadataEditor.createFrom(new File(target));
            Map<String, MetaValue> tags = editor.getKeyedMeta();
            Metadata metadata = ImageMetadataReader.readMetadata(covertedFile);
            for (Directory dir : metadata.getDirectories()) {
                for (Tag tag : dir.getTags()) {
                    String tagName = tag.getTagName();
                    if (tagName.toLowerCase().contains("time")) {
                        tags.put(tagName, MetaValue.createString(tag.getDescription()));
                    }
                }
            }
            editor.save(true);
        } catch (Exception e) {
            WwLog.i(TAG, "save exif fail", e);
        }
    }

    public static final String getCompressVideoPath() {
        String dir = FileUtil.getRootSubDirPath("cps_video");
        return dir;
    }

    /**
     * Takes the text after the last dot as the extension and replaces .ext in the file name with
     * _cps.mp4, or appends _out.mp4 when there is no dot; /x/clip.mov gives clip_cps.mp4. The name
     * is joined to the cps_video directory with concat, adding no separator, and the directory is
     * created if missing. Returns an empty string when the directory path is null or empty.
     */
    public static String getCompressVideoPath(final String oriVideoPath) {
        String[] ss = oriVideoPath.split("\\.");
        String ext = "";
        if (ss != null) {
            if (ss.length > 1) {
                ext = ss[ss.length - 1];
            }
        }
        String inNameWithoutFilePath = oriVideoPath.substring(oriVideoPath.lastIndexOf(File.separator) + 1, oriVideoPath.length());
        String outName;
        if (ext.length() > 0) {
            outName = inNameWithoutFilePath.replace("." + ext, "_cps.mp4");
        } else {
            outName = inNameWithoutFilePath.concat("_out.mp4");
        }

        String outDir = getCompressVideoPath();
        if (outDir != null && outDir.length() > 0) {
            File f = new File(outDir);
            if (f != null && !f.exists()) {
                f.mkdirs();
            }
            return outDir.concat(outName);
        } else {
            return "";
        }
    }

    /**
     * Size gate only: true for sizes from 5 MiB (5,242,880 bytes) up to 1000 MiB (1,048,576,000
     * bytes), both ends inclusive, unless the device is on the no-compress list. The size is
     * recorded through SS before any check.
     */
    public static boolean needCompress(long videoSize) {
        SS.addCommonRecordByVid(80000118, "send_video", String.valueOf(videoSize));
        if (videoSize < 5 * 1024 * 1024) {
            Log.w(TAG, "needCompress data.mSize < 3 * 1024*1024 ", videoSize);
            return false;
        } else if (videoSize > 1000 * 1024 * 1024) {
            Log.w(TAG, "needCompress data.mSize > 1000*1024*1024 ", videoSize);
            return false;
        } else {
            if (isDeviceInNoCompressWhiteList()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Applies the same size and device gates as the byte-count overload to data.mSize, then lets
     * the metadata check on data.mVideoPath decide. Null data returns false without a stats
     * record.
     */
    public static boolean needCompress(final CustomAlbumEngine.MediaData data) {
        if (data == null) {
            Log.w(TAG, "needCompress data is null");
            return false;
        }
        SS.addCommonRecordByVid(80000118, "send_video", String.valueOf(data.mSize));
        if (data.mSize < 5 * 1024 * 1024) {
            Log.w(TAG, "needCompress data.mSize < 5 * 1024*1024 ", data.mSize);
            return false;
        } else if (data.mSize > 1000 * 1024 * 1024) {
            Log.w(TAG, "needCompress data.mSize > 1000*1024*1024 ", data.mSize);
            return false;
        } else {
            if (isDeviceInNoCompressWhiteList()) {
                return false;
            }
            return needCompress(data.mVideoPath);
        }
    }
}
