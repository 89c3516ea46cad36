/*
 * Plays 16-bit PCM audio through an Android AudioTrack in streaming mode, pulling one frame at a
 * time from a callback on a dedicated urgent-audio thread. Callers set the format with
 * setPlayerFormat, build the track with initPlayer, start the thread with startPlayer, and end it
 * with stopPlayer, which clears mIsPlaying and joins the thread. The thread compares the samples
 * it has written with the track's playback head and fetches a new frame only when little audio is
 * left, when the head is at zero, or when more than 60 ms have passed since the last write.
 * switchSpeakerPhone rebuilds the track for a new stream type, and checkPlayerError reports and
 * then resets the per-route write and fetch failure ratios.
 */
package com.tencent.wecall.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.tencent.wecall.talkroom.model.TalkRoomSdkApi;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wecall.voip.utils.DeviceInfo;
import com.tencent.wecall.voip.utils.VoipAdapterUtil;
import com.tencent.wecall.voip.utils.VoipHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

@Deprecated
public class AudioPlayer {

    protected static final String TAG = "AudioPlayer";

    private static final String TAG_HS = "devuser_voip";

    /**
     * The one track shared by the caller methods and the playback thread; switchSpeakerPhone and
     * the retry in startPlayer replace it, and the thread reads the field again on every use.
     */
    AudioTrack mAudioTrack;

    // thread, control
    private Thread thread;

    /**
     * Fields written by callers and read by the playback thread; stopPlayer waits for the thread
     * to see mIsPlaying cleared.
     */
    volatile boolean mIsPlaying = false;
    boolean mIsPause = false;
    /**
     * Set only by setOutPlaying, and no method in this class resets it, so once it is true every
     * playback loop, including loops started later, leaves on its first check.
     */
    volatile boolean mIsOutPlaying = false;

    // Audio Player Control
    int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Byte size handed to the AudioTrack: the platform minimum times iFactorOrg. When this is
     * smaller than a frame, the thread splits each frame into chunks of this size.
     */
    private int playBufSize = 0; // inside the audiotrack's buffer size.

    /**
     * Staging buffer for the chunked write path; it holds the tail of one frame until the next
     * frame fills it up to playBufSize bytes.
     */
    private byte[] playBuffer = null; // playBufSize
    /**
     * Receives each frame from the callback; initPlayer sizes it from nFrameLen, so
     * setPlayerFormat must run before initPlayer.
     */
    private byte[] frmBuffer = null; // nFrameLen

    // Player Config Param
    private int nSamplerate = 0;
    private int nChannels = 0;
    private int nFrameLenInMs = 0;

    /**
     * Source of frames; while this is null the thread only sleeps 10 ms per turn and fetches
     * nothing.
     */
    AudioPlayDevCallBack mDevCallBack = null;

    // internal variables
    int nFrameLen = 0;

    /**
     * True while switchSpeakerPhone rebuilds the track; the thread discards any frame it fetches
     * while this is set.
     */
    private boolean isSwitching = false;
    /**
     * When true, each frame is zeroed before it is written, so the write timing carries on but the
     * output is silent.
     */
    private boolean isTalkMute = false;

    /**
     * Static, so the last value set is shared by all instances.
     */
    private static float volume;

    /**
     * Until setTalkReady(true), frames returned by the callback are dropped without being written.
     */
    private boolean isTalkReady = false;

    /**
     * Running count of 16-bit samples written to the track (bytes written, halved), compared with
     * the playback head to get the unplayed amount; switchSpeakerPhone resets it together with the
     * track.
     */
    private int m_ibufferedPlaySamples = 0;
    /**
     * Unplayed samples, recomputed on each loop turn as m_ibufferedPlaySamples minus the head
     * position.
     */
    private int m_iLefSamples = 0;
    /**
     * Platform minimum buffer size in bytes, before iFactorOrg scaling; it is the growth step and
     * a floor for the adaptive threshold.
     */
    private int m_iPlayBufSizeOrg = 0;
    /**
     * Stays 1 until the loop takes its first head reading, which only seeds the last position and
     * both clocks.
     */
    private int m_iIsFirstCal = 1;
    private int m_iLastPos = 0;
    /**
     * Time of the last frame that reached the write step; a gap above 60 ms forces a fetch.
     */
    private long m_lLastTime = 0;
    /**
     * Start of the current 5-second window, at the end of which the threshold is re-evaluated.
     */
    private long m_lFirstTime = 0;
    /**
     * Multiplier on the minimum buffer size that gives the starting threshold.
     */
    private int iFactor = 1;
    /**
     * Adaptive limit, in bytes, on unplayed audio; a frame is fetched once the unplayed bytes fall
     * to this value or below.
     */
    private int m_iThresholdInBytes = 0;
    /**
     * Smoothed largest head advance between two loop turns, in samples; it is -1 until the first
     * advance is measured.
     */
    private int m_iMaxDeltaPos = -1;
    /**
     * Floor for the threshold, set by setPlayerFormat to 60 ms worth of samples.
     */
    private int m_iMinThreshold = 0;
    /**
     * Multiplier applied to the minimum buffer size to get the track's actual buffer.
     */
    private int iFactorOrg = 1;
    /**
     * Bytes requested from the callback so far. It also counts frames the callback failed on and
     * frames dropped later.
     */
    private int lFetchedRefBytes = 0;
    /**
     * Stream type for the next track: a forced value, the speaker-based adapter choice, or the
     * retry choice from startPlayer.
     */
    private int mStreamType = 0; // modify streamType

