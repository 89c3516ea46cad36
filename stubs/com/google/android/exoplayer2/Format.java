package com.google.android.exoplayer2;

/**
 * Stand-in for the ExoPlayer library's media format: bitrate and video size, NO_VALUE where
 * unknown.
 */
public final class Format {
    public static final int NO_VALUE = -1;

    public final int bitrate;
    public final int width;
    public final int height;

    public Format(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
