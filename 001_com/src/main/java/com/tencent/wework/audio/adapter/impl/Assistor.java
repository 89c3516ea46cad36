/*
 * Holds one IAdapterAssist in a static field and exposes static forwards to it, plus nested Log
 * and StatisticsUtil helpers, so adapter code can reach host services without passing the assist
 * around. setAssist must run before any forward, since each dereferences the field; the field is
 * shared by every adapter in the process, so the latest setAssist wins.
 */
package com.tencent.wework.audio.adapter.impl;

import android.content.Context;

import com.tencent.wecall.audio.adapter.IAdapterAssist;
import com.tencent.wecall.audio.adapter.ICheckConfig;
import com.tencent.wecall.audio.adapter.IConfigAccessor;

public class Assistor {
    /**
     * Starts null; set through setAssist, which AudioAdapter.setAssist calls.
     */
    static private IAdapterAssist mAssist = null;

    public static class StatisticsUtil {
        public static void addEmergencyRecord(int magicNum, String name, int value) {
            mAssist.addEmergencyRecord(magicNum, name, value);
        }

        public static void addEmergencyRecord(int magicNum, int value) {
            mAssist.addEmergencyRecord(magicNum, value);
        }
    }

    public static class Log {
        /**
         * Tags are prefixed, so d("Record", ...) logs under "PbAudio.Record".
         */
        static public void d(String tag, Object ... args) {
            Assistor.getAssist().logD("PbAudio." + tag, args);
        }
        static public void w(String tag, Object ... args) {
            Assistor.getAssist().logW("PbAudio." + tag, args);
        }
    }

    public static void setAssist(IAdapterAssist assist) {
        mAssist = assist;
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

    public static boolean isNoRecordAuth(int type) {
        return mAssist.isNoRecordAuth(type);
    }

    public static void showAuthDialog(int token, int version) {
        mAssist.showAuthDialog(token, version);
    }

}
