/*
 * Holds one static IAdapterAssist and forwards every call to it: config access, speaker state, app
 * context, record-permission checks and dialogs, emergency statistics and logging. setAssist must
 * run before any other call, because each forwarding method dereferences mAssist without a null
 * check.
 */
package com.tencent.wecall.audio.adapter.impl;

import android.content.Context;

import com.tencent.wecall.audio.adapter.IAdapterAssist;
import com.tencent.wecall.audio.adapter.ICheckConfig;
import com.tencent.wecall.audio.adapter.IConfigAccessor;

public class Assistor {

    /**
     * Shared by all static methods and both nested classes; null until setAssist runs.
     */
    private static IAdapterAssist mAssist;

    /**
     * Replaces any earlier assistant; passing null makes later forwarding calls throw
     * NullPointerException.
     */
    public static void setAssist(IAdapterAssist mAssist) {
        Assistor.mAssist = mAssist;
    }

    public static IAdapterAssist getAssist() {
        return mAssist;
    }

    public static IConfigAccessor getConfigAccessor() {
        return mAssist.getConfigAccessor();
    }

    public static ICheckConfig getCheckConfig() {
        return mAssist.getCheckConfig();
    }

    public static boolean isVoipSpeakerOn() {
        return mAssist.isVoipSpeakerOn();
    }

    public static Context getAppContext() {
        return mAssist.getAppContext();
    }

    public static boolean isNoRecordAuth(int source) {
        return mAssist.isNoRecordAuth(source);
    }

    public static void showAuthDialog(int source, int status) {
        mAssist.showAuthDialog(source, status);
    }

    public static class StatisticsUtil {
        public static void addEmergencyRecord(int what, String args, int time) {
            mAssist.addEmergencyRecord(what, args, time);
        }

        public static void addEmergencyRecord(int what, int time) {
            mAssist.addEmergencyRecord(what, time);
        }
    }

    public static class Log {
        public static void d(String TAG, Object... args) {
            // The tag is prefixed before forwarding, so "Rec" reaches the assistant as
            // "PbAudio.Rec"; w does the same.
            mAssist.logD("PbAudio." + TAG, args);
        }

        public static void w(String TAG, Object... args) {
            mAssist.logW("PbAudio." + TAG, args);
        }
    }

}
