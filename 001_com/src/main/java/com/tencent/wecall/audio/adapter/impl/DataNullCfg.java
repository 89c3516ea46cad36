package com.tencent.wecall.audio.adapter.impl;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.wecall.audio.adapter.AudioAdapterConfig;

/**
 * The record config that gave only empty data, with the mode the phone was really in; the retry
 * strategy skips it.
 */
public class DataNullCfg {
    private static final String TAG = "DataNullCfg";
    private static AudioAdapterConfig sDataNullCfg;

    public static void setDataNullCfg(AudioAdapterConfig cfg) {
        if (cfg == null) {
            return;
        }
        sDataNullCfg = cfg.clone();
        AudioManager audioManager = (AudioManager) Assistor.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        sDataNullCfg.mode = audioManager.getMode();
        Assistor.Log.w(TAG, sDataNullCfg.toSimpleString());
    }

    public static boolean match(AudioAdapterConfig cfg) {
        return sDataNullCfg != null && cfg != null && sDataNullCfg.equals(cfg);
    }
}
