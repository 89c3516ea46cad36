/*
 * Adaptive video track selection for ExoPlayer that picks a format from a track group according to
 * the bandwidth meter's estimate, with buffer-based limits on when it switches. The constructor
 * makes a first pick without checking the blacklist. The player then calls updateSelectedTrack
 * repeatedly; it recomputes the ideal index and may keep the current one depending on how much is
 * buffered. evaluateQueueSize uses the same ideal index to decide how many queued chunks to keep.
 * The mutable state is selectedIndex and reason, and Factory carries the configuration used to
 * build each instance.
 */
package com.tencent.mm.plugin.appbrand.jsapi.video.player.advance

import android.os.SystemClock
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.trackselection.BaseTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.tencent.mm.sdk.platformtools.Log

/** @suppress */
class AdvanceTrackSelection
@JvmOverloads
constructor(
	group: TrackGroup,
	tracks: IntArray,
	private val bandwidthMeter: BandwidthMeter,
	private val maxInitialBitrate: Int = DEFAULT_MAX_INITIAL_BITRATE,
	minDurationForQualityIncreaseMs: Long = DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS.toLong(),
	maxDurationForQualityDecreaseMs: Long = DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS.toLong(),
	minDurationToRetainAfterDiscardMs: Long = DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS.toLong(),
	private val bandwidthFraction: Float = DEFAULT_BANDWIDTH_FRACTION
) : BaseTrackSelection(
	/* group */
	group,
	/* tracks */
	tracks.copyOf()
) {

	// Durations are given in milliseconds but compared with microsecond buffer and chunk times, so
	// the default 10000 ms becomes 10,000,000 us.
	private val minDurationForQualityIncreaseUs: Long = minDurationForQualityIncreaseMs * 1000L

	private val maxDurationForQualityDecreaseUs: Long = maxDurationForQualityDecreaseMs * 1000L

	private val minDurationToRetainAfterDiscardUs: Long = minDurationToRetainAfterDiscardMs * 1000L

	private var selectedIndex: Int = 0

	private var reason: Int = 0

	// If the meter is an AdvanceBandwidthMeter, its estimate is reset before the first pick is
	// made; any other meter is used as it is.
	init {
		(bandwidthMeter as? AdvanceBandwidthMeter)?.resetBizrateEstimate()

		// -1 means no blacklist check is done
		selectedIndex = determineIdealSelectedIndex(nowMs = -1L)

		reason = C.SELECTION_REASON_INITIAL
	}

	override fun updateSelectedTrack(bufferedDurationUs: Long) {
		val nowMs: Long = SystemClock.elapsedRealtime()

		// Stash the current selection, then make a new one.
		val currentSelectedIndex = selectedIndex
		selectedIndex = determineIdealSelectedIndex(nowMs)

		if (selectedIndex != currentSelectedIndex) {
			// A blacklisted current track is left at once, whatever the buffer holds; the
			// hold-back rules below apply only to a usable current track.
			if (!isBlacklisted(currentSelectedIndex, nowMs)) {
				// Revert back to the current selection if conditions are not suitable for switching.
				val currentFormat = getFormat(currentSelectedIndex)
				val selectedFormat = getFormat(selectedIndex)

				// With the defaults, an 8 s buffer is under the 10 s minimum, so an up-switch is
				// refused; a 30 s buffer is at least 25 s, so a down-switch is deferred.
				if (selectedFormat.bitrate > currentFormat.bitrate && bufferedDurationUs < minDurationForQualityIncreaseUs) {
					Log.i(TAG, "[TRACE_ADAPTIVE] updateSelectedTrack < selectIndex = $selectedIndex, bufferedDurationUs = $bufferedDurationUs, min = $minDurationForQualityIncreaseUs")
					// The selected track is a higher quality, but we have insufficient buffer to safely switch up.
					// Continue selecting the current track.
					selectedIndex = currentSelectedIndex
				} else if (selectedFormat.bitrate < currentFormat.bitrate && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
					Log.i(TAG, "[TRACE_ADAPTIVE] updateSelectedTrack > selectIndex = $selectedIndex, bufferedDurationUs = $bufferedDurationUs")
					// The selected track is a lower quality, but we have sufficient buffer to defer switching down.
					// Continue selecting the current track.
					selectedIndex = currentSelectedIndex
				}
			}
			// If we adopted a different track, make a note of it.
			if (selectedIndex != currentSelectedIndex) {
				// The reason changes only when the track actually changed, so a held selection
				// keeps its earlier reason, and it stays INITIAL until the first real switch.
				reason = C.SELECTION_REASON_ADAPTIVE
			}
		}

		Log.i(TAG, "[TRACE_ADAPTIVE] updateSelectedTrack selectIndex = $selectedIndex")
	}

	//暴露最新一帧选择的Format
	fun getSelectFormat(): Format {
		return getFormat(selectedIndex)
	}

	override fun getSelectedIndex(): Int {
		return selectedIndex
	}

	override fun getSelectionReason(): Int {
		return reason
	}

	override fun getSelectionData(): Any? {
		return null
	}

	// Returns how many queued chunks to keep, counted from the front of the queue. For example,
	// take a 25 s retain threshold and a last chunk ending 30 s ahead. A chunk starting 26 s ahead
	// at 854x480 is the first match if its bitrate is below the ideal format's bitrate and the
	// ideal height is 720. Its index is returned, so that chunk and every later one are dropped.
	override fun evaluateQueueSize(playbackPositionUs: Long, queue: MutableList<out MediaChunk>): Int {
		if (queue.isEmpty()) {
			return 0
		}

		val queueSize = queue.size
		val lastChunk = queue[queueSize - 1]
		val durationBeforeThisSegmentUs = lastChunk.endTimeUs - playbackPositionUs

		//缓存的时间小于剔除最小时长，需要全部保留
		if (durationBeforeThisSegmentUs < minDurationToRetainAfterDiscardUs) {
			return queueSize
		}

		val idealSelectedIndex = determineIdealSelectedIndex(SystemClock.elapsedRealtime())
		val idealFormat = getFormat(idealSelectedIndex)

		for (i in 0 until queueSize) {
			val chunk = queue[i]
			val format = chunk.trackFormat
			val durationBeforeThisSegmentUs2 = chunk.startTimeUs - playbackPositionUs

			//播放和已缓存过的片段时常不小于需要保留的时长
			if (durationBeforeThisSegmentUs2 >= minDurationToRetainAfterDiscardUs) {

				//切片选择的比特率低于预测的比特率
				if (format.bitrate < idealFormat.bitrate) {

					//切片的分辨率满足720p
					if ((format.height != Format.NO_VALUE && format.height < 720)
					&& (format.width != Format.NO_VALUE && format.width < 1280)
					//切片的分辨率低于预测的分辨率
					&& format.height < idealFormat.height) {
						return i
					}
				}
			}
		}
		return queueSize
	}

	// BaseTrackSelection orders tracks by decreasing bitrate, so the first usable track that fits
	// is the highest one that fits. For example, a 2,000,000 estimate times 0.75 gives 1,500,000;
	// with tracks at 3,000,000, 1,200,000 and 600,000 this picks index 1. If none fits, the last
	// usable index, the lowest bitrate, is returned.
	private fun determineIdealSelectedIndex(nowMs: Long): Int {
		//获取估算出的比特率
		val bitrateEstimate = bandwidthMeter.bitrateEstimate

		//内部计算可用比特率
		val effectiveBitrate =
			if (bitrateEstimate == BandwidthMeter.NO_ESTIMATE)
				maxInitialBitrate.toLong()
			else (bitrateEstimate * bandwidthFraction).toLong()

		var lowestBitrateNonBlacklistedIndex = 0

		Log.i(TAG, "[TRACE_ADAPTIVE] determineIdealSelectedIndex bitrateEstimate = $bitrateEstimate")

		for (i in 0 until length) {
			// The -1 sentinel from the constructor skips the blacklist check entirely.
			val isNowBlacklisted = nowMs != -1L && isBlacklisted(i, nowMs)
			if (!isNowBlacklisted) {
				lowestBitrateNonBlacklistedIndex = i

				//预测的比特率对应的索引
				val format = getFormat(i)
				if (format.bitrate <= effectiveBitrate) {
					return i
				}
			}
		}

		//没有满足可用比特率的档位时，返回最后一个未被拉黑的档位
		return lowestBitrateNonBlacklistedIndex
	}

	// Stores the millisecond settings as Int and widens them to Long for each new selection.
	class Factory
	@JvmOverloads
	constructor(
		private val bandwidthMeter: BandwidthMeter,
		private val maxInitialBitrate: Int = DEFAULT_MAX_INITIAL_BITRATE,
		private val minDurationForQualityIncreaseMs: Int = DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
		private val maxDurationForQualityDecreaseMs: Int = DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
		private val minDurationToRetainAfterDiscardMs: Int = DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
		private val bandwidthFraction: Float = DEFAULT_BANDWIDTH_FRACTION
	) : TrackSelection.Factory {

		override fun createTrackSelection(
			group: TrackGroup,
			vararg tracks: Int
		): AdvanceTrackSelection {
			return AdvanceTrackSelection(
				/* group = */ group,
				/* tracks = */ tracks,
				/* bandwidthMeter = */ bandwidthMeter,
				/* maxInitialBitrate = */ maxInitialBitrate,
				/* minDurationForQualityIncreaseMs = */ minDurationForQualityIncreaseMs.toLong(),
				/* maxDurationForQualityDecreaseMs = */ maxDurationForQualityDecreaseMs.toLong(),
				/* minDurationToRetainAfterDiscardMs = */ minDurationToRetainAfterDiscardMs.toLong(),
				/* bandwidthFraction = */ bandwidthFraction
			)
		}
	}

	companion object {

		const val TAG = "MicroMsg.AdavanceTrackSelection"

		/**
		 * Bitrate used in place of the estimate while the meter reports NO_ESTIMATE.
		 */
		val DEFAULT_MAX_INITIAL_BITRATE = 800000

		val DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 10000

		val DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 25000

		val DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000

		/**
		 * Share of the estimated bandwidth that is treated as usable when matching a track's
		 * bitrate.
		 */
		val DEFAULT_BANDWIDTH_FRACTION = 0.75f

	}

}
