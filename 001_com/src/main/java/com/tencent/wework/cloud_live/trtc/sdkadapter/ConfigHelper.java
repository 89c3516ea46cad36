package com.tencent.wework.cloud_live.trtc.sdkadapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.wework.cloud_live.trtc.sdkadapter.feature.AudioConfig;
import com.tencent.wework.cloud_live.trtc.sdkadapter.feature.PkConfig;
import com.tencent.wework.cloud_live.trtc.sdkadapter.feature.VideoConfig;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Holds the live room's audio, video and cross-room settings for the process, and keeps the
 * beauty levels the anchor last chose (0 to 100 each) across launches.
 */
public class ConfigHelper {
    private static final String PREFERENCE_NAME = "cloud_live_trtc_config";
    private static final String KEY_SKIN = "beauty_skin";
    private static final String KEY_WHITE = "beauty_white";
    private static final String KEY_RUDDINESS = "beauty_ruddiness";

    private static volatile ConfigHelper sInstance;

    private final AudioConfig mAudioConfig = new AudioConfig();
    private final VideoConfig mVideoConfig = new VideoConfig();
    private final PkConfig mPkConfig = new PkConfig();

    public static ConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConfigHelper();
                }
            }
        }
        return sInstance;
    }

    private ConfigHelper() {
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public PkConfig getPkConfig() {
        return mPkConfig;
    }

    public int getSkinValue() {
        return preferences().getInt(KEY_SKIN, 0);
    }

    public int getWhiteValue() {
        return preferences().getInt(KEY_WHITE, 0);
    }

    public int getRuddinessValue() {
        return preferences().getInt(KEY_RUDDINESS, 0);
    }

    public void setBeautyConfig(int skin, int white, int ruddiness) {
        preferences().edit()
                .putInt(KEY_SKIN, skin)
                .putInt(KEY_WHITE, white)
                .putInt(KEY_RUDDINESS, ruddiness)
                .apply();
    }

    private SharedPreferences preferences() {
        return WwUtil.APPLICATION_CONTEXT.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
