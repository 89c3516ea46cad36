/*
 * Plays one voice file at a time through one of two backends. Files whose header ends with
 * "#!SILK" are read fully into memory and decoded frame by frame by MediaRecorder's decoder, which
 * is fed from an AudioPlayer device callback. Any other file goes to an Android MediaPlayer.
 * startPlay stops any current playback before it installs the new listener, so at most one of
 * mPlayer and mMediaPlayer is set at a time. Listener events (onStart, onStop, onCompletion,
 * onError) raised off the main thread are posted to it. The two flags of stopPlay decide whether
 * onStop is sent and whether the lit screen and paused music are released.
 */
package com.tencent.wework.common.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.tencent.mm.modelvoice.MediaRecorder;
import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.audio.AudioPlayDevCallBack;
import com.tencent.wework.audio.AudioPlayer;
import com.tencent.wework.audio.AudioUtil;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.audio.adapter.TryResultManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.PhoneStateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.voip.controller.SubCoreVoip;
import com.tencent.wework.voip.model.HeadsetPlugReceiver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SilkPlayerEngine {
    public static final String TAG = "PlayerEngine";
    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile SilkPlayerEngine mInstance = null;
    /**
     * Set in startTimer and cleared in stopTimer and completionTimer, and read by both hasStarted
     * and isPlaying.
     */
    private boolean isPlaying = false;
    /**
     * isPause reads this flag instead of asking the MediaPlayer. It is cleared whenever a
     * MediaPlayer is created or released.
     */
    private boolean isMediaPlayerPause = false;
    /**
     * Replaced on every successful-path startPlay. The runnables posted by onError and startTimer
     * read this field when they run, so they reach whichever listener is current at that moment.
     */
    private IPlayerListener mListener = null;
    private AudioPlayer mPlayer = null;
    private MediaPlayer mMediaPlayer = null;

    public static SilkPlayerEngine getInstance() {
        if (SilkPlayerEngine.mInstance == null) {
            synchronized (SilkPlayerEngine.class) {
                if (SilkPlayerEngine.mInstance == null) {
                    SilkPlayerEngine.mInstance = new SilkPlayerEngine();
                }
            }
        }

        return SilkPlayerEngine.mInstance;
    }

    private SilkPlayerEngine() {
    }

    private void setPlayerListener(IPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Tears playback down without sending onStop but with the screen light and music restored,
     * then reports onError on the main thread.
     */
    private void onError() {
        stopPlay(false, true);
        if (mListener != null) {
            if (Threads.isOnMainThread()) {
                if (mListener != null) {
                    mListener.onError();
                }
            } else {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onError();
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps the screen lit, pauses other music and sets isPlaying before it announces onStart. It
     * always returns true.
     */
    private boolean startTimer(int time) {
        PhoneStateUtil.lightScreenOnKeep();
        AudioUtil.pauseMusic();
        isPlaying = true;

        if (mListener != null) {
            if (Threads.isOnMainThread()) {
                if (mListener != null) {
                    mListener.onStart();
                }
            } else {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onStart();
                        }
                    }
                });
            }
        }
        return true;
    }

    private void stopTimer() {
        isPlaying = false;
        // The listener is captured now so the posted onStop reaches the listener of the playback
        // that stopped, even if startPlay swaps mListener before the runnable runs.
        final IPlayerListener listener = mListener;
        if (listener != null) {
            if (Threads.isOnMainThread()) {
                listener.onStop();
            } else {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStop();
                    }
                });
            }
        }
    }

    /**
     * Reached from MediaPlayer completion or when the decoder returns 0. stopPlay(false, true)
     * sends no onStop, so the listener gets only onCompletion, captured before teardown.
     */
    private void completionTimer() {
        final IPlayerListener listener = mListener;
        stopPlay(false, true);
        isPlaying = false;

        if (listener != null) {
            if (Threads.isOnMainThread()) {
                listener.onCompletion();
            } else {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompletion();
                    }
                });
            }
        }
    }

    public boolean hasStarted() {
        return isPlaying;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The decoder backend asks its AudioPlayer, and the MediaPlayer backend uses the tracked flag.
     * With neither backend set, it returns false.
     */
    public boolean isPause() {
        boolean isPause = false;
        if (mPlayer != null) {
            isPause = mPlayer.isPause();
        } else if (mMediaPlayer != null) {
            isPause = isMediaPlayerPause;
        }

        return isPause;
    }

    /**
     * Without forcing, this does nothing while no backend exists.
     */
    public void setSpeakerOn(boolean speaker) {
        setSpeakerOn(speaker, false);
    }

    /**
     * forceSet lets startPlay route audio on the decoder path, where mPlayer is still null when
     * this is called. Such a call takes the doShiftSpeaker branch.
     */
    public void setSpeakerOn(boolean speaker, boolean forceSet) {
        if (mMediaPlayer != null || mPlayer != null || forceSet) {
            Log.d(TAG, "setSpeakerOn= ", speaker,
                    " isHeadsetOn: ", HeadsetPlugReceiver.isHeadsetOn(),
                    " isForceSet: ", forceSet,
                    " getBluetoothStatus: ", SubCoreVoip.getAudioManager().getBluetoothStatus(),
                    " isConnectBluetoothHeadset: ", MMAudioManager.isConnectBluetoothHeadset());

            // Never route to the speaker while a wired or bluetooth headset is in use
            if (HeadsetPlugReceiver.isHeadsetOn() ||
                    SubCoreVoip.getAudioManager().getBluetoothStatus() == 1 ||
                    MMAudioManager.isConnectBluetoothHeadset()) {
                speaker = false;
            }

            // Only the MediaPlayer backend uses switchBluetooth plus setSpeaker. The decoder
            // backend, or a forced call with no backend, goes to doShiftSpeaker.
            if (mMediaPlayer != null) {
                SubCoreVoip.getAudioManager().switchBluetooth(true, speaker);
                SubCoreVoip.getAudioManager().setSpeaker(speaker);
            } else {
                SubCoreVoip.getAudioManager().doShiftSpeaker(speaker, true, true);
            }

            if (mPlayer != null) {
                mPlayer.switchSpeakerPhone(speaker);
            }
        }
    }

    /**
     * Reports the system speakerphone state, which can differ from the value last requested
     * because of the headset override above.
     */
    public boolean isSpeakerOn() {
        return SubCoreVoip.getAudioManager().isSpeakerphoneOn();
    }

    /**
     * Writes two lowercase hex digits per byte, padding values below 0x10, so {0x0A, 0xFF} gives
     * "0aff". It returns null for null or empty input.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Only the ending of the first 7 bytes is checked, so bytes 1–6 must spell "#!SILK" whatever
     * byte 0 is. Any exception yields false, which sends the file down the MediaPlayer path.
     */
    private boolean isSilk(String filePath) {
        boolean ret = false;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] bts = new byte[7];
            // On a short file, the unread bytes stay zero, so the decoded string cannot end with
            // the marker.
            inputStream.read(bts, 0, bts.length);
            String h = new String(bts);
            ret = h.endsWith("#!SILK");
            Log.d(TAG, "startPlay isSilk ret:", ret, h);
        } catch (Exception e) {
            Log.w(TAG, "startPlay isSilk: ", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    public boolean startPlay(final String filePath, boolean speaker, IPlayerListener listener) {
        WwLog.i(TAG, "startPlay", filePath, speaker);

        // An empty or missing path returns false before anything is stopped, so the current
        // playback continues.
        if (TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
            WwLog.w(TAG, "startPlay filePath is null");
            return false;
        } else {
            // The old listener gets onStop. The screen light and music pause are kept, because
            // startTimer sets them again.
            stopPlay(true, false);
            setPlayerListener(listener);
        }

        if (!isSilk(filePath)) {
            try {
                isMediaPlayerPause = false;
                mMediaPlayer = new MediaPlayer();
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.reset();
                }
                // mMediaPlayer is already assigned, so the MediaPlayer branch of setSpeakerOn
                // runs.
                setSpeakerOn(speaker, true);
                mMediaPlayer.setDataSource(filePath);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        WwLog.i(TAG, "startPlay completionTimer filePath: ", filePath);
                        completionTimer();
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        WwLog.w(TAG, "startPlay onError filePath: ", filePath);
                        SilkPlayerEngine.this.onError();
                        return false;
                    }
                });
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare is synchronous. A failure in setDataSource, prepare or start lands in
                // the catch, which reports onError and returns false.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                WwLog.w(TAG, "startPlay mMediaPlayer: ", e);
                onError();
                return false;
            }
            // onStart is sent only after start has returned without throwing.
            startTimer(0);
            WwLog.d(TAG, "startPlay mMediaPlayer filePath: ", filePath, " speakerOn: ", speaker);
            return true;
        }

        int count = 0;
        byte[] baseData = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            // For a FileInputStream, available gives the remaining file length, which is used to
            // size a buffer for the whole file. If opening fails, count stays 0.
            count = inputStream.available();
            baseData = new byte[count];
            inputStream.read(baseData);
        } catch (Exception e) {
            WwLog.w(TAG, "startPlay read: ", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                WwLog.w(TAG, "startPlay readclose: ", e);
            }
        }

        // This returns false with no listener callback, although the new listener is already
        // installed.
        if (count <= 0) {
            WwLog.w(TAG, "startPlay count is :", count);
            return false;
        }

        // 16000 stays in effect if the rate query throws.
        int smplerate = 16000;
        try {
            // Only the first byte of the file is passed to the sample-rate query.
            byte[] temp = new byte[]{baseData[0]};
            smplerate = MediaRecorder.SilkGetEncSampleRate(temp);
        } catch (Exception ex) {
            WwLog.w(TAG, "startPlay SilkGetEncSampleRate: ", ex);
        }

        // Forced because mPlayer is still null here. See setSpeakerOn.
        setSpeakerOn(speaker, true);
        mPlayer = new AudioPlayer();
        mPlayer.setPlayerFormat(smplerate, 1, 20);
        mPlayer.initPlayer(true);

        int frameLen = mPlayer.GetFrameLen();

        // The decoder is uninitialised before it is initialised with the whole file. Both return
        // codes are kept only for logging, here and in the callback.
        final int retUnInit = MediaRecorder.SilkDecUnInit();
        final int retInit = MediaRecorder.SilkDecInit(smplerate, baseData, baseData.length);
        WwLog.i(TAG, "startPlay silk retUnInit: ", retUnInit, " retInit: ", retInit, "smplerate: ", smplerate,
                baseData.length, " frameLen: ", frameLen);

        mPlayer.setDevCallBack(new AudioPlayDevCallBack() {
            @Override
            public int PlayDevDataCallBack(byte[] playBuf, int bufLen) {
                int retDodec = com.tencent.mm.modelvoice.MediaRecorder.SilkDoDec(playBuf, (short) (bufLen / 2));
                if (retDodec < 0) {
                    SilkPlayerEngine.this.onError();
                    WwLog.w(TAG, "PlayDevDataCallBack retDodec: ", retDodec, " retInit: ", retInit,
                            " retUnInit: ", retUnInit, playBuf.length, bufLen);
                } else if (retDodec == 0) {
                    completionTimer();
                }

                return retDodec;
            }
        });

        // A return of 0 means the player did not start: onError runs and startPlay returns false.
        // Any other value starts the timer and returns true.
        int ret = mPlayer.startPlayer();

        if (ret == 0) {
            WwLog.w(TAG, "startPlay ret is 0");
            onError();
        } else {
            startTimer(0);
        }

        return ret == 0 ? false : true;
    }

    /**
     * Idle gives STREAM_VOICE_CALL and the decoder backend uses its player's type. The MediaPlayer
     * check comes last, so STREAM_MUSIC wins whenever a MediaPlayer exists.
     */
    public int getStreamType() {
        int type;
        if (mPlayer == null) {
            type = AudioManager.STREAM_VOICE_CALL;
        } else {
            type = mPlayer.getStreamType();
        }
        if (mMediaPlayer != null) {
            type = AudioManager.STREAM_MUSIC;
        }
        Log.d(TAG, "getStreamType", type);
        return type;
    }

    public int getStreamVolume() {
        return SubCoreVoip.getAudioManager().getStreamVolume(getStreamType());
    }

    /**
     * Errors from the AudioPlayer are swallowed. isMediaPlayerPause becomes true only if pause did
     * not throw.
     */
    public void pausePlay() {
        if (mPlayer != null) {
            try {
                mPlayer.pausePlayer();
            } catch (Throwable e) {
            }
        }

        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                isMediaPlayerPause = true;
            }
        } catch (Exception e) {
            Log.w(TAG, "pausePlay mMediaPlayer: ", e);
        }
    }

    /**
     * Mirrors pausePlay. The flag is cleared only after start succeeds.
     */
    public void resumePlay() {
        if (mPlayer != null) {
            try {
                mPlayer.resumePlayer();
            } catch (Throwable e) {
            }
        }

        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
                isMediaPlayerPause = false;
            }
        } catch (Exception e) {
            Log.w(TAG, "resumePlay mMediaPlayer: ", e);
        }
    }

    /**
     * Each teardown call sits in its own try so that one failure does not skip the later ones.
     * Only the decoder backend resets TryResultManager and the audio mode. notifyStop sends onStop
     * once for each backend released. restoreAudioConfig applies even when nothing was playing.
     * The outer catch swallows everything.
     */
    public void stopPlay(boolean notifyStop, boolean restoreAudioConfig) {
        try {
            if (mPlayer != null) {
                try {
                    mPlayer.stopPlayer();
                } catch (Throwable t1) {
                }
                try {
                    mPlayer.unInit();
                } catch (Throwable t2) {
                }
                try {
                    MediaRecorder.SilkDecUnInit();
                } catch (Throwable t3) {
                }

                // The callback is detached so the released player keeps no reference back to this
                // engine.
                mPlayer.setDevCallBack(null);
                mPlayer = null;

                if (notifyStop) {
                    stopTimer();
                }

                TryResultManager.getInstance().reset();
                resumeAudioConfig();
            }
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                } catch (Exception ex) {
                }

                try {
                    mMediaPlayer.release();
                } catch (Exception ex) {
                }

                isMediaPlayerPause = false;
                mMediaPlayer = null;
                if (notifyStop) {
                    stopTimer();
                }
            }
            if (restoreAudioConfig) {
                PhoneStateUtil.releaseLight();
                AudioUtil.resumeMusic();
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Puts the system audio mode back to MODE_NORMAL through the application context. It is
     * static, so it can be called without an engine, and failures are only logged.
     */
    public static void resumeAudioConfig() {
        try {
            AudioManager audioManager = (AudioManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int mode = AudioManager.MODE_NORMAL;
                audioManager.setMode(mode);
                Log.d(TAG, "resumeAudioConfig MediaRecorder  setMode:", mode, audioManager.getMode());
            }
        } catch (Throwable t) {
            Log.w(TAG, "resumeAudioConfig: ", t);
        }
    }
}
