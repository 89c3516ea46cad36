/*
 * Streams 16-bit PCM audio from a device callback into an Android AudioTrack on its own
 * urgent-audio thread. Callers set the format with setPlayerFormat first, since initPlayer sizes
 * the track and buffers from it; they then attach a data source with setDevCallBack and call
 * startPlayer, which plays the track and launches the loop. The loop reads the playback head,
 * keeps an adaptive byte threshold, and pulls one frame whenever the unplayed backlog falls to
 * that threshold, so the track stays filled but not overfilled. stopPlayer clears the volatile
 * mIsPlaying flag the loop polls, and switchSpeakerPhone stops, joins, rebuilds the track for a
 * new stream type and restarts.
 */
package com.tencent.wework.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.tencent.wecall.audio.AudioPlayDevCallBack;
import com.tencent.wecall.voip.utils.DeviceInfo;
import com.tencent.wecall.voip.utils.VoipHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.voip.controller.SubCoreVoip;
import com.tencent.wework.voip.utils.VoipAdapterUtil;

public class AudioPlayer {

	protected static final String TAG = "AudioPlayer";

	/**
	 * Polled by the playback thread on every iteration, hence volatile; clearing it ends the loop.
	 */
	volatile boolean mIsPlaying = false;

	boolean mIsPause = false;

	/**
	 * Set only by setOutPlaying and cleared by no method here, so once set any later loop exits on
	 * its first check.
	 */
	volatile boolean mIsOutPlaying = false;

	int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;

	final static int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	private Thread thread;

	/**
	 * Track buffer size in bytes: the platform minimum times iFactorOrg; playBuffer has this
	 * length.
	 */
	private int playBufSize = 0;

	private byte[] playBuffer = null;

	/**
	 * Holds one frame of nFrameLen bytes, filled by the callback and written to the track.
	 */
	private byte[] frmBuffer = null;

	private int nSamplerate = 0;

	private int nChannels = 0;

	private int nFrameLenInMs = 0;

	int nFrameLen = 0;

	AudioTrack mAudioTrack = null;

	AudioPlayDevCallBack mDevCallBack = null;

	/**
	 * True while the track is being rebuilt; the loop drops fetched frames while it is set.
	 */
	private boolean isSwitching = false;

	private boolean isTalkMute = false;

	/**
	 * Static, so the last value set is shared by all players.
	 */
	private static float volume;

	//
	private int m_ibufferedPlaySamples = 0; // 标示已经填充到Audiotrack中的数据点数
	/**
	 * Samples written to the track but not yet played: m_ibufferedPlaySamples minus the playback
	 * head.
	 */
	private int m_iLefSamples = 0;
	private int m_iPlayBufSizeOrg = 0; // getMinBufferSize返回的单位为字节数
	/**
	 * When 1, the next loop iteration seeds the last position and times instead of adapting the
	 * threshold.
	 */
	private int m_iIsFirstCal = 1;
	private int m_iLastPos = 0; // 上次读取的播放头位置
	private long m_lLastTime = 0; // 标示上次同步时间
	private long m_lFirstTime = 0; // 标示上次更新门限的时间
	private int iFactor = 1; // m_iThresholdInBytes缓冲放大因子
	/**
	 * Adaptive refill threshold in bytes; the loop fetches when twice the unplayed sample count is
	 * at or below it.
	 */
	private int m_iThresholdInBytes = 0;
	/**
	 * Starts at -1 so the first measured head advance always becomes the peak.
	 */
	private int m_iMaxDeltaPos = -1;
	/**
	 * Floor for the threshold, worth 60 ms of samples: 16000 Hz gives 960.
	 */
	private int m_iMinThreshold = 0;
	private int iFactorOrg = 1; // 播放缓冲放大因子

	/**
	 * Counts bytes requested from the callback, whether or not the read succeeded.
	 */
	private int lFetchedRefBytes = 0;

	private int mStreamType = 0;
	private String mPath = "";
	int mPlayFramIndex = 0;
	
	int mFramIndex = 0;
	int mPhoneFramIndex = 0;
	int mSpeakerFramIndex=0;
	
