package com.tencent.mm.plugin.appbrand.jsapi.video.player.advance

import com.google.android.exoplayer2.upstream.BandwidthMeter

/**
 * A bandwidth estimate that a new track selection starts over from.
 */
open class AdvanceBandwidthMeter : BandwidthMeter {
    @Volatile
    private var bitrateEstimate: Long = BandwidthMeter.NO_ESTIMATE

    override fun getBitrateEstimate(): Long = bitrateEstimate

    fun resetBizrateEstimate() {
        bitrateEstimate = BandwidthMeter.NO_ESTIMATE
    }
}
