package com.tencent.moai.database.sqlite;

/**
 * Debug output of the database layer.
 */
public final class SQLiteDebug {

    private SQLiteDebug() {
    }

    public interface SQLiteLogger {
        void d(String tag, String s);

        void e(String tag, String s);

        void i(String tag, String s);

        void v(String tag, String s);

        void w(String tag, String s);
    }

    /**
     * The database layer's log: messages below the level (android.util.Log priorities) are dropped,
     * the rest go to the logger set by the app, or to logcat before one is set.
     */
    public static final class Log {

        private static volatile int sLevel = android.util.Log.INFO;
        private static volatile SQLiteLogger sLogger;

        private Log() {
        }

        public static void setLevel(int level) {
            sLevel = level;
        }

        public static void setLogger(SQLiteLogger logger) {
            sLogger = logger;
        }

        public static void i(String tag, String s) {
            if (sLevel <= android.util.Log.INFO) {
                if (sLogger != null) sLogger.i(tag, s); else android.util.Log.i(tag, s);
            }
        }

        public static void w(String tag, String s) {
            if (sLevel <= android.util.Log.WARN) {
                if (sLogger != null) sLogger.w(tag, s); else android.util.Log.w(tag, s);
            }
        }
    }
}