	int mWritePhoneErrorFramIndex = 0;
	int mWriteSpeakerErrorFramIndex=0;
	
	int mGetDataFromEngineErrorFramIndex=0;

	/**
	 * Whole fetched frames times frame duration: at 16000 Hz mono with 20 ms frames, nFrameLen is
	 * 640, so 3200 bytes gives 5 frames, or 100 ms. Needs setPlayerFormat first, because nFrameLen
	 * is zero until then and integer division by zero throws.
	 */
	public int GetFetchedRefInMs() {
		return (lFetchedRefBytes / nFrameLen) * nFrameLenInMs;
	}

	/**
	 * When false, the loop still pulls frames from the callback but discards them.
	 */
	private boolean mIsAllowPlay = true;

	/**
	 * Returns -1 on any failure, otherwise the track buffer latency in ms:
	 * playBufSize*1000/(rate*2), counting 2 bytes per sample. A 1280-byte buffer at 16000 Hz gives
	 * 1280000/32000 = 40 ms.
	 */
	public int initPlayer(boolean speakerOn) {
		WwLog.i(TAG, "enter to Init...");
		VoipAdapterUtil.adapterRefreshVoipSetting();

		if (nChannels == 2) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		} else {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		}

		playBufSize = AudioTrack.getMinBufferSize(nSamplerate,
				channelConfiguration, AudioFormat.ENCODING_PCM_16BIT);

		if (playBufSize == AudioTrack.ERROR_BAD_VALUE
				|| playBufSize == AudioTrack.ERROR) {
			WwLog.w(TAG, "mIsPlayFail initPlayer getMinBufferSize fail playBufSize: ", playBufSize);
			return -1;
		}

		// Keeps the unscaled minimum, which later sets the threshold's floor and growth step.
		m_iPlayBufSizeOrg = playBufSize;
		m_iThresholdInBytes = m_iPlayBufSizeOrg * iFactor;
		playBufSize = playBufSize * iFactorOrg;

		WwLog.i(TAG,"playBufSize:" ,playBufSize,"  speakerOn: ", SubCoreVoip.getAudioManager().isSpeakerphoneOn());
        // The stream type follows the live speakerphone state, not the speakerOn argument.
        mStreamType = VoipAdapterUtil.adapterCallingStreamType( SubCoreVoip.getAudioManager().isSpeakerphoneOn());
        // Construction errors are logged, not thrown; the null check below turns a missing track
        // into -1.
        try {
            mAudioTrack = new AudioTrack(mStreamType, nSamplerate,
        			channelConfiguration, audioEncoding, playBufSize, AudioTrack.MODE_STREAM);
        } catch (Throwable t) {
        	WwLog.w(TAG, "mIsPlayFail new AudioTrack:", t);
        }

        if (mAudioTrack == null) {
        	WwLog.w(TAG, "new AudioTrack:AudioTrack is empty");
			return -1;
		}

		int state = mAudioTrack.getState();

		WwLog.w(TAG, "initPlayer streamType: " , mStreamType," nSamplerate: " , nSamplerate,
				" channelConfiguration: " , channelConfiguration,
				" audioEncoding: " , audioEncoding,
				" playBufSize: " , playBufSize,
				" state: " , state,
				" realmode: " , SubCoreVoip.getAudioManager().getMode(),
				" realspeaker: " , SubCoreVoip.getAudioManager().isSpeakerphoneOn());

		playBuffer = new byte[playBufSize];

		if (playBuffer == null) {
			return -1;
		}

		frmBuffer = new byte[nFrameLen];
		if (frmBuffer == null) {
			return -1;
		}

		mIsPlaying = false;

		mIsPause = false;

		WwLog.i(TAG, "leave  Init...");

