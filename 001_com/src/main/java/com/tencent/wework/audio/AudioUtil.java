/*
 * Pauses and resumes other audio by taking or releasing transient music-stream audio focus, and
 * reports whether a stream's volume is zero. pauseMusic requests focus and resumeMusic abandons
 * it. Both use the same listener object, which is how AudioManager matches the release to the
 * request. Failures in either method are logged, not thrown.
 */
package com.tencent.wework.audio;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class AudioUtil {
    private static final String TAG = "AudioUtil";
    /**
     * The listener only logs focus changes. It takes no action when focus is lost or regained.
     */
    private static AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.w(TAG, "focusChange:", focusChange);
        }
    };

    private static Context getContext() {
        return WwUtil.APPLICATION_CONTEXT;
    }

    public static void pauseMusic()
    {
        Log.d(TAG, "pauseMusic");
        try {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int ret = am.requestAudioFocus(
                    mAudioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.d(TAG, "request audio focus ok!");
            } else {
                Log.w(TAG, "request audio focus error!");
            }
        } catch (Throwable tr) {
            Log.w(TAG, "pauseMusic: ", tr);
        }
    }

    public static void resumeMusic()
    {
        try {
            Log.d(TAG, "resumeMusic");
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int ret = am.abandonAudioFocus(mAudioFocusListener);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.d(TAG, "abandon audio focus ok!");
            } else {
                Log.w(TAG, "abandon audio focus error!");
            }
        } catch(Throwable tr) {
            Log.w(TAG, "resumeMusic: ", tr);
        }
    }

    public static boolean isStreamtypeMuted(int streamType) {
        // Unlike the methods above, this has no try/catch, so a failure from the system service
        // reaches the caller. A volume of 0 or less counts as muted.
        return ((AudioManager)WwUtil.APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(streamType) <= 0;
    }
}
