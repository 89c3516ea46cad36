package com.tencent.feedback.eup;

/**
 * Stand-in for the crash-report SDK's crash callback, which the app implements.
 */
public interface CrashHandleListener {
    void onCrashHandleStart(boolean isAppCrash);

    byte[] getCrashExtraData(boolean isAppCrash, String processName, String versionId, String callStack, int pid, long dumpTime);

    String getCrashExtraMessage(boolean isAppCrash, String processName, String versionId, String callStack, int pid, long dumpTime);

    boolean onCrashSaving(boolean isAppCrash, String processName, String versionId, String callStack, int pid, long dumpTime,
            String dumpFileName, String logFileName, String mapFileName, String extendedFileName);

    boolean onCrashHandleEnd(boolean isAppCrash);
}
