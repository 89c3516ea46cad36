package com.tencent.wework.common.log;

import android.content.SharedPreferences;

import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.utils.Log;

import java.lang.ref.WeakReference;

import unnamed.LogFileHandler;
import unnamed.LogHandler;
import unnamed.Logger;

/**
 * The settings of the Java log: the least priority written and whether entries also go to logcat.
 * They are kept in preferences; a monitored logger follows each change at once.
 */
public class MLogConfiguration {

    private static final String SP_NAME = "mlog_configuration";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_LOGCAT = "logcat";

    private static volatile MLogConfiguration sInstance;

    private final SharedPreferences mSp;
    private final LogHandler mLogcatHandler = new LogcatHandler();
    private WeakReference<Logger> mMonitored;

    private MLogConfiguration() {
        mSp = SPManager.getSp(SP_NAME);
    }

    public static MLogConfiguration getInstance() {
        if (sInstance == null) {
            synchronized (MLogConfiguration.class) {
                if (sInstance == null) {
                    sInstance = new MLogConfiguration();
                }
            }
        }
        return sInstance;
    }

    /** The handler that writes the log files of the directory, one a day. */
    public static LogFileHandler createFileHandler(String dirPath) {
        return new LogFileHandler(android.util.Log.VERBOSE, dirPath, Log.LOG_FILE_NAME);
    }

    public boolean isLogcatEnabled() {
        return mSp.getBoolean(KEY_LOGCAT, false);
    }

    public void setLogcatEnable(boolean enable) {
        mSp.edit().putBoolean(KEY_LOGCAT, enable).apply();
        applyToMonitored();
    }

    public int getLevel() {
        return mSp.getInt(KEY_LEVEL, android.util.Log.INFO);
    }

    public void setLevel(int level) {
        mSp.edit().putInt(KEY_LEVEL, level).apply();
        applyToMonitored();
    }

    /** Gives the logger the current level and adds or removes its logcat output. */
    public void update(Logger logger) {
        if (logger == null) {
            return;
        }
        logger.setLevel(getLevel());
        logger.removeHandler(mLogcatHandler);
        if (isLogcatEnabled()) {
            logger.addHandler(mLogcatHandler);
        }
    }

    /** Keeps the logger up to date with later changes of the settings. */
    public void monitor(Logger logger) {
        mMonitored = new WeakReference<>(logger);
    }

    private void applyToMonitored() {
        Logger logger = mMonitored == null ? null : mMonitored.get();
        update(logger);
    }

    private static final class LogcatHandler extends LogHandler {
        LogcatHandler() {
            super(android.util.Log.VERBOSE, "");
        }

        @Override
        public int publish(int priority, String tag, String message) {
            return android.util.Log.println(priority, tag, message == null ? "" : message);
        }

        @Override
        public int publish(int priority, String tag, String message, Throwable throwable) {
            return publish(priority, tag, message + '\n' + android.util.Log.getStackTraceString(throwable));
        }
    }
}