    /**
     * Converts the fetched bytes to whole frames and then to milliseconds: 2000 bytes with
     * 640-byte, 20 ms frames is 3 frames, or 60 ms, and the partial frame is dropped.
     * setPlayerFormat must run first so that nFrameLen is nonzero.
     */
    public int GetFetchedRefInMs() {
        return (lFetchedRefBytes / nFrameLen) * nFrameLenInMs;
    }

    // the player is init
    public int initPlayer(boolean speakerOn) {
        // Builds the track from the format given to setPlayerFormat. It picks mono or stereo,
        // sizes the buffer from the platform minimum, and chooses the stream type: a forced
        // TalkRoomSdkApi value wins over the speaker-based choice. It then allocates both frame
        // buffers. Returns -1 if the minimum size is an error code or no track exists; otherwise
        // returns the buffer length in ms.
        WwLog.i(TAG, "enter to Init...");

        // track init
        if (nChannels == 2) {
            channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        } else {
            channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        }

        playBufSize = AudioTrack.getMinBufferSize(nSamplerate,
                channelConfiguration, AudioFormat.ENCODING_PCM_16BIT);

        if ((playBufSize == AudioTrack.ERROR)
                || (playBufSize == AudioTrack.ERROR_BAD_VALUE)) {
            WwLog.w(TAG, "mIsPlayFail "
                    + "initPlayer getMinBufferSize fail playBufSize: ",
                    playBufSize);
            return -1;
        }

        // The raw minimum is kept for the threshold logic before the track size is scaled; the
        // threshold starts at iFactor times that minimum.
        m_iPlayBufSizeOrg = playBufSize;
        m_iThresholdInBytes = (m_iPlayBufSizeOrg * iFactor);
        playBufSize = iFactorOrg * playBufSize;

        WwLog.i(TAG, "playBufSize:", playBufSize, "  speakerOn: ",
                SubCoreVoip.getAudioManager().isSpeakerphoneOn());
        if (TalkRoomSdkApi.sForceAudioStreamType != -1) {
            mStreamType = TalkRoomSdkApi.sForceAudioStreamType;
        } else {
            mStreamType = VoipAdapterUtil.adapterCallingStreamType(SubCoreVoip.getAudioManager().isSpeakerphoneOn());
        }

        // A constructor failure is only logged and leaves the field as it was; the null check
        // below decides the result. A track that was built but is uninitialized is not rejected
        // here, because startPlayer retries that case.
        try {
            mAudioTrack = new AudioTrack(mStreamType, nSamplerate,
                    channelConfiguration, audioEncoding, playBufSize,
                    AudioTrack.MODE_STREAM);

        } catch (Throwable e) {
            WwLog.w(TAG, "mIsPlayFail " + "new AudioTrack:", e);
        }

        if (mAudioTrack == null) {

            WwLog.w(TAG, "new AudioTrack:AudioTrack is empty");
            return -1;
        }

        int state = mAudioTrack.getState();
        WwLog.w(TAG, "initPlayer streamType: ", mStreamType, " nSamplerate: ",
                nSamplerate, " channelConfiguration: ", channelConfiguration,
                " audioEncoding: ", audioEncoding, " playBufSize: ", playBufSize,
                " state: ", state, " realmode: ", SubCoreVoip.getAudioManager().getMode(), " realspeaker: ",
                SubCoreVoip.getAudioManager().isSpeakerphoneOn());

        // init playBuffer
        playBuffer = new byte[playBufSize];
        if (playBuffer == null) {
            return -1;
        }
        // for engine
        frmBuffer = new byte[nFrameLen];
        if (frmBuffer == null) {
            return -1;
        }
        mIsPlaying = false;
        mIsPause = false;

        WwLog.i(TAG, "leave  Init...");

        // Buffer duration, with 2 bytes per sample in the divisor: 1280 bytes at 16000 Hz gives
        // 1280*1000/32000 = 40 ms.
        return playBufSize * 1000 / (nSamplerate * 2);
    }

