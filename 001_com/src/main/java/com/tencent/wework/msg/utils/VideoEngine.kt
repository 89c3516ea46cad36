/*
 * Cuts a time range out of a local video file and writes it, without re-encoding, as an MP4 at one
 * fixed path under the system camera directory. videoCut reads the rotation with
 * MediaMetadataRetriever, registers the video and audio tracks with a MediaMuxer, then copies
 * video samples from the sync frame at or before the start point, and afterwards audio samples
 * from about the same time, until the range ends. Output timestamps start at 0 and grow by a fixed
 * step per sample. For video that step is the gap between early frames that is closest to the
 * frame-rate interval; for audio it is the gap between two adjacent samples. The extractor, muxer
 * and output path are fields of the shared instance that each call replaces, and outcomes are
 * reported through the Boolean return and the optional CutVideoCallBack.
 */
package com.tencent.wework.msg.utils

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.text.TextUtils
import com.tencent.android.support.util.Log
import com.tencent.wework.common.utils.TakePhotoUtil
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

/**
 * Keeps the extractor, muxer and output path of the latest cut in fields; the companion hands out
 * one shared instance.
 */
class VideoEngine {
     companion object {

        @Volatile
        private var mVideoEngine: VideoEngine? = null

         /**
          * Double-checked locking: the outer check avoids the lock once the instance exists, and
          * the inner one stops two threads that both saw null from building two instances. Nothing
          * here resets the field, so the result is never null despite the nullable type.
          */
         fun getInstance(): VideoEngine? {
            if (null == mVideoEngine) {
                synchronized(VideoEngine::class.java) {
                    if (null == mVideoEngine) {
                        mVideoEngine = VideoEngine()
                    }
                }
            }
            return mVideoEngine
        }
    }

    /**
     * Set to videoPath at each cut and passed to onSuccess, so every cut writes the same file.
     */
    var saveVideoPath = ""
    var mediaExtractor: MediaExtractor? = null
    var mediaFormat: MediaFormat? = null
    var mediaMuxer: MediaMuxer? = null
    var retriever: MediaMetadataRetriever? = null
    var mime: String? = null
    val TAG = "VideoEngine"
    /**
     * Microseconds, like all times here. With cutToEnd the range stops this far before the track
     * duration: a 10000000 µs track cut from 2000000 gets clipTime 7999750.
     */
    val VIDEO_DURATION_TOLERANT_US: Long = 250

    /**
     * Rebuilt on each read from the system camera directory path, tempVideo and a separator;
     * videoCut creates the directory if it is missing.
     */
    val videoSavedDir: String get() {
        return StringBuffer().append(TakePhotoUtil.getSysCameraDirPath())
            .append("tempVideo").append(File.separator).toString()
    }

    val videoPath: String get() {
        return StringBuffer().append(videoSavedDir).append("CustomCameraVideo.mp4").toString()
    }

    /**
     * 视频裁剪
     * @param url 源视频路径
     * @param clipPoint 裁剪起点
     * @param clipTime 裁剪时长
     * @param callBack 回调
     * @param cutToEnd 是否裁剪到结尾，默认false
     * @return 是否裁剪成功
     */
    @Throws(IOException::class)
    fun videoCut(url: String, clipPoint: Long, clipTime: Long, callBack: CutVideoCallBack?
                 , cutToEnd: Boolean = false): Boolean {

        // Local copy so cutToEnd can replace it. A value of 0 means no end bound, and both copy
        // loops then run to the last sample.
        var clipTime = clipTime

        if (TextUtils.isEmpty(url)) {
            callBack?.onError("Null Path")
            return false
        } else if (!File(url).exists()) {
            callBack?.onError("File Not Exist")
            return false
        }
        var videoDuration: Long = 0
        var audioDuration: Long = 0
        var videoTrackIndex = 0
        var audioTrackIndex = -1
        var audioMuxerTrackIndex = -1
        var videoMuxerTrackIndex = -1
        var keyFrameRate = 0
        var width = 0
        var height = 0
        var channelCount = 0
        var sampleRate = 0
        var videoMaxInputSize = 0
        var audioMaxInputSize = 0

        // This default is kept when the metadata read fails, including when the key is missing and
        // parseInt is given null.
        var rotationValue = 90

        retriever = MediaMetadataRetriever()

        try {
            retriever!!.setDataSource(url)
            rotationValue = Integer.parseInt(retriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))

        } catch (e: Exception) {
            Log.e(TAG,"Error To Get RotationValue",e.message)
        } finally {
            retriever?.release()
        }

