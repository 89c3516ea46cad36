package com.tencent.wecall.audio.adapter.impl;

import android.media.MediaRecorder;
import android.os.Build;

public class Utils {
    /** Android 3.0 (API 11) or later: the phone has VOICE_COMMUNICATION and MODE_IN_COMMUNICATION. */
    public static boolean isGtEqSDK3_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The source recording starts from: VOICE_COMMUNICATION where the phone has it, else MIC. */
    public static int getDefaultAudioSource() {
        return isGtEqSDK3_0() ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
    }
}