    /**
     * Controls writing: while this is false, the thread still fetches frames but discards them.
     */
    public void setTalkReady(boolean talkReady) {

        WwLog.i(TAG, "setTalkReady()");

        isTalkReady = talkReady;
    }

    /**
     * Takes effect from the next frame written, which is zeroed in place before the write.
     */
    public void setTalkMute(boolean talkMute) {

        WwLog.i(TAG, "setTalkMute()...", isTalkMute, talkMute);

        isTalkMute = talkMute;
    }

    /**
     * Moves playback to the stream type for the given route. Returns false with no other change
     * when the current track already uses that type. Also returns false, with playback already
     * stopped, if the minimum buffer size cannot be read. Otherwise it stops the thread, resets
     * all adaptive timing state, replaces the track and restarts playback.
     */
    public boolean switchSpeakerPhone(boolean speakerPhone) {

        mStreamType = VoipAdapterUtil
                .adapterCallingStreamType(speakerPhone);

        WwLog.i("PlayerEngine", "switchSpeakerPhone:speakerOn:" + speakerPhone
                + ":streamType:", mStreamType);

        // With a null track this check is skipped, so a full rebuild always follows.
        if ((mAudioTrack != null) && (mStreamType == mAudioTrack.getStreamType())) {
            WwLog.w(TAG_HS, "switchSpeakerPhone:stream type not change");
            return false;
        }

        WwLog.i("PlayerEngine", "enter to switchSpeakerPhone...");

        // Stopping first clears mIsPlaying and joins the running thread, so the loop is no longer
        // writing when the old track is released below.
        stopPlayer();

        isSwitching = true;

        // track init
        if (nChannels == 2) {
            channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        } else {
            channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        }

        playBufSize = AudioTrack.getMinBufferSize(nSamplerate,
                channelConfiguration, AudioFormat.ENCODING_PCM_16BIT);

        if ((playBufSize == AudioTrack.ERROR)
                || (playBufSize == AudioTrack.ERROR_BAD_VALUE)) {

            isSwitching = false;
            WwLog.w(TAG_HS, "switchSpeakerPhone getMinBufferSize is fail");
            return false;
        }

        // Reset the adaptive state as if playback were starting fresh: the new track's head starts
        // from zero, so the written-sample count and the timing references must restart too.
        m_ibufferedPlaySamples = 0;
        m_iLefSamples = 0;
        m_iIsFirstCal = 1;
        m_iLastPos = 0;
        m_lLastTime = 0;
        m_lFirstTime = 0;
        iFactor = 1;
        m_iMaxDeltaPos = -1;
        m_iMinThreshold = 0;

        m_iPlayBufSizeOrg = playBufSize;
        m_iThresholdInBytes = (m_iPlayBufSizeOrg * iFactor);
        playBufSize = iFactorOrg * playBufSize;

        WwLog.i("PlayerEngine", "switchSpeakerPhone:playBufSize:" + playBufSize
                + "  MinBufSizeInMs:" + m_iPlayBufSizeOrg / 16f);

        // Errors from stopping or releasing the old track are logged and ignored, so they do not
        // block building the new one.
        try {
            if (mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "switchSpeakerPhone t: ", t);
        }

        try {
            mAudioTrack = new AudioTrack(mStreamType, nSamplerate,
                    channelConfiguration,
                    AudioFormat.ENCODING_PCM_16BIT, playBufSize,
                    AudioTrack.MODE_STREAM);
        } catch (Throwable e) {
            WwLog.w(TAG, "mIsPlayFail switchSpeakerPhone new AudioTrack fail realmode: ", SubCoreVoip.getAudioManager().getMode(), " realspeaker: ", SubCoreVoip.getAudioManager().isSpeakerphoneOn(), " mStreamType: ", mStreamType, e);
        }

        // Whenever a track is present here, startPlayer runs and the method returns true, whatever
        // startPlayer itself returns.
        if (mAudioTrack != null) {
            isSwitching = false;

            WwLog.w(TAG, "switchSpeakerPhone initPlayer mStreamType: ",
                    mStreamType, "playBufSize: ", playBufSize, " nSamplerate: ",
                    nSamplerate, " realmode: ", SubCoreVoip.getAudioManager().getMode(), " realspeaker: ",
                    SubCoreVoip.getAudioManager().isSpeakerphoneOn());

            startPlayer();
            return true;
        } else {
            isSwitching = false;
        }
        return false;
    }