        saveVideoPath = videoPath
        // The directory must exist before MediaMuxer opens the output file below.
        val saveVideoFileCache = File(videoSavedDir)
        if (!saveVideoFileCache.exists()) {
            saveVideoFileCache.mkdirs()
        }
        mediaExtractor = MediaExtractor()
        try {
            mediaExtractor!!.setDataSource(url)
            mediaMuxer = MediaMuxer(saveVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e: Exception) {
            Log.e(TAG,"Error Path",e.message)
            if (e.message != null) {
                callBack?.onError(e.message!!)
            }
            return false
        }

        Log.d(TAG,"Media Track Count",mediaExtractor!!.trackCount)

        // Every track must be added to the muxer here, before start(), because MediaMuxer refuses
        // addTrack once it has started. If several tracks share a type, the index variables end up
        // holding the last of them.
        for (i in 0 until mediaExtractor!!.trackCount) {
            try {
                mediaFormat = mediaExtractor!!.getTrackFormat(i)
                mime = mediaFormat!!.getString(MediaFormat.KEY_MIME)

                if (mime!!.startsWith("video/")) {

                    videoTrackIndex = i

                    if (mediaFormat!!.containsKey(MediaFormat.KEY_WIDTH)) {
                        width = mediaFormat!!.getInteger(MediaFormat.KEY_WIDTH)
                    }

                    if (mediaFormat!!.containsKey(MediaFormat.KEY_HEIGHT)) {
                        height = mediaFormat!!.getInteger(MediaFormat.KEY_HEIGHT)
                    }

                    if (mediaFormat!!.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        keyFrameRate = mediaFormat!!.getInteger(MediaFormat.KEY_FRAME_RATE)
                    }

                    if (mediaFormat!!.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        videoMaxInputSize = mediaFormat!!.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                    } else {
                        // Without the key, one raw YUV 4:2:0 frame bounds a compressed sample.
                        videoMaxInputSize = width * height * 3 / 2
                    }

                    if (mediaFormat!!.containsKey(MediaFormat.KEY_DURATION)) {
                        videoDuration = mediaFormat!!.getLong(MediaFormat.KEY_DURATION)
                    }

                    // A missing duration leaves videoDuration at 0, so any non-negative clipPoint
                    // fails here.
                    if (clipPoint >= videoDuration) {
                        Log.e(TAG,"Clip Point Error Step1",clipPoint,clipTime,videoDuration)
                        callBack?.onError("Clip Point Error Step1")
                        mediaExtractor?.release()
                        mediaMuxer?.release()
                        return false
                    }

                    // cutToEnd overrides any clipTime passed in.
                    if (cutToEnd) {
                        clipTime = videoDuration - clipPoint - VIDEO_DURATION_TOLERANT_US
                    }

                    // With clipPoint 2000000 and clipTime 9000000 on a 10000000 track, the range
                    // overruns and the cut fails; clipTime 0 skips this check.
                    if (clipTime != 0L &&clipTime + clipPoint > videoDuration) {
                        if (callBack != null) {
                            Log.e(TAG,"Clip Point Error Step2",clipPoint,clipTime,videoDuration)
                            callBack.onError("Clip Point Error Step2")
                        }
                        mediaExtractor?.release()
                        mediaMuxer?.release()
                        return false
                    }

                    Log.d(TAG,"Width",width,"Height",height,"keyFrameRate",keyFrameRate,"MaxInputSize",videoMaxInputSize,"Duration",videoDuration)
                    // The returned muxer index can differ from the extractor index, and samples
                    // are written with this one.
                    videoMuxerTrackIndex = mediaMuxer!!.addTrack(mediaFormat!!)

                } else if (mime!!.startsWith("audio/")) {

                    audioTrackIndex = i
                    if (mediaFormat!!.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        sampleRate = mediaFormat!!.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    }

                    if (mediaFormat!!.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channelCount = mediaFormat!!.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    }

                    if (mediaFormat!!.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        audioMaxInputSize = mediaFormat!!.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                    }
                    if (mediaFormat!!.containsKey(MediaFormat.KEY_DURATION)) {
                        audioDuration = mediaFormat!!.getLong(MediaFormat.KEY_DURATION)
                    }
                    Log.d(TAG,"SampleRate",sampleRate,"ChannelCount",channelCount,"AudioMaxInputSize",audioMaxInputSize,"AudioDuration",audioDuration)

                    audioMuxerTrackIndex = mediaMuxer!!.addTrack(mediaFormat!!)
                }
                Log.d(TAG, "File Mime", mime)
            } catch (e: Exception) {
                Log.e(TAG," Read Error", e.message)
                if (e.message != null) {
                    callBack?.onError(e.message!!)
                }
                return false
            }
        }

        // One sample at a time is read into this buffer, sized for the larger sample of the video
        // and audio tracks, as the audio pass reads into it too.
        val buffer = ByteBuffer.allocate(maxOf(videoMaxInputSize, audioMaxInputSize))
        // Must precede start(), like every addTrack. The rotation is stored in the MP4 header
        // rather than applied to the frames.
        mediaMuxer!!.setOrientationHint(rotationValue)
        mediaMuxer!!.start()
        // Only the video track is selected, so the extractor yields only video samples until that
        // track is unselected.
        mediaExtractor!!.selectTrack(videoTrackIndex)
        val videoBufferInfo = MediaCodec.BufferInfo()
        videoBufferInfo.presentationTimeUs = 0

        /**
         * MediaExtractor只能获取到视频总体的帧率，无法获取到每一帧的PTS，
         * 复用时每一帧叠加相同的PTS差值。
         * 取有限的帧，计算相邻帧之间的时长，选出与帧率换算的PTS最接近的差值作为PTS。
         */
        val sampleTimeList = getVideoSampleTime(mediaExtractor!!, 10)
        // The step is derived from the sampled frames; see getListDifferenceMinValue for how it is
        // chosen and its fallback.
        val minDiffRate = getListDifferenceMinValue(sampleTimeList, keyFrameRate)

        Log.v(TAG, "通过该算法获取到的PTS", minDiffRate, "帧率", keyFrameRate, "帧率计算的PTS", if (keyFrameRate > 0) 1000 * 1000 / keyFrameRate else 0)

        // The probe above advanced the extractor past the first frames, and this seek moves it
        // back. SEEK_TO_PREVIOUS_SYNC lands on the key frame at or before clipPoint, so the first
        // written frame decodes on its own and the output may start slightly before clipPoint.
        mediaExtractor!!.seekTo(clipPoint, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        // Source time of the first copied frame, reused to align the audio; it is -1 when no
        // sample is available there.
        val videoStartTimeUs = mediaExtractor!!.sampleTime
        var videoSampleFlag = -1
        while (true) {
            val readVideoSampleSize = mediaExtractor!!.readSampleData(buffer, 0)
            if (readVideoSampleSize < 0) {
                mediaExtractor!!.unselectTrack(videoTrackIndex)
                break
            }

            val videoSampleTrackIndex = mediaExtractor!!.sampleTrackIndex
            val videoPresentationTimeUs = mediaExtractor!!.sampleTime
            videoSampleFlag = mediaExtractor!!.sampleFlags
            Log.d(TAG, "TrackIndex", videoSampleTrackIndex,"PresentationTimeUs",videoPresentationTimeUs,"SampleFlag",videoSampleFlag,"SampleSize",readVideoSampleSize)
            // The end test uses source timestamps, so a frame exactly at clipPoint + clipTime is
            // still written.
            if (clipTime != 0L) {
                if (videoPresentationTimeUs > clipPoint + clipTime) {
                    mediaExtractor!!.unselectTrack(videoTrackIndex)
                    break
                }
            }

            // Advancing before the write does no harm, because the sample is already in buffer.
            mediaExtractor!!.advance()
            videoBufferInfo.offset = 0
            videoBufferInfo.size = readVideoSampleSize
            videoBufferInfo.flags = videoSampleFlag
            mediaMuxer!!.writeSampleData(videoMuxerTrackIndex, buffer, videoBufferInfo)
            // Output times ignore the source timestamps: with a 33366 µs step, frames are stamped
            // 0, 33366, 66732 and so on.
            videoBufferInfo.presentationTimeUs += minDiffRate //每一帧叠加计算出的PTS差值
        }

        Log.d(TAG, "SourceAudioTrack", audioTrackIndex,selectTrack(mediaExtractor!!, true))

        //将音频提取添加到复用器中
        if (selectTrack(mediaExtractor!!, true) != -6) {

            mediaExtractor!!.selectTrack(audioTrackIndex)
            val audioBufferInfo = MediaCodec.BufferInfo()
            audioBufferInfo.presentationTimeUs = 0

            //音频同理：取相邻两帧的时间差作为每帧叠加的PTS
            var audioSampleTime: Long = 0
            mediaExtractor!!.readSampleData(buffer, 0)
            // A first sample stamped 0 is skipped, as in getVideoSampleTime, before the gap is
            // measured.
            if (mediaExtractor!!.sampleTime == 0L) {
                mediaExtractor!!.advance()
            }

            mediaExtractor!!.readSampleData(buffer, 0)
            val firstSampleTime = mediaExtractor!!.sampleTime
            mediaExtractor!!.advance()
            mediaExtractor!!.readSampleData(buffer, 0)
            val secondSampleTime = mediaExtractor!!.sampleTime
            // Adjacent samples at 23220 and 46440 give a step of 23220 µs, which is added after
            // each written audio sample.
            audioSampleTime = Math.abs(secondSampleTime - firstSampleTime)
            Log.d(TAG, "AudioSampleTime", audioSampleTime)
            // Audio starts from the sync sample closest to where the video began, or from
            // clipPoint when videoStartTimeUs is -1. Both tracks therefore begin near the same
            // source time, while both output clocks start at 0.
            mediaExtractor!!.seekTo(if (videoStartTimeUs >= 0) videoStartTimeUs else clipPoint, MediaExtractor.SEEK_TO_CLOSEST_SYNC)

            while (true) {
                val audioSampleSize = mediaExtractor!!.readSampleData(buffer, 0)

                if (audioSampleSize < 0) {
                    mediaExtractor!!.unselectTrack(audioTrackIndex)
                    break
                }

                val audioSampleTrackIndex = mediaExtractor!!.sampleTrackIndex
                val audioPresentationTimeUs = mediaExtractor!!.sampleTime
                Log.d(TAG, "TrackIndex", audioSampleTrackIndex,"PresentationTimeUs",audioPresentationTimeUs)

                if (clipTime != 0L) {
                    if (audioPresentationTimeUs > clipPoint + clipTime) {
                        mediaExtractor!!.unselectTrack(audioTrackIndex)
                        break
                    }
                }
                mediaExtractor!!.advance()

                // flags is never set, so every audio sample is written with the BufferInfo
                // default.
                audioBufferInfo.offset = 0
                audioBufferInfo.size = audioSampleSize
                mediaMuxer!!.writeSampleData(audioMuxerTrackIndex, buffer, audioBufferInfo)
                audioBufferInfo.presentationTimeUs += audioSampleTime
            }
        }

        // stop() finalizes the MP4. If it throws IllegalStateException, the muxer is still
        // released and the cut reports failure.
        try {
            mediaMuxer!!.stop()
            mediaMuxer!!.release()
        } catch (e: IllegalStateException) {
            runCatching { mediaMuxer!!.release() }
            mediaExtractor!!.release()
            mediaExtractor = null
            if (e.message != null) {
                callBack?.onError(e.message!!)
            }
            return false
        }
        mediaExtractor!!.release()
        mediaExtractor = null
        // onSuccess gets the fixed output path only after the muxer has stopped, so the file is
        // complete by then.
        callBack?.onSuccess(saveVideoPath)
        return true
    }

    /**
     * 获取视频前若干帧的PTS
     * @param mediaExtractor 源
     * @param number 获取的帧数
     */
    private fun getVideoSampleTime(mediaExtractor: MediaExtractor, number: Int): MutableList<Long> {
        // Reads sampleTime and advances the extractor number + 1 times, because 0..number is
        // inclusive. Only positive times are kept, so number 10 yields at most 11 entries, and one
        // fewer when the first frame is at 0. This moves the extractor's position, so callers must
        // seek afterwards.
        val list: MutableList<Long> = mutableListOf()
        for (i in 0..number) {
            val presentationTimeUs: Long = mediaExtractor.sampleTime
            if (presentationTimeUs > 0) {
                list.add(presentationTimeUs)
            }
            mediaExtractor.advance()
            Log.d(TAG, "AudioSampleTime", presentationTimeUs)
        }
        return list
    }

    /**
     * 获取集合中相邻数值的差值里与1/keyFrameRate最接近的值作为最优PTS值
     * @param sampleTimeList 集合
     * @param keyFrameRate 帧率
     */
    private fun getListDifferenceMinValue(sampleTimeList: MutableList<Long>?, keyFrameRate: Int): Long {
        val listDiffValue: MutableList<Long> = mutableListOf()
        var baseValue: Long = 0

        sampleTimeList?.let {
            var leftVal: Long = 0
            var rightVal: Long = 0
            // For each index but the last, the pair of that item and the next gives a difference;
            // the last index reuses the previous pair, so its difference repeats. Times 33366,
            // 66733 and 100100 give 33367 three times, and a one-element list gives a single 0.
            sampleTimeList.forEachIndexed { index, item ->
                if (index + 1 < sampleTimeList.size) {
                    leftVal = sampleTimeList[index]
                    rightVal = sampleTimeList[index + 1]
                }
                baseValue = abs(rightVal - leftVal)
                Log.v(TAG,"相邻两帧之间的差值", baseValue)
                listDiffValue.add(baseValue)
            }
        }

        // The frame interval implied by the frame rate: 30 fps gives 33333 µs, and an unknown rate
        // of 0 gives 0.
        val realPTS: Long = if (keyFrameRate > 0) (1000 * 1000 / keyFrameRate).toLong() else 0L

        when {
            listDiffValue.size > 0 -> {
                // Starts from the first difference; a later one replaces it only when strictly
                // closer, so ties keep the earlier value.
                baseValue = listDiffValue[0]
                // Keeps the difference closest to realPTS; with differences 33366, 33367 and 66733
                // at 30 fps it returns 33366, so a skipped frame in the sample does not set the
                // step. A zero result falls back to realPTS.
                listDiffValue.forEach { item ->
                    //筛选一个最接近帧率计算的PTS的值
                    baseValue = if (abs(baseValue - realPTS) > abs(item - realPTS)) {
                        item
                    } else {
                        baseValue
                    }
                }
            }
        }
        // An empty list, or a best difference of 0, returns realPTS instead.
        return if (baseValue > 0) baseValue else realPTS
    }

    /**
     * Returns the first track whose MIME type starts with audio/ or video/, as requested, or -6
     * when none matches. videoCut uses it only to test whether audio exists.
     */
    private fun selectTrack(extractor: MediaExtractor, audio: Boolean): Int {
        val numTracks: Int = extractor.trackCount
        for (i in 0 until numTracks) {
            val format = extractor.getTrackFormat(i)
            val mimeType = format.getString(MediaFormat.KEY_MIME)
            if (audio) {
                if (mimeType.startsWith("audio/")) {
                    return i
                }
            } else {
                if (mimeType.startsWith("video/")) {
                    return i
                }
            }
        }
        return -6 //没有找到对应类型的轨道
    }

    /**
     * Reports the outcome of videoCut: onSuccess gets the output path and onError a message.
     * Failures whose exception has a null message return false without calling onError.
     */
    interface CutVideoCallBack {
        fun onSuccess(filePath: String?)
        fun onError(errorMsg: String)
    }
}
