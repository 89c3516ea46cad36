/*
 * Routes tagged varargs messages to Android logcat and, when enabled, to per-process log files on
 * storage, with static Config switches deciding which paths run on each call. Messages are
 * flattened into "|part|part|tag" strings by converArrayToString. File lines collect in the shared
 * mLogCache inside the synchronized saveLogToFile, which flushes to a daily file that may be
 * encrypted. That method is reached either directly (realtime mode, flushing every line) or
 * through the RecordThread handler queue. Monitor entries use a separate MonitorThread, and crash
 * text is appended straight to its own daily file. A static initializer routes the support
 * library's logger into this class's v/d/i/w/e methods.
 */
package com.tencent.wework.common.utils;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import com.tencent.wework.common.log.LogPathUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Log {

    /**
     * Floor applied by both println overloads. Its default of 2 equals android.util.Log.VERBOSE,
     * the lowest Android priority, so by default no priority is raised.
     */
    public static int DISPLAY_MIN_PRIORITY = 2;

    public static final String TAG = "log";

    private static final String MONITOR_FILE_NAME = "monitor_";

    public static final String LOG_FILE_DIR = "src_log";
    public static final String JAVA_LOG_FILE_DIR = "src_log/java";
    public static final String C_LOG_FILE_DIR = "src_log/clog";
    public static final String WXVOIP_MARS_LOG_FILE_DIR = "src_log/java/mars";
    public static final String JSMONITOR_LOG_FILE_DIR = "src_log/jsmonitor";
    public static final String NETWORK_DETECT_LOG_FILE_DIR = "src_log/network_detect";

    public static final String ZIP_LOG_FILE_DIR = "zip_log";

    /**
     * This class's own level scale (0 to 4, plus 10), separate from Android's priority constants
     * (VERBOSE 2 to ERROR 6); it is compared against sLogLevel.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_ALL = 10; // to file

    public static final String PERFORMANCE_LOG_FILE_DIR = "logPerfomance";

    /**
     * Includes seconds, so monitor entries written in different seconds land in different files.
     */
    public static final String FORMATSTR_FOR_MONITOR_FILE = "yyyy-MM-dd_HH:mm:ss";
    /**
     * One file per calendar day, e.g. March 5 gives "0305", combined with the process label in the
     * file name.
     */
    public static final String FORMATSTR_FOR_LOG_FILE = "MMdd";
    public static final String LOG_FILE_NAME = "wwlog_";
    private static final String CRASH_FILE_NAME = "crash_";
    private static final String LOG_FILE_PERFOMANCE = "wwlog_performance_";
    public static final String ENCRYPT_LOG_FILE_NAME = "encrypt_wwlog_";

    private static final String FORMATSTR_FOR_PERFORMANCE_LOG_FILE = "MMdd";
    private static final String LOG_PERFORMANCE_FLAG = "debug";
    private static final String LOG_SUSPEND = "log_suspend";

    public static boolean sIsSaveCrash = true;
    /**
     * Starts at LEVEL_WARN, so isDLogOpened returns false while it keeps this value; any level
     * from 0 to 10 passes the "<= LEVEL_ALL" checks.
     */
    private static int sLogLevel = Log.LEVEL_WARN;
    /**
     * Zero means debug logging has no end time; otherwise it is epoch milliseconds, after which
     * isDLogOpened reports false.
     */
    private static long sStopLogTime = 0L;
    /**
     * Lazy caches filled by getVersionCode and getVersionName; 0 and null/empty mean "not fetched
     * yet" and cause another lookup.
     */
    private static int mVersionCode = 0;
    private static String mVersionName = null;
    /**
     * Volatile so the double-checked creation in saveMonitorFile and saveLogToSdCard sees a fully
     * assigned thread reference.
     */
    private static volatile MonitorThread mMonitorThread = null;
    private static volatile RecordThread mRecordThread = null;
    /**
     * Pending file-log text, appended and flushed only inside the synchronized saveLogToFile; a
     * flush happens past 10 KB, and content past 20 KB is discarded. Its monitor is also the lock
     * for starting RecordThread.
     */
    private static StringBuilder mLogCache = new StringBuilder(10 * 1024);
    private static Object mSyncObject = new Object();
    /**
     * Short process label placed in log file names; empty until setupProcessName fills it.
     */
    public static String mProcessName = "";

    /**
     * Null means the asset flag has not been read yet; getIsPerfomanceSwitchOn fills it once.
     */
    private static Boolean mPerfomanceLogSwitch = null;
    private static boolean bforceOpen = false;

    /**
     * Global switches read on every logging call. IsLogEncrypt defaults to true, so file output is
     * encrypted until config turns it off.
     */
    static class Config {

        static boolean IsOpenLog = false;
        static boolean IsOpenDebugLog = false;
        static boolean IsOpenRealtimeLog = false;
        static boolean IsPublish = false;
        static boolean IsLogEncrypt = true;

        private Config() {
        }
    }

    /**
     * Sets four of the five switches; IsOpenDebugLog is set separately through configDebugLog.
     */
    public static void config(boolean isOpenLog, boolean isOpenRealtimeLog,
                              boolean isLogEncrypt, boolean isPublish) {
        Config.IsOpenLog = isOpenLog;
        Config.IsOpenRealtimeLog = isOpenRealtimeLog;
        Config.IsLogEncrypt = isLogEncrypt;
        Config.IsPublish = isPublish;
    }

    public static void configDebugLog(boolean isOpenDebugLog) {
        Config.IsOpenDebugLog = isOpenDebugLog;
    }

    /**
     * Logs nothing. For code that runs before logging is set up (or inside it, where logging
     * would recurse), so the message stays readable in the source without being written.
     */
    public static void logNoop(String tag, Object... object_msg) {
    }

    /**
     * Verbose/冗长的
     */
    public static void v(String tag, Object... object_msg) {
        // The do/while(false) lets each guard break out to the end. Example: v("T", "a", null)
        // prints " |a|(null)|T" at VERBOSE priority.
        do {
            if (!Config.IsOpenLog) {
                break;
            }
            if (tag == null || object_msg == null) {
                break;
            }
            String msg = converArrayToString(tag, object_msg, null);
            println(android.util.Log.VERBOSE, tag, " " + msg);
            // In realtime mode saveLogToSdCard takes the debugSave branch, which writes on the
            // caller thread and forces a flush per line. Note the LEVEL_DEBUG value is passed as
            // the priority here.
            if (Config.IsOpenRealtimeLog && sLogLevel <= LEVEL_ALL) {
                saveLogToSdCard(tag, object_msg, LEVEL_DEBUG, msg);
            }
        } while (false);
    }

    /**
     * Returns only lines not yet flushed to disk.
     */
    public static String getLogCache() {
        return mLogCache.toString();
    }

    /**
     * Debug
     */
    public static void d(String tag, Object... objects) {
        WwLog.d(tag, objects);
    }

    public static void c(String tag, Object... objects) {
        //NOOP
    }

    /**
     * Info
     */
    public static void i(String tag, Object... object_msg) {
        WwLog.i(tag, object_msg);
    }

    /**
     * Warning
     */
    public static void w(String tag, Object... object_msg) {
        WwLog.w(tag, object_msg);
    }

    /**
     * Error
     */
    public static void e(String tag, Object... object_msg) {
        WwLog.e(tag, object_msg);
    }

    /**
     * 将crash写入文件
     */
    public static void saveCrashFile(String msg) {
        // Builds a path like <java log dir>wwlog_crash_push_0305.log. mProcessName is used as it
        // stands, so it is empty if setupProcessName has not run yet.
        StringBuffer strCrashFileName =
                new StringBuffer(FileUtil.getRootSubDirPath(JAVA_LOG_FILE_DIR)).append(LOG_FILE_NAME).append(CRASH_FILE_NAME).append(mProcessName).append("_").append(date2String(System.currentTimeMillis(), FORMATSTR_FOR_LOG_FILE)).append(".log");

        // Entries bypass mLogCache and are appended unencrypted with a
        // "time|versionName.versionCode|msg" prefix. Any Throwable is swallowed, so a crash report
        // can be lost without notice.
        try {
            StringBuffer strLog = new StringBuffer();
            strLog.append(date2String(System.currentTimeMillis(), "dd kk:mm:ss"))
                    .append("|")
                    .append(getVersionName())
                    .append(".")
                    .append(getVersionCode())
                    .append("|").append(msg).append("\r\n");

            File logFile = new File(strCrashFileName.toString());
            FileUtil.writeSDFile(logFile, strLog.toString().getBytes(StandardCharsets.UTF_8), true);
        } catch (Throwable e) {
        }
    }

    /**
     * 监控日志保存到文件
     */
    public static void saveMonitorFile(String msg, long level) {
        // The thread is created and started once under mSyncObject before any save, because
        // MonitorThread.save needs its looper. Failures are swallowed.
        try {
            if (mMonitorThread == null) {
                synchronized (mSyncObject) {
                    if (mMonitorThread == null) {
                        mMonitorThread = new MonitorThread("monitor");
                        mMonitorThread.start();
                    }
                }
            }
            if (mMonitorThread != null) {
                mMonitorThread.save(msg, level);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Monitor entries are saved even when IsOpenLog is false; only the logcat copy at ERROR
     * priority depends on that switch.
     */
    public static void m(String tag, String msg, long level) {
        if (tag == null || msg == null) {
            return;
        }
        String msg_detail = null;
        if (Config.IsOpenLog) {
            msg_detail = msg;
            println(android.util.Log.ERROR, tag, " " + msg);
        }
        if (msg != null) {
            // 日志关闭时也写入监控文件
            if (msg_detail == null) {
                msg_detail = msg;
            }
            try {
                saveMonitorFile(msg_detail, level);
            } catch (Throwable e) {
                println(android.util.Log.ERROR, tag, " " + msg);
            }
        }
    }

    public static void forceOpenServerLog() {
        bforceOpen = true;
    }

    /**
     * True only when sLogLevel is VERBOSE or DEBUG and either no stop time is set or the current
     * time is still before it.
     */
    public static boolean isDLogOpened() {
        if (sLogLevel <= LEVEL_DEBUG) {
            if (sStopLogTime == 0) {
                return true;
            } else {
                return System.currentTimeMillis() < sStopLogTime;
            }
        }
        return false;
    }

    /**
     * Prints an empty message followed by the stack trace at ERROR priority, and only when logging
     * is open.
     */
    public static void androidLog(String tag, Throwable e) {
        if (Config.IsOpenLog) {
            println(android.util.Log.ERROR, tag, "", e);
        }
    }

    public static void androidLog(String tag, String msg) {
        if (Config.IsOpenLog) {
            println(android.util.Log.WARN, tag, msg);
        }
    }

    /**
     * 保存到SD卡
     */
    private static void saveLogToSdCard(String tag, Object[] objects, int priority, String msg) {
        // Realtime mode writes synchronously. Otherwise the message is queued on a lazily started
        // RecordThread, so file I/O runs off the caller thread in arrival order.
        if (Config.IsOpenRealtimeLog) {
            debugSave(tag, objects, priority, msg);
        } else {
            do {
                if (mRecordThread == null) {
                    // Double-checked creation guarded by mLogCache so only one RecordThread is
                    // ever started.
                    synchronized (mLogCache) {
                        if (mRecordThread == null) {
                            mRecordThread = new RecordThread(Log.TAG);
                            mRecordThread.start();
                        }
                    }
                }
                if (mRecordThread != null) {
                    mRecordThread.save(tag, objects, priority, msg);
                }
            } while (false);
        }
    }

    /**
     * Each element gets a leading "|", null becomes "(null)", and a Throwable becomes its stack
     * trace; the tag goes after a final "|". Example: tag "Net", {"send", 3} gives "|send|3|Net".
     * A null or empty array returns "" with no tag. A passed builder is appended to, so callers
     * clear it first.
     */
    private static String converArrayToString(String tag, Object object_msg[], StringBuilder builder) {
        if (null == object_msg || 0 == object_msg.length)
            return "";

        int object_msg_length = object_msg.length;

        if (null == builder) {
            builder = new StringBuilder(250);
        }
        for (int i = 0; i < object_msg_length; i++) {
            Object object = object_msg[i];
            builder.append("|");
            if (null == object) {
                builder.append("(null)");
                continue;
            }
            if (object instanceof Throwable) {
                builder.append(getThrowableInfo((Throwable) object));
            } else {
                builder.append(object.toString());
            }
        }
        try {
            builder.append("|");
            builder.append(tag);
        } catch (Exception e) {
        }
        return builder.toString();
    }

    /**
     * Prefers Android's stack-trace formatter. If that throws, it prints the trace and then each
     * cause in turn into a StringWriter and returns that text; "" is returned if nothing could be
     * produced.
     */
    private static String getThrowableInfo(final Throwable tr) {

        String ret = "";
        try {
            ret = android.util.Log.getStackTraceString(tr);
        } catch (Throwable e) {

            PrintWriter printWriter = null;
            StringWriter stringWriter = null;
            try {
                stringWriter = new StringWriter();
                printWriter = new PrintWriter(stringWriter);
                tr.printStackTrace(printWriter);
                Throwable cause = tr.getCause();
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (Throwable throwable) {
                androidLog("jdoe", throwable);
            } finally {
                if (printWriter != null) {
                    printWriter.close();
                }
                if (stringWriter != null) {
                    try {
                        stringWriter.close();
                    } catch (IOException ioException) {
                        androidLog("jdoe", ioException);
                    }
                }
            }

            if (null != stringWriter) {
                ret = stringWriter.toString();
            }
        }

        return ret;
    }

    /**
     * Same layout as converArrayToString, except null elements are skipped entirely. Example: tag
     * "T", {null, "x"} gives "|x|T".
     */
    private static String converCrashToString(String tag, Object object_msg[]) {
        if (null == object_msg || 0 == object_msg.length) {
            return "";
        }

        StringBuffer strbuf = new StringBuffer();
        for (Object object : object_msg) {
            if (null == object) {
                continue;
            }
            strbuf.append("|");
            if (object instanceof Throwable) {
                strbuf.append(getThrowableInfo((Throwable) object));
            } else {
                strbuf.append(object.toString());
            }
        }
        try {
            strbuf.append("|");
            strbuf.append(tag);
        } catch (Exception e) {
        }
        return strbuf.toString();
    }

    /**
     * Any formatting exception yields the fixed string "140212" instead of a formatted date.
     */
    public static String date2String(long date, String formatStr) {
        try {
            CharSequence str = DateFormat.format(formatStr, date);
            return str.toString();
        } catch (Exception e) {
        }
        return "140212";
    }

    /**
     * Runs only while the label is empty, so the first successful result sticks. Because the
     * checks use indexOf(...) > 0, a match at position 0 is not counted.
     */
    public static void setupProcessName() {
        if (mProcessName == null || mProcessName.length() <= 0) {
            String processName = WwUtil.myProcessName();
            if (processName != null && processName.length() > 0) {
                if (processName.indexOf("push") > 0) {
                    mProcessName = "push";
                } else if (processName.indexOf("xg_service_v2") > 0) {
                    mProcessName = "xg_service_v2";
                } else if (processName.indexOf("daemon") > 0) {
                    mProcessName = "daemon";
                } else {
                    try {
                        // Example: "com.app:web" gives "web". A name with no colon, or one ending
                        // in a colon, gives "forground".
                        int index = processName.lastIndexOf(":");
                        String sub = index < 0 ? null : processName.substring(index + 1);
                        if (sub != null && sub.length() > 0) {
                            mProcessName = sub;
                        } else {
                            mProcessName = "forground";
                        }
                    } catch (Exception e) {
                        mProcessName = "forground";
                    }
                }
            }
        }
        // Covers a null or empty process name from WwUtil, so file names always get a non-empty
        // label.
        if (mProcessName == null || mProcessName.length() <= 0) {
            mProcessName = "forground";
        }
    }

    /**
     * Per-second timestamp cache; lines written within the same second reuse one formatted string.
     */
    private static String nowTimeStr = null;
    private static long lastTimeMill = 0;

    /**
     * Synchronized on the class, so RecordThread and realtime callers never interleave writes to
     * mLogCache. The priority argument does not affect the output.
     */
    private static synchronized void saveLogToFile(String msg, int priority, boolean force) throws Exception {
        // Once the cache exceeds 20 KB it is replaced by a marker and the current message is
        // dropped, which bounds memory.
        if (mLogCache.length() > 20 * 1024) {
            mLogCache.setLength(0);
            mLogCache.append("Log mLogCache suspend");
            return;
        }

        if (nowTimeStr == null || System.currentTimeMillis() - lastTimeMill > 1000) {
            nowTimeStr = date2String(System.currentTimeMillis(), "dd kk:mm:ss");
            lastTimeMill = System.currentTimeMillis();
        }
        {
            // Line layout is "dd kk:mm:ss|versionName.versionCode|msg" followed by CRLF.
            mLogCache.append(nowTimeStr).
                    append("|").
                    append(getVersionName()).
                    append(".").
                    append(getVersionCode()).
                    append("|").
                    append(msg).
                    append("\r\n");
        }

        // Flushes once the cache passes 10 KB, or on every call when force is set.
        // setupProcessName runs first so the file name has a label. Example: encrypted, process
        // "push", March 5 gives encrypt_wwlog_push_0305.log.
        if (mLogCache.length() > 10 * 1024 || force) {
            setupProcessName();
            StringBuffer strLogFileName = new StringBuffer(100).
                    append(FileUtil.getRootSubDirPath(JAVA_LOG_FILE_DIR)).
                    append(Config.IsLogEncrypt ? ENCRYPT_LOG_FILE_NAME : LOG_FILE_NAME).
                    append(mProcessName).
                    append("_").
                    append(date2String(System.currentTimeMillis(), FORMATSTR_FOR_LOG_FILE)).append(".log");
            File logFile = new File(strLogFileName.toString());
            boolean success = false;
            if (Config.IsLogEncrypt) {
                success = FileUtil.writeSDFileEncrpte(logFile, mLogCache.toString().getBytes(StandardCharsets.UTF_8), true);
            } else {
                success = FileUtil.writeSDFile(logFile, mLogCache.toString().getBytes(StandardCharsets.UTF_8), true);
            }
            // The cache is cleared even when the write fails, so those lines are lost. The failure
            // marker stays and is written with the next flush.
            mLogCache.setLength(0);
            if (!success) {
                mLogCache.append("Log writeSDFileEncrpte fail");
            }

        }
    }

    /**
     * Handler thread that appends each queued monitor entry to a file named by the current second.
     */
    static class MonitorThread extends HandlerThread implements Handler.Callback {
        private Handler mLoaderThreadHandler;

        public MonitorThread(String name) {
            super(name);
        }

        public void save(String msg, long level) {

            try {
                if (mLoaderThreadHandler == null) {
                    // getLooper blocks until the started thread has prepared its looper; the
                    // handler is created lazily on first save.
                    mLoaderThreadHandler = new Handler(getLooper(), this);
                }
                // The level is autoboxed to Long here and unboxed in handleMessage; a different
                // payload shape would throw there and be swallowed.
                Object[] data = {msg, level};
                Message message = Message.obtain();
                message.obj = data;
                mLoaderThreadHandler.sendMessage(message);
            } catch (Throwable e) {
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            do {
                try {
                    Object[] data = (Object[]) msg.obj;
                    String msgLog = (String) data[0];
                    long level = (long) data[1];

                    StringBuffer strCrashFileName =
                            new StringBuffer(LogPathUtil.getMonitorDirectory()).append(LOG_FILE_NAME).append(MONITOR_FILE_NAME).append(date2String(System.currentTimeMillis(), FORMATSTR_FOR_MONITOR_FILE)).append(".log");

                    StringBuffer strLog = new StringBuffer();
                    // Entry layout: "yyyyMMdd
                    // time|manufacturer|model|SDK|versionName.versionCode|package|level|msg"
                    // followed by CRLF.
                    strLog.append(date2String(System.currentTimeMillis(), "yyyyMMdd kk:mm:ss"))
                            .append("|")
                            .append(WwUtil.getManufaturer())
                            .append("|")
                            .append(WwUtil.getModel())
                            .append("|")
                            .append(WwUtil.getSDKVersion())
                            .append("|")
                            .append(getVersionName())
                            .append(".")
                            .append(getVersionCode())
                            .append("|")
                            .append(WwUtil.PACKAGE_NAME)
                            .append("|")
                            .append(level)
                            .append("|")
                            .append(msgLog)
                            .append("\r\n");

                    File logFile = new File(strCrashFileName.toString());
                    FileUtil.writeSDFile(logFile, strLog.toString().getBytes(StandardCharsets.UTF_8), true);
                } catch (Throwable e) {
                }
            } while (false);
            // Returning true marks the message as handled by this callback.
            return true;
        }
    }

    /**
     * Moves non-realtime file writes onto one background looper, so saveLogToFile runs in
     * submission order.
     */
    static class RecordThread extends HandlerThread implements Handler.Callback {
        private final int MSG = 1;
        private Handler mLoaderThreadHandler;
        /**
         * Scratch buffer cleared and reused when a message must be built from raw objects.
         */
        private StringBuilder mBuffer = new StringBuilder(1024);
        /**
         * Static count of failed saveLogToFile calls. After the fourth failure, save drops every
         * later message for the rest of the process.
         */
        public static int excepitonTime = 0;

        public RecordThread(String name) {
            super(name);
        }

        public void save(String tag, Object[] objects, int priority, String msg) {
            try {
                if (excepitonTime > 3) {
                    return;
                }
                do {
                    if (msg == null) {
                        mBuffer.setLength(0);
                        // msg is null only when the caller passed raw objects; converArrayToString
                        // returns "" rather than null for an empty array.
                        msg = converArrayToString(tag, objects, mBuffer);
                    }
                    if (null == msg)
                        break;
                    if (mLoaderThreadHandler == null) {
                        mLoaderThreadHandler = new Handler(getLooper(), this);
                    }
                    Message msgobj = Message.obtain();
                    msgobj.what = MSG;
                    msgobj.obj = msg;
                    // Stored with the message but ignored by saveLogToFile.
                    msgobj.arg1 = priority;
                    mLoaderThreadHandler.sendMessage(msgobj);
                } while (false);
            } catch (Exception e) {
                androidLog("jdoe", e);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG) {
                try {
                    // force is false, so lines accumulate until the 10 KB flush threshold.
                    saveLogToFile((String) msg.obj, msg.arg1, false);
                } catch (Throwable e) {
                    excepitonTime++;
                }
            }
            return true;
        }
    }

    static {
        // Runs on first use of this class and routes the support library's log calls through
        // v/d/i/w/e. Unknown priorities fall back to d, and the returned 1 carries no meaning
        // here.
        com.tencent.android.support.util.Log.setLogger(new com.tencent.android.support.util.Log.LogProxy() {
            @Override
            public int println(int priority, String tag, String objects) {

                switch (priority) {
                    case android.util.Log.VERBOSE:
                        Log.v(tag, objects);
                        break;
                    case android.util.Log.DEBUG:
                        Log.d(tag, objects);
                        break;
                    case android.util.Log.INFO:
                        Log.i(tag, objects);
                        break;
                    case android.util.Log.WARN:
                        Log.w(tag, objects);
                        break;
                    case android.util.Log.ERROR:
                        Log.e(tag, objects);
                        break;
                    default:
                        Log.d(tag, objects);
                        break;
                }

                return 1;
            }

            @Override
            public int printf(int priority, String tag, String format, Object... args) {
                // The text is formatted before dispatch, so a bad format string throws from here.
                return println(priority, tag, String.format(format, args));
            }
        });

    }

    /**
     * Stores 1 (suspend) or 0 (resume) under the "log_suspend" key. isSuspend is true only when
     * the stored value is exactly 1.
     */
    public static void suspend() {
        FileUtil.writePhoneFile("log_suspend", 1);
    }

    public static void resume() {
        FileUtil.writePhoneFile(LOG_SUSPEND, 0);
    }

    public static boolean isSuspend() {
        return 1 == FileUtil.readIntPhoneFile(LOG_SUSPEND);
    }

    /**
     * Synchronous realtime write. A message is built from the objects only when none was passed,
     * and the forced save flushes every line; exceptions are dropped.
     */
    private static void debugSave(String tag, Object[] objects, int priority, String msg) {
        String strObj = null;
        StringBuilder mBuffer = new StringBuilder(1024);
        do {
            if (msg == null) {
                strObj = converArrayToString(tag, objects, mBuffer);
            } else {
                strObj = msg;
            }
            if (null == strObj) {
                break;
            }
            try {
                saveLogToFile(strObj, priority, true);
            } catch (Exception e) {
            }
        } while (false);
    }

    /**
     * The value is cached only once non-empty. On failure a warning is logged and null may be
     * returned, so the next call retries.
     */
    public static String getVersionName() {
        if (null != mVersionName && mVersionName.length() > 0) {
            return mVersionName;
        }
        String packageName = WwUtil.APPLICATION_CONTEXT.getPackageName();
        try {
            mVersionName = WwUtil.APPLICATION_CONTEXT.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Throwable e) {
            w(TAG, e);
        }
        return mVersionName;
    }

    /**
     * A code below 1 counts as unknown and is fetched again on every call until a lookup succeeds.
     */
    public static int getVersionCode() {
        if (mVersionCode < 1) {
            try {
                String packageName = WwUtil.APPLICATION_CONTEXT.getPackageName();
                mVersionCode = WwUtil.APPLICATION_CONTEXT.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (Throwable e) {
            }
        }

        return mVersionCode;
    }

    /**
     * Collects every thread's trace but outputs only the current thread's frames, one per CRLF
     * line between marker lines; the body is empty if no trace is found.
     */
    public static String getCallStack() {

        Map<Thread, StackTraceElement[]> stackset = Thread.getAllStackTraces();

        StringBuilder stackBuilder = new StringBuilder();
        stackBuilder.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        stackBuilder.append("\r\n");

        StackTraceElement[] currentThreadStatcTrace = stackset.get(Thread.currentThread());

        if (currentThreadStatcTrace != null) {
            for (StackTraceElement ste : currentThreadStatcTrace) {
                stackBuilder.append(ste.toString());
                stackBuilder.append("\r\n");
            }
        }
        stackBuilder.append("<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        stackBuilder.append("\r\n");

        return stackBuilder.toString();
    }

    // 仅在版本号为9999时打印
    public static void printlnIfDebugVersion(int priority, String tag, String msg, Object... extraItems) {
        if (!Config.IsOpenLog) {
            return;
        }

        if (9999 != getVersionCode()) {
            return;
        }

        if (null != extraItems && extraItems.length > 0) {
            StringBuilder msgBuilder = new StringBuilder(msg);
            for (Object extra : extraItems) {
                if (extra instanceof Throwable) {
                    Throwable throwable = (Throwable) extra;
                    msgBuilder.append('\n');
                    msgBuilder.append(android.util.Log.getStackTraceString(throwable));
                } else {
                    msgBuilder.append(String.valueOf(extra));
                }
            }
            msg = msgBuilder.toString();
        }

        println(priority, tag, msg);
    }

    /**
     * Example: with DISPLAY_MIN_PRIORITY set to 4 (INFO), a DEBUG (3) call is printed at INFO,
     * while ERROR (6) is unchanged.
     */
    public static int println(int priority, String tag, String msg) {
        return android.util.Log.println(priority<DISPLAY_MIN_PRIORITY ? DISPLAY_MIN_PRIORITY : priority, tag, msg);
    }

    public static int println(int priority, String tag, String msg, Throwable tr) {
        return android.util.Log.println(priority<DISPLAY_MIN_PRIORITY ? DISPLAY_MIN_PRIORITY : priority, tag, msg + '\n' +  android.util.Log.getStackTraceString(tr));
    }

    public static void printStackTrace(String tag, String msg) {
        // Integer.MAX_VALUE means the whole stack is printed.
        printStackTrace(android.util.Log.WARN, tag, msg, Integer.MAX_VALUE);
    }

    /**
     * Captures the caller's stack through a new Throwable and skips frame 0, which is this method.
     * Example: 10 frames and maxLines 3 give tot = min(9, 3) = 3, printing frames 1 to 3. The text
     * goes to logcat and also into the file path as a preformatted message.
     */
    public static void printStackTrace(int priority, String tag, String msg, int maxLines) {

        Throwable tr = new Throwable(msg);
        try {
            StackTraceElement[] stackTraceElements = tr.getStackTrace();
            int tot = stackTraceElements.length - 1;
            tot = Math.min(tot, maxLines);

            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            sb.append('\n');
            for (int i = 0; i != tot; ++i) {
                sb.append(stackTraceElements[i + 1]);
                sb.append('\n');
            }
            String finalsb = sb.toString();
            println(priority, tag, finalsb);
            if (sLogLevel <= Log.LEVEL_ALL) {
                saveLogToSdCard(tag, null, priority, finalsb);
            }
        } catch (Exception ex) {
            // If formatting fails, the raw Throwable's trace is printed at WARN instead.
            println(android.util.Log.WARN, tag, "printStackTrace failsafe: ", tr);
        }
    }

    /**
     * Reads the whole asset using available() as its size. The result is true only when the
     * lower-cased text equals "true" exactly, so surrounding whitespace or a newline gives false.
     * A missing asset logs a warning and gives false.
     */
    private static boolean getAssetPerfomanceFlag(final String logSwitchFileName) {
        int length = 0;
        boolean result = false;
        InputStream ios = null;
        try {
            ios = WwUtil.APPLICATION_CONTEXT.getResources().getAssets().open(logSwitchFileName, AssetManager.ACCESS_STREAMING);
            length = ios.available();
            byte[] buffer = new byte[length];
            ios.read(buffer, 0, buffer.length);
            ios.close();
            String logSwitch = new String(buffer);
            logSwitch = logSwitch.toLowerCase();
            if (logSwitch.equals("true")) {
                result = true;
            } else {
                result = false;
            }

        } catch (Throwable ex) {
            w("getAssetConfigInfo", ex);

        } finally {
            if (ios != null) {
                try {
                    ios.close();
                } catch (Throwable e) {
                    d("asmith", e.toString());
                }
            }
        }
        return result;
    }

    /**
     * The asset is read once per process; later calls return the cached Boolean even if the asset
     * changes.
     */
    public static boolean getIsPerfomanceSwitchOn() {
        if (mPerfomanceLogSwitch == null) {
            mPerfomanceLogSwitch = getAssetPerfomanceFlag(LOG_PERFORMANCE_FLAG);
        }

        return mPerfomanceLogSwitch.booleanValue();
    }

    /**
     * Gated by IsOpenDebugLog rather than IsOpenLog; "__debugLog" is added to the tag before it
     * goes to d.
     */
    public static void debugLog(String tag, Object... object_msg) {
        if (Config.IsOpenDebugLog) {
            String debugTag = TextUtils.concat(tag, "__debugLog").toString();
            d(debugTag, object_msg);
        }
    }

    /**
     * v checks IsOpenLog again, so devLog output also needs it; the tag gets "__devLog" added.
     */
    public static void devLog(String tag, Object... object_msg) {
        if (Config.IsOpenLog) {
            String devTag = TextUtils.concat(tag, "__devLog").toString();
            v(devTag, object_msg);
        }
    }

    /**
     * 获取调用该方法的类名和方法名: <ClassName>.<MethodName>
     */
    @NonNull
    @Deprecated
    public static String ClassMethodName() {
        StackTraceElement[] elems = new Throwable().getStackTrace();
        if (elems == null || elems.length == 0) {
            return "(Unknown)";
        }

        // Finds this method's own frame, and the next frame is the caller. Example: a caller
        // com.a.Foo.bar gives "Foo.bar", and an inner class keeps its "$", e.g. "Foo$1.run". If no
        // such frame is found, "(Unknown)" is returned.
        for (int i = 0; i < elems.length; i++) {
            if (elems[i].getMethodName().equals("ClassMethodName")) {
                if (i + 1 < elems.length) {
                    final StackTraceElement e = elems[i + 1];
                    final StringBuilder s = new StringBuilder()
                            .append(e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1))
                            .append('.')
                            .append(e.getMethodName());

                    return s.toString();
                }

                // Should never go there, e is, at least, the method itself
                break;
            }
        }

        return "(Unknown)";
    }
}