    /**
     * set callback
     */
    public void setDevCallBack(AudioPlayDevCallBack cb) {
        // Can be set before or after startPlayer, because the loop reads the field on every turn.
        mDevCallBack = cb;
    }

    // if out of service ,release the audiotrack resource
    public int unInit() {
        // Releases the track, clears the flags and returns 1 in every case; the catch takes any
        // Throwable, so a missing track is logged rather than thrown. Clearing mIsPlaying ends the
        // playback loop at its next check, but nothing here waits for it.
        try {
            mAudioTrack.release();
        } catch (Throwable t) {
            WwLog.w(TAG, "unInit t: ", t);
        }
        mIsPlaying = false;
        mIsPause = false;
        return 1;
    }

    // set the paramemters of the player
    public int setPlayerFormat(int nSamplerate, int nChannels, int nFrameLenInMs) {
        // Returns 0 while playing, because the thread uses these sizes. The frame length is in
        // bytes of 16-bit PCM: 8000 Hz, 2 channels and 10 ms give 8*2*10*2 = 320 bytes. The rate
        // is divided by 1000 first, so 44100 Hz counts as 44 samples per ms.
        if (true == mIsPlaying) {
            WwLog.w(TAG, "setPlayerFormat isPlaying");
            return 0;
        }
        this.nSamplerate = nSamplerate;
        this.nChannels = nChannels;
        this.nFrameLenInMs = nFrameLenInMs;
        // 20->640 bytes
        this.nFrameLen = ((this.nSamplerate / 1000) * this.nChannels)
                * this.nFrameLenInMs * 2;

        // 60 ms worth of samples: 16000 Hz gives 960. The thread uses this as a floor for the byte
        // threshold.
        m_iMinThreshold = this.nSamplerate * 60 / 1000;

        WwLog.i(TAG, "nSamplerate: ", nSamplerate, " nChannels: ", nChannels,
                " nFrameLenInMs: ", nFrameLenInMs, " nFrameLen: ", nFrameLen,
                " m_iMinThreshold: ", m_iMinThreshold);

        return 1;
    }

    /**
     * Number of bytes the callback must fill per frame; 0 before setPlayerFormat.
     */
    public int GetFrameLen() {
        return nFrameLen;
    }

    // start
    public int startPlayer() {
        // Returns 1 at once if already playing, and needs a track from initPlayer. An
        // uninitialized track is rebuilt once with the retry stream type from VoipAdapterUtil. If
        // that rebuild fails, if the rebuilt track is still uninitialized, or if play() fails, the
        // method returns 0 with mIsPlaying cleared.
        if (true == mIsPlaying) {
            WwLog.w(TAG, "startPlayer isPlaying");
            return 1;
        }

        // Set before the checks below and cleared again on their failure returns.
        mIsPlaying = true;

        int state = mAudioTrack.getState();

        WwLog.w(TAG, "startPlayer initstate: ", state);

        if (state == AudioTrack.STATE_UNINITIALIZED) {
            WwLog.w(TAG, "startPlayer uninitalized ");

            /* add for new AudioTrack again */
            mStreamType = VoipAdapterUtil.adapterGetReTryStreamType(mStreamType);
            try {
                mAudioTrack.release();
                mAudioTrack = new AudioTrack(mStreamType, nSamplerate,
                        channelConfiguration,
                        audioEncoding, playBufSize, AudioTrack.MODE_STREAM);
            } catch (Throwable t) {
                WwLog.w(TAG, "mIsPlayFail sencond new AudioTrack "
                        + " realmode: ", SubCoreVoip.getAudioManager().getMode(), " realspeaker: ", SubCoreVoip.getAudioManager().isSpeakerphoneOn(), " mStreamType: ", mStreamType, t);

                mIsPlaying = false;
                return 0;
            }

            int stateSencond = mAudioTrack.getState();

            WwLog.w(TAG, "startPlayer", "streamType: ", mStreamType, "nSamplerate: ", nSamplerate, "channelConfiguration: ", channelConfiguration, "audioEncoding: ", audioEncoding, "playBufSize: ", playBufSize, "stateSencond: ", stateSencond, "realmode: ", SubCoreVoip.getAudioManager().getMode(), "realspeaker:", SubCoreVoip.getAudioManager().isSpeakerphoneOn());

            if (stateSencond == AudioTrack.STATE_UNINITIALIZED) {
                WwLog.w(TAG, "mIsPlayFail sencond startPlayer uninitalized");
                mIsPlaying = false;
                return 0;
            } else {
                WwLog.w(TAG, "first startPlayer uninitalized");
            }
        }
        try {
            System.currentTimeMillis();
            mAudioTrack.play();
            System.currentTimeMillis();
        } catch (Throwable t) {
            WwLog.w(TAG, "mIsPlayFail startPlayer play fail", t);
            mIsPlaying = false;
            return 0;
        }

        int playState = mAudioTrack.getPlayState();

        WwLog.w(TAG, "startPlayer playState: ", playState);

        // A wrong play state is only logged; the thread still starts and the method returns 1.
        if (playState != AudioTrack.PLAYSTATE_PLAYING) {

            WwLog.w(TAG, "mIsPlayFail playState error ");
        }

        // start play thread
        start();

        WwLog.i(TAG, "startPlayer end");
        return 1;
    }

