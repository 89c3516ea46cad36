/*
 * Holds one config to avoid: setDataNullCfg stores a clone whose mode is replaced by the current
 * AudioManager mode, and match reports equality with it, which makes tryOnceConfig skip that
 * config when asked to consider it. Both ignore null input.
 */
package com.tencent.wework.audio.adapter.impl;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.wecall.audio.adapter.AudioAdapterConfig;

public class DataNullCfg {
    private static final String TAG = "PbAudio.DataNullCfg";
    private static AudioAdapterConfig sDataNullCfg;
    public static void setDataNullCfg(AudioAdapterConfig cfg) {
        if(cfg == null) return;
        sDataNullCfg = cfg.clone();
        AudioManager as = (AudioManager) Assistor.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        sDataNullCfg.mode = as.getMode();
        Assistor.Log.w(TAG, sDataNullCfg.toSimpleString());
    }
    public static boolean match(AudioAdapterConfig cfg) {
        if(sDataNullCfg == null || cfg == null) return false;
        return sDataNullCfg.equals(cfg);
    }
}
