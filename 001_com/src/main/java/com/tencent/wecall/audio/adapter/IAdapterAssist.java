package com.tencent.wecall.audio.adapter;

import android.content.Context;

/**
 * What the audio adapter needs from the app: settings, check thresholds, the speaker state,
 * permission handling, statistics and logging.
 */
public interface IAdapterAssist {
    Context getAppContext();

    void logD(String tag, Object... args);

    void logW(String tag, Object... args);

    void addEmergencyRecord(int errorCode, int count);

    void addEmergencyRecord(int errorCode, String log, int count);

    IConfigAccessor getConfigAccessor();

    ICheckConfig getCheckConfig();

    boolean isVoipSpeakerOn();

    /** Whether the phone is known to refuse recording from this source without asking. */
    boolean isNoRecordAuth(int source);

    void showAuthDialog(int source, int status);
}