    /**
     * <pre>
     * 获取当前音频Buffer待播放的剩余时间(ms). 
     *  </pre>
     */
    public int getPlayDelayInMs() {
        // The field is read once, so the null check and the calls below use the same track even if
        // the field is replaced meanwhile. While playing, unplayed samples become milliseconds:
        // 3200 samples left at 16000 Hz gives 200 ms. If reading the head fails, pos stays 0 and
        // the whole written count is reported. Otherwise the method reports the minimum buffer
        // size divided by the rate; nSamplerate must be nonzero.
        AudioTrack trackPlayer = mAudioTrack;
        if (trackPlayer == null) {
            WwLog.i(TAG, "  audioTrack==null,m_iPlayBufSizeOrg:"
                    + m_iPlayBufSizeOrg + ",nSamplerate:" + nSamplerate);
            return (m_iPlayBufSizeOrg * 1000) / nSamplerate;
        } else if (mIsPlaying) {
            int pos = 0;
            try {
                pos = trackPlayer.getPlaybackHeadPosition();
            } catch (Exception e) {
                WwLog.w(TAG, "getPlayDelayInMs ", e);
            }
            int left = m_ibufferedPlaySamples - pos;
            return (left * 1000) / nSamplerate;
        } else {
            WwLog.i(TAG, "  bIsPlaying==false,m_iPlayBufSizeOrg:"
                    + m_iPlayBufSizeOrg + ",nSamplerate:" + nSamplerate);
            return (m_iPlayBufSizeOrg * 1000) / nSamplerate;
        }
    }

