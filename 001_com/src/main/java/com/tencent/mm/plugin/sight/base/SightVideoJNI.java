package com.tencent.mm.plugin.sight.base;

/**
 * Front of the native video remuxer (the wechatsight libraries that SightVideoJava loads).
 */
public class SightVideoJNI {

    /**
     * Re-encodes the input video into the output file at the given size, bit rate and frame rate;
     * a negative result is an error.
     */
    public static native int remuxingVFS(String inputFile, String outputFile, int outWidth, int outHeight, int outBitrate,
                                         int iPresetIndex, int iTuneIndex, int iProfileIndex, float jCRF, float outFrameRate,
                                         byte[] dscpValue, int dscpValueLen, boolean lookahead, int minqp, int maxqp);

    /**
     * 0 when the video exceeds the given size, length, duration or bit rate and should be
     * re-encoded.
     */
    public static native int shouldRemuxingVFS(String inputFile, int outWidth, int outHeight, int outMaxLength,
                                               double outMaxDuration, int outMaxBitrate);
}
