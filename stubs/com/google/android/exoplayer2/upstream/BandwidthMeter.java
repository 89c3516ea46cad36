package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for the ExoPlayer library's bandwidth estimate, in bits per second.
 */
public interface BandwidthMeter {
    long NO_ESTIMATE = -1;

    long getBitrateEstimate();
}