		// 返回播放器缓冲的延时
		return (playBufSize * 1000 / (nSamplerate * 2));
	}

	public void setTalkMute(boolean bMute) {

		WwLog.i(TAG,"setTalkMute()...", isTalkMute,bMute);
		isTalkMute = bMute;
	}

	/**
	 * Returns false without touching the track when the new stream type matches the current one.
	 */
	public boolean switchSpeakerPhone(boolean speakerOn) {
		mStreamType = VoipAdapterUtil.adapterCallingStreamType(speakerOn);
		WwLog.i("PlayerEngine", "switchSpeakerPhone:speakerOn:" + speakerOn
                + ":streamType:", mStreamType);
		if (mAudioTrack != null && mStreamType == mAudioTrack.getStreamType()) {
			WwLog.w("dev_voip", "switchSpeakerPhone:stream type not change");
			return false;
		}

		WwLog.i("PlayerEngine", "enter to switchSpeakerPhone...");
		// Stopping and joining first keeps the playback thread from writing to the track while it
		// is released and replaced.
		stopPlayer();
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt status that join cleared.
				Thread.currentThread().interrupt();
			}
		}

		isSwitching = true;

		if (nChannels == 2) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		} else {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		}

		playBufSize = AudioTrack.getMinBufferSize(nSamplerate,
				channelConfiguration, AudioFormat.ENCODING_PCM_16BIT);

		if (playBufSize == AudioTrack.ERROR_BAD_VALUE
				|| playBufSize == AudioTrack.ERROR) {
			isSwitching = false;
			WwLog.w("dev_voip", "switchSpeakerPhone getMinBufferSize is fail");
			return false;
		}
		// Resets the adaptive state so the new track starts with a fresh calibration pass.
		m_ibufferedPlaySamples = 0; // 标示已经填充到Audiotrack中的数据点数
		m_iLefSamples = 0;
		m_iIsFirstCal = 1;
		m_iLastPos = 0;
		m_lLastTime = 0;
		m_lFirstTime = 0;
		iFactor = 1;
		m_iMaxDeltaPos = -1;
		m_iMinThreshold = 0;
		m_iPlayBufSizeOrg = playBufSize;

		m_iThresholdInBytes = m_iPlayBufSizeOrg * iFactor;
		playBufSize = playBufSize * iFactorOrg;

		WwLog.i("PlayerEngine",
				"switchSpeakerPhone:playBufSize:" + playBufSize
						+ "  MinBufSizeInMs:"
						+ ((float) m_iPlayBufSizeOrg / 16.0f));

		// The old track is stopped and released before its replacement is built; failures are only
		// logged.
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
					channelConfiguration, audioEncoding, playBufSize,
					AudioTrack.MODE_STREAM);

		} catch (Throwable t) {
			WwLog.w(TAG, "mIsPlayFail switchSpeakerPhone new AudioTrack fail realmode: ",
					SubCoreVoip.getAudioManager().getMode(),
							" realspeaker: ",
							SubCoreVoip.getAudioManager().isSpeakerphoneOn(),
							" mStreamType: ",mStreamType, t);
		}

		if (mAudioTrack != null) {
			isSwitching = false;

			WwLog.w(TAG, "switchSpeakerPhone initPlayer mStreamType: " , mStreamType,"playBufSize: " , playBufSize,
					" nSamplerate: " , nSamplerate,
					" realmode: " , SubCoreVoip.getAudioManager().getMode(),
					" realspeaker: " , SubCoreVoip.getAudioManager()
							.isSpeakerphoneOn());

			// Relaunches the playback thread; startPlayer's result is not checked, so true is
			// returned once a track exists.
			startPlayer();
		} else {
			isSwitching = false;
			return false;
		}

		return true;
	}

	public void setDevCallBack(AudioPlayDevCallBack devCallBack) {
		mDevCallBack = devCallBack;
	}

	/**
	 * unInit the audio player
	 */

	public int unInit() {
		// A release failure, including a NullPointerException when no track was ever created, is
		// caught and logged; the method always returns 1.
		try {
			mAudioTrack.release();
		} catch (Throwable t) {
			WwLog.w(TAG, "unInit t: ", t);
		}

		mIsPlaying = false;
		mIsPause = false;
		return 1;
	}

	public void setPathAndPos(String name, int framIndex) {
		mPath = name;
		mPlayFramIndex = framIndex;
	}

	public String getPath() {
		return mPath;
	}

	public int setPlayerFormat(int samplerate, int channels, int frameLenInMs) {
		// Format changes are refused with 0 while playing, since the loop uses these sizes.
		if (true == mIsPlaying) {
			WwLog.w(TAG, "setPlayerFormat isPlaying");
			return 0;
		}
		nSamplerate = samplerate;
		nChannels = channels;
		nFrameLenInMs = frameLenInMs;

		// Bytes per frame, 2 per sample: 16000 Hz mono 20 ms gives 16*1*20*2 = 640. The rate is
		// integer-divided by 1000 first, so 44100 counts as 44.
		nFrameLen = (nSamplerate / 1000) * nChannels * nFrameLenInMs * 2;

		m_iMinThreshold = nSamplerate * 60 / 1000;

		WwLog.i(TAG, "nSamplerate: " , nSamplerate," nChannels: " , nChannels,
				" nFrameLenInMs: " , nFrameLenInMs,
				" nFrameLen: " , nFrameLen,
				" m_iMinThreshold: " , m_iMinThreshold);

		return 1;
	}

	public int GetFrameLen() {
		return nFrameLen;
	}

	public int startPlayer() {
		// Returns 1 when already playing and 0 when initPlayer has not produced a track.
		if (true == mIsPlaying) {
			WwLog.w(TAG, "startPlayer isPlaying");
			return 1;
		}

		if (mAudioTrack == null) {
			WwLog.w(TAG, "startPlayer mAudioTrack is null");
			return 0;
		}

		mIsPlaying = true;

		int  initstate = mAudioTrack.getState();
		WwLog.w(TAG, "startPlayer initstate: " , initstate);
		// An uninitialized track gets one retry with the stream type from
		// adapterGetReTryStreamType; if that also fails, the flag is cleared and 0 is returned.
		if (initstate == AudioTrack.STATE_UNINITIALIZED) {
			WwLog.w(TAG, "startPlayer uninitalized ");
			mStreamType = com.tencent.wecall.voip.utils.VoipAdapterUtil.adapterGetReTryStreamType(mStreamType);
			try {
				mAudioTrack.release();
				mAudioTrack = new AudioTrack(mStreamType, nSamplerate,
						channelConfiguration, audioEncoding, playBufSize,
						AudioTrack.MODE_STREAM);
			} catch (Throwable t) {
				WwLog.w(TAG, "mIsPlayFail sencond new AudioTrack  realmode: ",
                        com.tencent.wecall.voip.controller.SubCoreVoip.getAudioManager().getMode(),
								" realspeaker: ",
                                com.tencent.wecall.voip.controller.SubCoreVoip.getAudioManager().isSpeakerphoneOn(),
								" mStreamType: ",mStreamType,t);
				mIsPlaying = false;
				return 0;
			}
			int stateSencond = mAudioTrack.getState();
			WwLog.w(TAG, "startPlayer","streamType: ",mStreamType,"nSamplerate: ", nSamplerate,"channelConfiguration: ",channelConfiguration,
					"audioEncoding: ",audioEncoding,"playBufSize: ",playBufSize,"stateSencond: ", stateSencond,
					"realmode: ", com.tencent.wecall.voip.controller.SubCoreVoip.getAudioManager().getMode(),
							"realspeaker:",
                            com.tencent.wecall.voip.controller.SubCoreVoip.getAudioManager().isSpeakerphoneOn());

			if (stateSencond == AudioTrack.STATE_UNINITIALIZED) {
				WwLog.w(TAG, "mIsPlayFail sencond startPlayer uninitalized");
				mIsPlaying = false;
				return 0;
			}

			WwLog.w(TAG, "first startPlayer uninitalized");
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

		WwLog.w(TAG, "startPlayer playState: " , playState);

		// A wrong play state is only logged; the thread is still started.
		if (playState != AudioTrack.PLAYSTATE_PLAYING) {
			WwLog.w(TAG, "mIsPlayFail playState error ");
		}

		start();

		WwLog.i(TAG, "startPlayer end");
		return 1;
	}

	public int getPlayDelayInMs() {

		// Without a live track, the estimate is the unscaled minimum buffer in bytes divided by
		// the sample rate.
		if (mAudioTrack == null) {
			WwLog.i(TAG,"  audioTrack==null,m_iPlayBufSizeOrg:" + m_iPlayBufSizeOrg
					+ ",nSamplerate:" + nSamplerate);
			return (m_iPlayBufSizeOrg * 1000 / nSamplerate);
		} else if (mIsPlaying == true) {
			int iPos = 0;
			try {
				iPos = mAudioTrack.getPlaybackHeadPosition();
			} catch (Exception e) {
				WwLog.w(TAG, "getPlayDelayInMs ", e);
			}

			// Unplayed samples over the sample rate: 1600 samples at 16000 Hz gives 100 ms. A
			// failed head read leaves iPos at 0, so the whole written count is reported.
			return (m_ibufferedPlaySamples - iPos) * 1000 / nSamplerate;
		} else {
			WwLog.i(TAG,"  bIsPlaying==false,m_iPlayBufSizeOrg:" + m_iPlayBufSizeOrg
					+ ",nSamplerate:" + nSamplerate);
			return (m_iPlayBufSizeOrg * 1000 / nSamplerate);
		}
	}

	/**
	 * 休眠
	 * 
	 * @param ms
	 *            毫秒
	 */
	public static void threadSleep(int ms) {
		// An interrupt is logged and swallowed; the interrupt status is not restored.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			WwLog.w(TAG, "threadSleep e: ", e);
		}
	}

	public int getmPlayFramIndex() {
		return mPlayFramIndex;
	}

	private void start() {

		WwLog.w(TAG, "new thread startThread play mIsPlaying: " , mIsPlaying);

		thread = new Thread() {
			@Override
			public void run() {

				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
					int iPos = 0;
					long lNow = 0;

					// Bytes of a previous frame carried in playBuffer; used only when a frame is
					// larger than the track buffer.
					int offset = 0;

					while (mIsPlaying && !mIsOutPlaying) {
						iPos = 0;
						try {
		
							// A failed read leaves iPos at 0, which also forces a fetch below.
							iPos = mAudioTrack.getPlaybackHeadPosition();
						} catch (Exception e) {
							WwLog.w(TAG, "getPlaybackHeadPosition: ", e);
						}

						lNow = System.currentTimeMillis();
						m_iLefSamples = m_ibufferedPlaySamples - iPos;

						if (m_iIsFirstCal == 1) {
							m_iLastPos = iPos;
							m_lLastTime = lNow;
							m_lFirstTime = lNow;
							m_iIsFirstCal = 0;
						} else {
							// Samples played since the last pass. A new peak replaces the maximum;
							// otherwise the maximum decays, and the int cast truncates, so peak
							// 300 with delta 100 gives 299.996 and then 299.
							int ipositionUpdate = iPos - m_iLastPos;
							if (ipositionUpdate > m_iMaxDeltaPos) {
								m_iMaxDeltaPos = ipositionUpdate;
							} else {
								m_iMaxDeltaPos = (int) (m_iMaxDeltaPos
										* 49999.0f / 50000.0f + ipositionUpdate / 50000.0f);
							}

							// An empty backlog means the track ran dry, so the threshold grows by
							// one minimum buffer.
							if (m_iLefSamples == 0) // 可能要做动态缓冲
							{
								m_iThresholdInBytes += m_iPlayBufSizeOrg;
							} else if (lNow > m_lFirstTime + 5000) // 间隔5秒更新起播门限
							{
								m_lFirstTime = lNow;
								WwLog.i(TAG,
										"------------------------------------------------------------------m_iMaxDeltaPos:"
												+ m_iMaxDeltaPos
												+ "   m_iThresholdInBytes:"
												+ m_iThresholdInBytes);
								// Every 5 s, the threshold shrinks by a quarter minimum buffer
								// when the peak is below half of it, and rises to the peak when
								// the peak exceeds it.
								if (m_iMaxDeltaPos < (m_iThresholdInBytes >> 1)) // 只有充裕量大于50%的时候才减小门限
									m_iThresholdInBytes = m_iThresholdInBytes
											- ((m_iPlayBufSizeOrg) >> 2);
								if (m_iMaxDeltaPos > m_iThresholdInBytes)
									m_iThresholdInBytes = m_iMaxDeltaPos;
							}

							// Clamps the threshold to at least the 60 ms floor and the platform
							// minimum buffer.
							if (m_iThresholdInBytes < m_iMinThreshold)
								m_iThresholdInBytes = m_iMinThreshold;
							if (m_iThresholdInBytes < m_iPlayBufSizeOrg)
								m_iThresholdInBytes = m_iPlayBufSizeOrg;

							m_iLastPos = iPos;
						}
						
						mFramIndex++;

						if (VoipAdapterUtil.sIsSpeakerOn) {
							mSpeakerFramIndex++;
						} else {
							mPhoneFramIndex++;
						}

						// Fetches when the backlog in bytes is at or below the threshold, when the
						// head reads 0 (startup or a failed read), or when more than 60 ms have
						// passed since the last write. With a 1280-byte threshold, 500 samples
						// left gives 1000 bytes, so a frame is fetched.
						if ((mDevCallBack != null)
								&& ((2 * m_iLefSamples <= m_iThresholdInBytes)
										|| (0 == iPos) || ((lNow
										- m_lLastTime) > 60))) {
							int readLen = 0;

							readLen = mDevCallBack.PlayDevDataCallBack(
									frmBuffer, nFrameLen);
							lFetchedRefBytes += nFrameLen;

							if(readLen == -2)
							{
								mGetDataFromEngineErrorFramIndex = mGetDataFromEngineErrorFramIndex+1;
							}
							
							// A dropped frame leaves m_lLastTime unchanged, so the 60 ms rule soon
							// forces another fetch.
							if(isSkip(readLen,isSwitching, mIsAllowPlay)){
								VoipHelper.threadSleep(10);
								continue;
							}

							m_lLastTime = lNow;
							boolean bHasErr = false;

							// The whole frame fits the track buffer, so it is written directly;
							// the written count grows by nFrameLen/2 samples across channels.
							if (playBufSize >= nFrameLen) {
								if (!isSwitching) {
									
									// Muting zeroes the fetched frame, so timing and counters
									// continue with silence.
									if(isTalkMute)
									{
										for (int i = 0; i < nFrameLen; i++) {
											frmBuffer[i] = 0;
										}
									}
									
									int lenmWritelen = mAudioTrack.write(frmBuffer, 0,
											nFrameLen);
									// A short write is counted as an error, but the written count
									// still advances by the full frame.
									if (lenmWritelen < nFrameLen) {
										bHasErr = true;
										WwLog.w(TAG, "mIsPlayFail mAudioTrack.write len: " , lenmWritelen,
												" nFrameLen: " , nFrameLen,
												" playBufSize: " , playBufSize,
												" speaker: " , com.tencent.wecall.voip.utils.VoipAdapterUtil.sIsSpeakerOn);
									}

									m_ibufferedPlaySamples += (nFrameLen >> 1);
								}
							} else {
								if(isTalkMute)
								{
									for (int i = 0; i < nFrameLen; i++) {
										frmBuffer[i] = 0;
									}
								}
								System.arraycopy(frmBuffer, 0, playBuffer,
										offset, playBufSize - offset);
								int lenmWritelen = mAudioTrack.write(playBuffer, 0,
										playBuffer.length);
								if (lenmWritelen < playBuffer.length) {
									bHasErr = true;
									WwLog.w(TAG, "mIsPlayFail mAudioTrack.write len: " , lenmWritelen,
											" playBuffer.length: " , playBuffer.length,
											" speaker: " , com.tencent.wecall.voip.utils.VoipAdapterUtil.sIsSpeakerOn);
								}

								m_ibufferedPlaySamples += (playBuffer.length >> 1);

								int position = playBufSize - offset;
								int len = nFrameLen - position;
								while (len >= playBufSize) {
									
									if(isTalkMute)
									{
										for (int i = position; i < playBufSize; i++) {
											frmBuffer[i] = 0;
										}
									}
									
									int writelen = mAudioTrack.write(frmBuffer,
											position, playBufSize);
									if (writelen < playBufSize) {
										bHasErr = true;
										WwLog.w(TAG, "mIsPlayFail mAudioTrack.write writeLen: " , writelen,
												" playBufSize: " , playBufSize,
												" speaker: " , com.tencent.wecall.voip.utils.VoipAdapterUtil.sIsSpeakerOn);
									}
									position += playBufSize;
									len -= playBufSize;

									m_ibufferedPlaySamples += (playBufSize >> 1);
								}

								// 剩余数据留到下一帧写入
								System.arraycopy(frmBuffer, position,
										playBuffer, 0, len);
								offset = len;
							}
							
							// Write errors are counted at most once per frame, split by the
							// current speaker route.
							if(bHasErr)
							{
								if(com.tencent.wecall.voip.utils.VoipAdapterUtil.sIsSpeakerOn)
								{
									mWriteSpeakerErrorFramIndex = mWriteSpeakerErrorFramIndex +1;
								}
								else
								{
									mWritePhoneErrorFramIndex = mWritePhoneErrorFramIndex +1;
								}
							}
							
						} else {
							// Nothing to fetch yet, so the thread waits 10 ms before checking
							// again.
							VoipHelper.threadSleep(10);
						}
					}

				} catch (Throwable t) {
					// Any error ends the thread after logging; mIsPlaying is left as it was.
					WwLog.w(TAG, "audioplayer startThread: ", t);
				}
			}
		};

		thread.start();
	}

	public void setAllowPlay(boolean isAllowPlay) {
		WwLog.i(TAG, "setAllowPlay()", isAllowPlay);
		mIsAllowPlay = isAllowPlay;
	}

	public void setOutPlaying() {
		mIsOutPlaying = true;
	}

	/**
	 * stop the audio player
	 */
	public int stopPlayer() {

		// Repeat calls return 1 without acting.
		if (!mIsPlaying) {
			WwLog.i(TAG, "stopPlayer isPlaying");
			return 1;
		}

		// Cleared before the track stops so the loop exits; it does not wait for the thread, and
		// switchSpeakerPhone joins it separately.
		mIsPlaying = false;

		try {
			if (mAudioTrack != null) {
				mAudioTrack.stop();
			}
		} catch (Throwable t) {
			WwLog.w(TAG, "stopPlayer mAudioTrack.stop()", t);
		}

		try {
			// When htcvoicemode is 1, Bluetooth SCO is also turned off if it is on.
			if(DeviceInfo.mCommonInfo.htcvoicemode == 1){
				AudioManager mAudioManager = (AudioManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
                if(mAudioManager.isBluetoothScoOn()){
                    mAudioManager.setBluetoothScoOn(false);
                }
			}
		} catch (Throwable t) {
			WwLog.w(TAG, "stopPlayer mAudioTrack.stop()", t);
		}
		WwLog.i(TAG, "stopPlayer stop");
		return 1;
	}

	public boolean isPause() {
		return mIsPause;
	}

	/**
	 * Pauses only the track; the playback thread keeps looping. Needs a track, or
	 * mAudioTrack.pause throws.
	 */
	public int pausePlayer() {
		mIsPause = true;
		mAudioTrack.pause();
		return 1;
	}

	public int resumePlayer() {
		mIsPause = false;
		mAudioTrack.play();
		return 1;
	}

	/**
	 * Sets both stereo channels to the same gain; the value is stored even when no track exists
	 * yet.
	 */
	public void setVolume(float v) {
		volume = v;
		if (mAudioTrack != null)
			mAudioTrack.setStereoVolume(volume, volume);
	}

	public int getStreamType() {
		// Reads the live track's type and throws NullPointerException when no track exists.
		return mAudioTrack.getStreamType();
	}
	

	/**
	 * Skips a frame when the callback reports an error (any negative length, including the -2
	 * counted above), during a track switch, or when playback is disallowed.
	 */
	private static boolean isSkip(int readLen,boolean isSwitching, boolean isAllowPlay){
		if(readLen < 0){
			return true;
		}
		
		if(isSwitching){
			return true;
		}
		
		if(!isAllowPlay){
			return true;
		}
		
		return false;
	}

}
