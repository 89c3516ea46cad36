/*
 * Lazily creates one SubCoreVoip and one MMAudioManager per process. Each uses double-checked
 * locking on the class lock, so concurrent first callers get the same instance.
 */
package com.tencent.wework.voip.controller;

import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.WwUtil;

public class SubCoreVoip {
    private static final String TAG = "MicroMsg.Voip";
    /**
     * Volatile is needed for the double-checked locking, so a thread never sees a half-built
     * instance.
     */
    private static volatile SubCoreVoip sInstance = null;
    private volatile MMAudioManager audioManager = null;

    public static SubCoreVoip getCore() {
        if (sInstance == null) {
            synchronized (SubCoreVoip.class) {
                if (sInstance == null) {
                    sInstance = new SubCoreVoip();
                }
            }
        }
        return sInstance;
    }

    public static MMAudioManager getAudioManager() {
        SubCoreVoip core = getCore();
        if (core.audioManager == null) {
            synchronized (SubCoreVoip.class) {
                if (core.audioManager == null) {
                    // Built from the application context, so it holds no activity.
                    core.audioManager = new MMAudioManager(WwUtil.APPLICATION_CONTEXT);
                }
            }
        }
        return core.audioManager;
    }
}
