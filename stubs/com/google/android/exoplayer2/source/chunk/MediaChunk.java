package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;

/**
 * Stand-in for the ExoPlayer library's media chunk: a piece of media in one format, with its
 * start and end times in microseconds.
 */
public abstract class MediaChunk {
    public final Format trackFormat;
    public final long startTimeUs;
    public final long endTimeUs;

    protected MediaChunk(Format trackFormat, long startTimeUs, long endTimeUs) {
        this.trackFormat = trackFormat;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