    /**
     * Launches the playback thread. Each turn reads the head position, updates the adaptive
     * threshold, and fetches and writes one frame when the buffer is low enough; otherwise it
     * sleeps 10 ms. The loop runs while mIsPlaying is set and mIsOutPlaying is not.
     */
    private void start() {

        WwLog.w(TAG, "new thread startThread play mIsPlaying: ", mIsPlaying);

        thread = new Thread() {
            @Override
            public void run() {
                try {
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                    // bytes of the previous frame still waiting in playBuffer
                    int leftLen = 0;
                    // Offset in frmBuffer of the next byte to write on the chunked path.
                    int curPos = 0;

                    while ((mIsPlaying) && (mIsOutPlaying == false)) {

                        int posTmp = 0;
                        try {
                            // A failed read leaves posTmp at 0, which also forces a fetch below.
                            posTmp = mAudioTrack.getPlaybackHeadPosition();
                        } catch (Exception e1) {
                            WwLog.w(TAG, "getPlaybackHeadPosition: ", e1);
                        }

                        long curTime = System.currentTimeMillis();
                        m_iLefSamples = m_ibufferedPlaySamples - posTmp;
                        // get the pos
                        if (m_iIsFirstCal == 1) {
                            // The first turn only seeds the last position and both clocks; the
                            // threshold is not updated until a previous reading exists.
                            m_iLastPos = posTmp;
                            m_lLastTime = curTime;
                            m_lFirstTime = curTime;
                            m_iIsFirstCal = 0;
                        } else {
                            // track one period
                            int iTmpDeltatmp = posTmp - m_iLastPos;
                            // The peak jumps straight to any larger advance and otherwise decays.
                            // With a peak of 1000 and an advance of 200, (49999*1000 + 200)/50000
                            // = 999.98, which truncates to 999. So for positive values truncation
                            // alone lowers the peak by at least one per turn.
                            if (iTmpDeltatmp > m_iMaxDeltaPos)
                            {
                                // auto fast relation
                                m_iMaxDeltaPos = iTmpDeltatmp;
                            } else {
                                int iR = 50000;
                                m_iMaxDeltaPos = (int) (((iR - 1f) * m_iMaxDeltaPos) / (float) iR + (float) iTmpDeltatmp
                                        / (float) iR);
                            }

                            // An empty buffer means playback ran dry, so the threshold grows by
                            // one minimum buffer, which makes fetches start earlier.
                            if (m_iLefSamples == 0) {
                                m_iThresholdInBytes = (m_iThresholdInBytes + m_iPlayBufSizeOrg);
                            } else {

                                // At most once per 5-second window: shrink the threshold by a
                                // quarter of the minimum buffer if the peak advance is under half
                                // of it, then raise it to the peak if the peak is above it. With a
                                // minimum of 1280, a threshold of 3840 and a peak of 1000 give
                                // 3840 - 320 = 3520.
                                if ((curTime) > (m_lFirstTime + 5000)) {
                                    m_lFirstTime = curTime;
                                    WwLog.i("AudioPlayer::",
                                            "------------------------------------------------------------------m_iMaxDeltaPos:"
                                                    + m_iMaxDeltaPos
                                                    + "   m_iThresholdInBytes:"
                                                    + m_iThresholdInBytes);

                                    if (m_iMaxDeltaPos < (m_iThresholdInBytes >> 1)) {
                                        m_iThresholdInBytes = (m_iThresholdInBytes - (m_iPlayBufSizeOrg >> 2));
                                    }
                                    if (m_iMaxDeltaPos > m_iThresholdInBytes) {
                                        m_iThresholdInBytes = m_iMaxDeltaPos;
                                    }
                                }
                            }

                            // The 60 ms floor is applied first and the minimum buffer size second,
                            // so the larger of the two wins.
                            if (m_iThresholdInBytes < m_iMinThreshold) {
                                m_iThresholdInBytes = m_iMinThreshold;
                            }
                            if (m_iThresholdInBytes < m_iPlayBufSizeOrg) {
                                m_iThresholdInBytes = m_iPlayBufSizeOrg;
                            }

                            m_iLastPos = posTmp;

                        }

                        // Counted on every turn, whether or not a frame is fetched; the route
                        // split follows the speaker flag at this moment.
                        mFramIndex++;
                        if (VoipAdapterUtil.sIsSpeakerOn) {
                            mSpeakerFramIndex++;
                        } else {
                            mPhoneFramIndex++;
                        }

                        if (mDevCallBack == null)
                        {
                            VoipHelper.threadSleep(10);
                            continue;
                        }

                        // Fetch when the unplayed bytes (samples times 2) are at or under the
                        // threshold, when the head is at 0, or when more than 60 ms have passed
                        // since the last frame reached the write step. With a threshold of 1280
                        // and 600 samples left, 1200 bytes remain, so a frame is fetched.
                        if (((m_iLefSamples * 2) <= m_iThresholdInBytes)
                                || (posTmp == 0)
                                || ((curTime - m_lLastTime) > 60.0))
                        {

                            // get play data
                            int PlayDataLen = nFrameLen;

                            int iPlayDev = mDevCallBack.PlayDevDataCallBack(
                                    frmBuffer, PlayDataLen);
                            lFetchedRefBytes += PlayDataLen; // add the count of reference

                            // A result of -2 is counted separately as an engine-data failure for
                            // checkPlayerError; any negative result skips the write.
                            if (iPlayDev == -2) {
                                mGetDataFromEngineErrorFramIndex++;
                            }

                            if (iPlayDev < 0) {
                                VoipHelper.threadSleep(10);
                                continue;
                            } else if (isSwitching) {

                                WwLog.i(TAG, "isSwitching " + isSwitching);
                                VoipHelper.threadSleep(10);
                                continue;
                            }

                            // A frame fetched before setTalkReady(true) is thrown away and
                            // m_lLastTime is not updated, so the 60 ms condition keeps triggering
                            // a fetch on every turn.
                            if (!isTalkReady) {
                                VoipHelper.threadSleep(10);
                                continue;
                            }

                            m_lLastTime = curTime;

                            // put to player
                            boolean isException = false;

                            // Direct path: the track's buffer holds a whole frame, so each frame
                            // is written in one call. m_ibufferedPlaySamples grows by the frame's
                            // full sample count whatever writeLen is; a short write is logged and
                            // flagged.
                            if (playBufSize >= nFrameLen) {

                                if ((!isSwitching))
                                {
                                    if (isTalkMute) {
                                        for (int i = 0; i < nFrameLen; i++) {

                                            frmBuffer[i] = 0;
                                        }
                                    }

                                    int writeLen = mAudioTrack.write(
                                            frmBuffer, 0, nFrameLen);

                                    if (writeLen < nFrameLen) {
                                        WwLog.w(TAG, "mIsPlayFail mAudioTrack.write len: ", writeLen, " nFrameLen: ", nFrameLen, " playBufSize: ", playBufSize, " speaker: ", VoipAdapterUtil.sIsSpeakerOn);
                                        isException = true;

                                    }

                                    m_ibufferedPlaySamples += (nFrameLen >> 1);
                                }
                            } else {
                                // Chunked path for frames larger than playBufSize. It fills
                                // playBuffer after the carried bytes, writes it, writes the rest
                                // of the frame in playBufSize pieces, and carries the remainder.
                                // With playBufSize 500 and 1280-byte frames, the first frame
                                // writes 500 + 500 and carries 280. The next frame copies 220
                                // bytes to fill playBuffer, writes two 500-byte pieces from offset
                                // 220, and carries 60.
                                if (isTalkMute) {
                                    for (int i = 0; i < nFrameLen; i++) {
                                        frmBuffer[i] = 0;
                                    }
                                }

                                // fill up the rest of playBuffer first
                                System.arraycopy(frmBuffer, 0, playBuffer,
                                        leftLen, playBufSize - leftLen);

                                {
                                    int writeLen = mAudioTrack.write(
                                            playBuffer, 0, playBuffer.length);

                                    if (writeLen < playBuffer.length) {
                                        WwLog.w(TAG, "mIsPlayFail mAudioTrack.write len: ", writeLen, " playBuffer.length: ", playBuffer.length, " speaker: ", VoipAdapterUtil.sIsSpeakerOn);
                                        isException = true;

                                    }

                                    m_ibufferedPlaySamples += (playBuffer.length >> 1);
                                }

                                curPos = playBufSize - leftLen;

                                // second dispose
                                leftLen = nFrameLen - curPos;
                                while (leftLen >= playBufSize) {
                                    if (isTalkMute) {
                                        for (int i = curPos; i < playBufSize; i++) {

                                            frmBuffer[i] = 0;
                                        }
                                    }

                                    {
                                        int writeLen = mAudioTrack.write(
                                                frmBuffer, curPos, playBufSize);

                                        if (writeLen < playBufSize) {
                                            WwLog.w(TAG, "mIsPlayFail mAudioTrack.write writeLen: ", writeLen, " playBufSize: ", playBufSize, " speaker: ", VoipAdapterUtil.sIsSpeakerOn);
                                            isException = true;

                                        }

                                    }

                                    curPos += playBufSize;
                                    leftLen -= playBufSize;

                                    m_ibufferedPlaySamples += (playBufSize >> 1);
                                }

                                // keep the remainder for the next frame
                                System.arraycopy(frmBuffer, curPos, playBuffer,
                                        0, leftLen);
                            }

                            // Each frame with any short write counts once, on the route active at
                            // this point.
                            if (isException) {

                                if (VoipAdapterUtil.sIsSpeakerOn) {
                                    mWriteSpeakerErrorFramIndex++;
                                } else {
                                    mWritePhoneErrorFramIndex++;
                                }
                            }

                        } else {
                            // The buffer still holds enough audio; wait 10 ms before reading the
                            // head again.
                            VoipHelper.threadSleep(10);
                        }
                    }

                } catch (Throwable e) {
                    // Any Throwable ends the thread after logging. mIsPlaying is not cleared here,
                    // so startPlayer still treats playback as running.
                    WwLog.w(TAG, "audioplayer startThread: ", e);
                }
            }
        };
        
        thread.start();
    }

