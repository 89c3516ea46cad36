/*
 * Supplies the crash-reporting library's CrashHandleListener callbacks. Each lifecycle hook writes
 * a WwLog marker and flushes it, so the log on disk is current while the crash is handled. For app
 * crashes, getCrashExtraData attaches at most the last 10000 bytes of a log file collected through
 * LogUploadUtil and then deletes that file. getCrashExtraMessage builds a context line and, for
 * non-app crashes, appends recent WwLog lines.
 */
package com.tencent.wework.launch.init.task.crash;

import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.LogUploadUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.setting.model.FeedbackHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class RdmCrashHandler implements CrashHandleListener {
    public static final String TAG = "RdmCrashHandler";

    /**
     * Returns the tail of the file, at most maxSize bytes, or null when the file is missing,
     * reports no available bytes, or any step throws; the stream is closed in every case. Example:
     * size 25000 with maxSize 10000 gives skip 15000 and a 10000-byte array holding the last part
     * of the file.
     */
    private byte[] readLog(String path, int maxSize) {
        InputStream is = null;
        try {
            if (FileUtil.isFileExist(path)) {
                is = new FileInputStream(path);
                int size = is.available();
                if (size > 0) {
                    int skip = 0;
                    if (size > maxSize) {
                        skip = size - maxSize;
                    }
                    final byte data[] = new byte[size - skip];
                    is.skip(skip);
                    is.read(data);
                    return data;
                }
            }
        } catch (Throwable err) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable err) {
            }
        }
        return null;
    }

    @Override
    public byte[] getCrashExtraData(boolean isAppCrash, String processName, String versionId, String callStack, int pid, long dumpTime) {
        String logFilePath = null;
        // Only app crashes get the log attachment; every other crash kind returns no extra data.
        if (!isAppCrash) {
            return null;
        }
        try {
            // A failure while collecting is swallowed so the callback still returns; the path then
            // stays null and the delete below is skipped.
            logFilePath = LogUploadUtil.collectCLog();
        } catch (Throwable err) {
        }
        final byte[] data = readLog(logFilePath, 10000);
        // The collected file is removed once it has been read, whether or not reading produced any
        // data.
        if (!StringUtil.isEmpty(logFilePath)) {
            LogUploadUtil.deleteFile(logFilePath);
        }
        return data;
    }

    @Override
    public String getCrashExtraMessage(boolean isAppCrash, String processName, String versionId, String callStack, int pid, long dumpTime) {
        WwLog.e(TAG, "getCrashExtraMessage");
        WwLog.flush();

        StringBuilder builder = new StringBuilder();
        // Everything appended inside this try is best effort: a failure keeps what was built so
        // far, and that text is still returned.
        try {
            builder.append("foreground: ").append(AppStatusUtil.isApplicationActive()).append(", topfragment: ").append(
                    WwActivityManager.getInstance().getTopFragments()).append(", topactivity: ").append(
                    WwActivityManager.getInstance().getTopActivity()).append(", vid: ").append(AccountHelper.mVid).append(", corpid: ").append(AccountHelper.mCorpid).append(", apptype: ").append(
                    "ENT").append(", appname: ").append(WwUtil.APP_NAME_LAUNCHER).append(", gitsha: ").append(
                    "ce9992f610").append(", jobname: ").append("1").append(", serialnum: ").append(
                    "0").append(", landun project name: ").append(
                    "wework-local-android-release").append(", landun pipeline name: ").append(
                    "ExampleCorp_0000000000000000_0000000000000").append(", landun build no: ").append(
                    "56");
            // The WebView SDK query has its own catch, so a failure there does not drop the
            // newline and the recent log lines that follow.
            try {
                builder.append(", x5sdk: ").append(WebView.getCrashExtraMessage(WwUtil.APPLICATION_CONTEXT));
                WwLog.e("x5sdk extra", WebView.getCrashExtraMessage(WwUtil.APPLICATION_CONTEXT));
            } catch (Throwable err) {
            }
            builder.append("\n");
            // Non-app crashes carry the last 20 WwLog lines, each ended with CRLF, because
            // getCrashExtraData attaches nothing for them.
            if (!isAppCrash) {
                final List<String> logList = FeedbackHelper.getWwLog(false, 20);
                if (logList != null) {
                    for (int i = 0; i < logList.size(); ++i) {
                        builder.append(logList.get(i)).append("\r\n");
                    }
                }
            }
        } catch (Throwable err) {
        }
        // Runs outside the try, after the message is built: a stack that mentions the SDK WebView
        // class sets webview_force_use_system to true in the single-process common config.
        if (callStack.contains("com.tencent.smtt.webkit.WebView")) {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("webview_force_use_system", true);
        }
        return builder.toString();
    }

    @Override
    public boolean onCrashHandleEnd(boolean isAppCrash) {
        WwLog.e(TAG, "onCrashHandleEnd");
        WwLog.flush();
        return true;
    }

    @Override
    public boolean onCrashSaving(boolean isAppCrash, String processName, String versionId, String callStack, int pid, long dumpTime, String dumpFileName, String logFileName, String mapFileName, String extendedFileName) {
        WwLog.e(TAG, "onCrashSaving");
        WwLog.flush();
        return true;
    }

    @Override
    public void onCrashHandleStart(boolean isAppCrash) {
        // Logs whether this is an app crash, then flushes so the marker is written before handling
        // goes on.
        WwLog.e(TAG, "onCrashHandleStart", isAppCrash);
        WwLog.flush();
    }
}
