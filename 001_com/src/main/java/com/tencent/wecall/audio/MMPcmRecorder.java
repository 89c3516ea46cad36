package com.tencent.wecall.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wecall.audio.adapter.AdapterManager;
import com.tencent.wecall.audio.adapter.IRecordAdapter;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Records the microphone of a call as PCM frames of frameDuration milliseconds and hands each to
 * the listener, on its own thread. The recorder is made through the audio adapter, which picks
 * the mode and source that work on this phone.
 */
public class MMPcmRecorder {
    private static final String TAG = "MMPcmRecorder";

    public interface OnRecDataListener {
        void OnRecPcmDataReady(byte[] recBuf, int recLen);
    }

    private final int mSampleRate;
    private final int mChannels;
    private final int mFrameDuration;
    private final boolean mTryOtherConfig;
    private final int mUseMode;
    private volatile OnRecDataListener mListener;
    private volatile boolean mRecording = false;
    private AudioRecord mAudioRecord;
    private IRecordAdapter mRecordAdapter;
    private Thread mThread;

    /**
     * @param tryOtherConfig whether other modes and sources may be tried when the default fails
     * @param useMode        the scene the adapter keeps its working settings under
     */
    public MMPcmRecorder(int sampleRate, int channels, int frameDuration, boolean tryOtherConfig, int useMode) {
        mSampleRate = sampleRate;
        mChannels = channels;
        mFrameDuration = frameDuration;
        mTryOtherConfig = tryOtherConfig;
        mUseMode = useMode;
    }

    public void setOnRecDataListener(OnRecDataListener listener) {
        mListener = listener;
    }

    public synchronized boolean startRecord() {
        if (mRecording) {
            return true;
        }
        int channelConfig = mChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        final int frameBytes = mSampleRate * mChannels * 2 * mFrameDuration / 1000;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), frameBytes * 4);
        try {
            mRecordAdapter = AdapterManager.getInstance().getAudioAdapter().getRecordAdapter();
            mRecordAdapter.setDefaultConfig(mTryOtherConfig, AudioManager.MODE_IN_COMMUNICATION,
                    MediaRecorder.AudioSource.VOICE_COMMUNICATION, mUseMode);
            mAudioRecord = mRecordAdapter.getAudioRecord(mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Throwable e) {
            Log.w(TAG, "startRecord create ", e);
            mAudioRecord = null;
        }
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.w(TAG, "startRecord no recorder");
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            return false;
        }
        try {
            mAudioRecord.startRecording();
        } catch (Throwable e) {
            Log.w(TAG, "startRecording ", e);
            mAudioRecord.release();
            mAudioRecord = null;
            return false;
        }
        mRecording = true;
        mRecordAdapter.start();
        final AudioRecord record = mAudioRecord;
        final IRecordAdapter adapter = mRecordAdapter;
        mThread = new Thread("MMPcmRecorder") {
            @Override
            public void run() {
                byte[] buffer = new byte[frameBytes];
                while (mRecording) {
                    int read = record.read(buffer, 0, frameBytes);
                    adapter.checkDataValid(buffer, 0, frameBytes, read);
                    OnRecDataListener listener = mListener;
                    if (read > 0 && listener != null) {
                        listener.OnRecPcmDataReady(buffer, read);
                    }
                }
            }
        };
        mThread.start();
        return true;
    }

    public synchronized void stopRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mRecordAdapter != null) {
            mRecordAdapter.stop();
        }
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (Throwable e) {
                Log.w(TAG, "stopRecord ", e);
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /** Tells the user this phone refuses to record for the call, as the server's check found. */
    public static void notifyNoRecordAuth(ProtocolContacts.CheckRecordAuth recordAuth, int errCode, String tips, boolean showDialog) {
        Log.w(TAG, "notifyNoRecordAuth ", errCode);
        com.tencent.wework.audio.MMPcmRecorder.notifyNoRecordAuth(WwUtil.APPLICATION_CONTEXT, errCode, tips, showDialog);
    }
}