    /**
     * Ends the playback loop at its next check without stopping the track or clearing mIsPlaying.
     */
    public void setOutPlaying() {
        mIsOutPlaying = true;
    }

    // stop playing
    public int stopPlayer() {
        // Returns 1 at once when not playing. mIsPlaying is cleared before the track is stopped,
        // so the loop exits at its next check.
        if (!mIsPlaying) {
            WwLog.i(TAG, "stopPlayer isPlaying");
            return 1;
        }

        mIsPlaying = false;

        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
            } catch (Throwable e) {
                WwLog.w(TAG, "stopPlayer mAudioTrack.stop()", e);
            }
        }

        // Wait for the playback thread to leave its loop before anything restarts it.
        if (thread != null && thread != Thread.currentThread()) {
            // The current-thread test avoids a self-join if stopPlayer runs on the playback
            // thread. An interrupted wait restores the caller's interrupt flag and continues
            // without the join finishing.
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        try {
            // When the device-info voice-mode flag is 1, Bluetooth SCO audio is switched off after
            // playback stops; any failure is only logged.
            if (DeviceInfo.mCommonInfo.htcvoicemode == 1) {
                AudioManager audioManager = (AudioManager) WwUtil.APPLICATION_CONTEXT
                        .getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(false);
                }
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "stopPlayer mAudioTrack.stop()", e);
        }

        WwLog.i(TAG, "stopPlayer stop");
        return 1;
    }

    // pause playing
    public int pausePlayer() {
        // Pauses the track only; the playback loop keeps running and may still fetch and write
        // frames.
        mIsPause = true;
        mAudioTrack.pause();
        return 1;
    }

    /**
     * The value is stored statically and applied only to the current track; this method does not
     * apply it to a track built later.
     */
    public void setVolume(float value) {
        volume = value;
        if (mAudioTrack != null) {
            mAudioTrack.setStereoVolume(volume, volume);
        }
    }

    /**
     * A track must exist.
     */
    public int getStreamType() {
        return mAudioTrack.getStreamType();
    }

    int mFramIndex = 0;
    int mPhoneFramIndex = 0;
    int mSpeakerFramIndex = 0;

    int mWritePhoneErrorFramIndex = 0;
    int mWriteSpeakerErrorFramIndex = 0;

    int mGetDataFromEngineErrorFramIndex = 0;

    /**
     * For the period since the last call, computes the share of phone-route and speaker-route
     * turns with a short write and the share of all turns where the callback returned -2. It warns
     * when a share reaches 1 over its VoipAdapterUtil scale. With a scale of 20 the limit is 0.05,
     * so 3 faulty turns out of 40 (0.075) gives a warning.
     */
    public void checkPlayerError() {

        // 初始必须为float类型，否则追加不会正常除1；
        float writePhoneErrorScale = 0f;
        float writeSpeakerErrorScale = 0f;
        float getEngineDataWrrorScale = 0f;

        float writeScale = 1f / VoipAdapterUtil.sCHECK_AUDIOTRACK_WRITE_SCALE;

        // A route with no turns keeps its ratio at 0 and skips the division.
        if (mPhoneFramIndex != 0) {
            writePhoneErrorScale = (mWritePhoneErrorFramIndex / (float) mPhoneFramIndex);
            if (writePhoneErrorScale >= writeScale) {

                WwLog.w(TAG, "mIsPlayFail "
                        + "checkPlayerError  is error writePhoneError"
                        + " mWritePhoneErrorFramIndex: ",
                        mWritePhoneErrorFramIndex, " mPhoneFramIndex: ",
                        mPhoneFramIndex, " writePhoneErrorScale: ",
                        writePhoneErrorScale, " writeScale: ", writeScale);
            }
        }
        if (mSpeakerFramIndex != 0) {
            writeSpeakerErrorScale = (mWriteSpeakerErrorFramIndex / (float) mSpeakerFramIndex);
            if (writeSpeakerErrorScale >= writeScale) {
                WwLog.w(TAG, "mIsPlayFail "
                        + "checkPlayerError  is error writeSpeakerError"
                        + " mWriteSpeakerErrorFramIndex: ",
                        mWriteSpeakerErrorFramIndex, " mSpeakerFramIndex: ",
                        mSpeakerFramIndex, " writeSpeakerErrorScale: ",
                        writeSpeakerErrorScale, " writeScale: ", writeScale);
            }
        }

        float getEngineDataScale = 1f / VoipAdapterUtil.sCHECK_AUDIOTRACK_GETENGINEDATA_SCALE;
        if (mFramIndex != 0) {
            getEngineDataWrrorScale = (mGetDataFromEngineErrorFramIndex / (float) mFramIndex);
            if (getEngineDataWrrorScale >= getEngineDataScale) {
                WwLog.w(TAG,
                        "mIsPlayFail checkPlayerError  is error getEngineDataWrror"
                                + " mGetDataFromEngineErrorFramIndex: ",
                        mGetDataFromEngineErrorFramIndex, " mFramIndex: ",
                        mFramIndex, " getEngineDataWrrorScale: ",
                        getEngineDataWrrorScale, " getEngineDataScale: ",
                        getEngineDataScale);
            }
        }
        WwLog.w(TAG, "checkPlayerError writePhoneErrorScale: ",
                writePhoneErrorScale, " writeSpeakerErrorScale: ",
                writeSpeakerErrorScale, " writeScale: ", writeScale,
                " getEngineDataWrrorScale: ", getEngineDataWrrorScale,
                " getEngineDataScale: ", getEngineDataScale);
        // Zeroing the counters makes each call cover only the turns since the previous call.
        mFramIndex = 0;
        mPhoneFramIndex = 0;
        mSpeakerFramIndex = 0;

        mWritePhoneErrorFramIndex = 0;
        mWriteSpeakerErrorFramIndex = 0;
        mGetDataFromEngineErrorFramIndex = 0;
    }
}
