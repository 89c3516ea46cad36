package com.tencent.wework.audio;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.VoiceParameter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Records a voice message: PCM from the microphone, handed buffer by buffer to the buffer
 * listener and, when asked, written to the output file.
 */
public class MediaRecorder {
    private static final String TAG = "MediaRecorder";

    public enum State {
        INITIALIZING,
        READY,
        RECORDING,
        STOPPED,
        ERROR,
    }

    public interface OnBufferListener {
        void onBuffer(byte[] buffer);
    }

    public interface OnErrorListener {
        void onError();
    }

    private final AudioConfig.RECMODE mRecMode;
    private final VoiceParameter mVoiceParameter;
    private final int mChannelCount;
    private int mAudioSource;
    private int mOutputFormat;
    private int mAudioEncoder;
    private String mOutputFile;
    private boolean mNeedRecordToFile = true;
    private OnBufferListener mOnBufferListener;
    private OnErrorListener mOnErrorListener;
    private volatile State mState = State.INITIALIZING;
    private volatile int mMaxAmplitude = 0;
    private MMPcmRecorder mPcmRecorder;
    private FileOutputStream mOutputStream;

    public MediaRecorder(AudioConfig.RECMODE recMode, int channelCountHint, VoiceParameter voiceParameter) {
        mRecMode = recMode;
        mVoiceParameter = voiceParameter == null ? VoiceParameter.getDefultInstance() : voiceParameter;
        mChannelCount = channelCountHint > 0 ? channelCountHint : mVoiceParameter.numberOfChannels;
    }

    public void setAudioSource(int audioSource) {
        mAudioSource = audioSource;
    }

    public void setOutputFormat(int outputFormat) {
        mOutputFormat = outputFormat;
    }

    public void setAudioEncoder(int audioEncoder) {
        mAudioEncoder = audioEncoder;
    }

    public void setOutputFile(String path) {
        mOutputFile = path;
    }

    public void setNeedRecordToFile(boolean needRecordToFile) {
        mNeedRecordToFile = needRecordToFile;
    }

    public void setOnBufferListener(OnBufferListener listener) {
        mOnBufferListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public State getState() {
        return mState;
    }

    /**
     * The largest sample since the last call; reading it starts the next period.
     */
    public int getMaxAmplitude() {
        int amplitude = mMaxAmplitude;
        mMaxAmplitude = 0;
        return amplitude;
    }

    public void prepare() throws IOException {
        if (mState != State.INITIALIZING) {
            throw new IllegalStateException("prepare in state " + mState);
        }
        WwLog.d(TAG, "prepare", mRecMode, mAudioSource, mOutputFormat, mAudioEncoder, mVoiceParameter, mChannelCount);
        if (mNeedRecordToFile) {
            mOutputStream = new FileOutputStream(mOutputFile);
        }
        mPcmRecorder = new MMPcmRecorder(mVoiceParameter.sampleRate, mChannelCount, new MMPcmRecorder.IOnPcmData() {
            @Override
            public void onPcmData(byte[] buffer, int length) {
                onPcm(buffer, length);
            }

            @Override
            public void onPcmError() {
                onRecordError();
            }
        });
        mState = State.READY;
    }

    public void start() {
        if (mState != State.READY) {
            throw new IllegalStateException("start in state " + mState);
        }
        if (!mPcmRecorder.start()) {
            onRecordError();
            return;
        }
        mState = State.RECORDING;
    }

    public void stop() {
        if (mPcmRecorder != null) {
            mPcmRecorder.stop();
        }
        closeOutput();
        if (mState != State.ERROR) {
            mState = State.STOPPED;
        }
    }

    private void onPcm(byte[] buffer, int length) {
        int max = mMaxAmplitude;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
            if (sample > max) {
                max = sample;
            }
        }
        mMaxAmplitude = max;
        try {
            synchronized (this) {
                if (mOutputStream != null) {
                    mOutputStream.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            WwLog.w(TAG, "onPcm", e);
            onRecordError();
            return;
        }
        if (mOnBufferListener != null) {
            mOnBufferListener.onBuffer(Arrays.copyOf(buffer, length));
        }
    }

    private void onRecordError() {
        mState = State.ERROR;
        if (mPcmRecorder != null) {
            mPcmRecorder.stop();
        }
        closeOutput();
        if (mOnErrorListener != null) {
            mOnErrorListener.onError();
        }
    }

    private synchronized void closeOutput() {
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                WwLog.w(TAG, "closeOutput", e);
            }
            mOutputStream = null;
        }
    }
}
