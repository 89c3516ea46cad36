package com.tencent.wework.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Reads 16-bit PCM from the microphone on a thread of its own and hands each buffer to its
 * callback.
 */
public class MMPcmRecorder {
    private static final String TAG = "MMPcmRecorder";

    public interface IOnPcmData {
        void onPcmData(byte[] buffer, int length);

        void onPcmError();
    }

    private final int mSampleRate;
    private final int mChannelCount;
    private final IOnPcmData mCallback;
    private volatile boolean mRecording = false;
    private AudioRecord mAudioRecord = null;
    private Thread mThread = null;

    public MMPcmRecorder(int sampleRate, int channelCount, IOnPcmData callback) {
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mCallback = callback;
    }

    /**
     * Tells the user that the app may not record. With showDialog and a context, a dialog shows
     * the tips (or the plain notice); else a toast does.
     */
    public static void notifyNoRecordAuth(final Context context, int version, final String tips, final boolean showDialog) {
        WwLog.w(TAG, "notifyNoRecordAuth", version, showDialog);
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String text = tips == null || tips.isEmpty() ? WwUtil.getString(R.string.running_permission_record) : tips;
                if (showDialog && context != null) {
                    DialogUtil.showCommonDialog(context, null, text, WwUtil.getString(R.string.common_ok), null);
                } else {
                    ToastUtil.showToast(text, Toast.LENGTH_LONG);
                }
            }
        });
    }

    public boolean start() {
        int channelConfig = mChannelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bufferSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return false;
        }
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                notifyNoRecordAuth(null, 0, null, false);
                release();
                return false;
            }
            mAudioRecord.startRecording();
        } catch (Throwable t) {
            WwLog.w(TAG, "start", t);
            release();
            return false;
        }
        mRecording = true;
        final byte[] buffer = new byte[bufferSize];
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRecording) {
                    int read = mAudioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        mRecording = false;
                        if (mCallback != null) {
                            mCallback.onPcmError();
                        }
                        break;
                    }
                    if (read > 0 && mCallback != null) {
                        mCallback.onPcmData(buffer, read);
                    }
                }
                release();
            }
        }, TAG);
        mThread.start();
        return true;
    }

    public void stop() {
        mRecording = false;
    }

    private synchronized void release() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (Throwable t) {
                WwLog.w(TAG, "release", t);
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }
}
