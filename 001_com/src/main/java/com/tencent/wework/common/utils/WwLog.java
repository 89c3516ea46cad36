/*
 * Static logging facade. init builds a named logger, attaches a file handler that writes under the
 * java log subdirectory, and lets the configuration object apply and monitor its settings. Every
 * log overload ends in log(int,String,String), which drops messages until init has set the logger
 * and trims over-long text outside debug builds. The varargs level shortcuts join their arguments
 * with "|" before taking that same path, and turn any Throwable argument into stack trace text.
 * The remaining helpers describe callers or stacks (getStackTrace(int) and getTrace only do so in
 * debug builds), write a suspend flag, and build a dated log file path.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wework.common.log.MLogConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import unnamed.LogFileHandler;
import unnamed.Logger;
import unnamed.LoggerFactory;

public class WwLog {
    public static final int    LEVEL_VERBOSE = 0;
    public static final int    LEVEL_DEBUG = 1;
    public static final int    LEVEL_INFO = 2;
    public static final int    LEVEL_WARN = 3;
    public static final int    LEVEL_ERROR = 4;
    public static final int    LEVEL_ALL = 10;

    /**
     * Messages of this length or longer are cut to exactly this many characters in non-debug
     * builds.
     */
    static final private int LOG_MAX_LENGTH = 4096;

    public static final String LOG_FILE_DIR = "src_log";
    public static final String JAVA_LOG_FILE_DIR = LOG_FILE_DIR + "/java";
    public static final String C_LOG_FILE_DIR = LOG_FILE_DIR + "/clog";
    public static final String C_LOG_FILE_DIR_SAAS = LOG_FILE_DIR + "/clog_saas";
    public static final String CLOG_FILE_DIR = "src_clog";

    public static final String TAG = "WwLog";
    //文件日志输出的名字格式
    static final public String FORMATSTR_FOR_LOG_FILE = "MMdd";
    //会议日志文件名前缀
    static final public String TENCENT_MEETING_LOG_FILE_NAME = "tm_wwlog_";

    /**
     * Null until init runs, and log(int,String,String) silently discards messages while it is
     * null.
     */
    private static Logger 		     logger;

    /**
     * Set only by init, and flush dereferences it without a check, so flush needs init to have run
     * first.
     */
    private static LogFileHandler		     fileHandler;

    /**
     * Epoch millis of the last debug getTrace call that asked for "t". Zero means there was no
     * earlier call, so the first such call prints no interval.
     */
    private static long traceTime;

    /**
     * The directory is created before the file handler is built for it. Until this method runs,
     * log calls are dropped and flush throws a NullPointerException.
     */
    public static void init(){
        logger = LoggerFactory.getLogger("weworklocal");

        String logDir = FileUtil.getRootSubDirPath(JAVA_LOG_FILE_DIR);
        FileUtil.tryMkdirs(new File(logDir));

        fileHandler = MLogConfiguration.createFileHandler(logDir);
        logger.addHandler(fileHandler);

        MLogConfiguration conf = MLogConfiguration.getInstance();
        conf.update(logger);
        conf.monitor(logger);
    }

    /**
     * Single sink for all the other overloads. The field is read once into a local and
     * null-checked, so messages logged before init are discarded without error.
     */
    public static void log(int priority, String tag, String msg) {
        Logger logger = WwLog.logger;
        if (logger == null) {
            return;
        }
        logger.println(priority, tag, limitLength(priority, msg));
    }

    public static void log(int priority, String tag, String format, Object... args) {
        // String.format runs before the logger null check, so the formatting cost and any
        // IllegalFormatException occur even before init.
        log(priority, tag, limitLength(priority, String.format(format, args)));
    }

    public static void log(int priority, String tag, String msg, Throwable tr) {
        if (tr != null) {
            // The trace text follows a newline and the whole string is trimmed together, so in
            // non-debug builds a long trace loses its tail.
            log(priority, tag, limitLength(priority, msg + '\n' + Log.getStackTraceString(tr)));
        } else {
            log(priority, tag, limitLength(priority, msg));
        }
    }

    /**
     * 限制log打印的字符串长度，debug模式除外
     * @param priority
     * @param msg
     * @return
     */
    public static String limitLength(int priority, String msg) {
        // A null message passes through unchanged.
        if (msg == null) {
            return msg;
        }

        // A 5000-character message becomes its first 4096 characters when APP_DEBUG is false. In
        // debug builds nothing is cut.
        if (msg.length() >= LOG_MAX_LENGTH) {
            msg = WwUtil.APP_DEBUG? msg : msg.substring(0, LOG_MAX_LENGTH);
        }
        return msg;
    }

    /**
     * Each element becomes a tab, "at ", the element and a newline, in the style of a printed Java
     * stack trace. An empty array yields "".
     */
    public static String getStackTrace(StackTraceElement[] elems){
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<elems.length; i++){
            sb.append("\tat ");
            sb.append(elems[i]);
            sb.append("\n");
        }
        return sb.toString();
    }

    public static String getStackTrace(int size) {
        String result = "";
        if (WwUtil.APP_DEBUG) {
            Exception e = new Exception();
            // Index 0 is this method, so the loop starts at 1, the caller.
            StackTraceElement elems[] = e.getStackTrace();

            StringBuilder sb = new StringBuilder();
            // size 3 gives end 5 and frames 1 to 4, which is one frame more than size. A size of 0
            // or less still yields two frames. Output looks like "Caller.run()[12] ->
            // Outer.go()[30]".
            int end = Math.min(elems.length, Math.max(size, 1) + 2);
            for (int i=1; i<end; i++){
                if (i != 1) {
                    sb.append(" -> ");
                }
                StackTraceElement elem = elems[i];
                // The package is dropped by keeping the text after the last dot, while a nested
                // class keeps its "$" suffix.
                String[] parts = elem.getClassName().split("\\.");
                String className = parts[parts.length - 1];
                sb.append(className);
                sb.append(".");
                sb.append(elem.getMethodName());
                sb.append("()[");
                sb.append(elem.getLineNumber());
                sb.append("]");
            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * 用于记录调用方的调用信息，一般用于log.
       返回可自定义的 [trace]，各字符组合指定要输出的内容
     * 字符说明
     * t：距上次调用的时间间隔，单位为毫秒
     * c：类名，自动去掉包名
     * m：方法名
     * f：文件名
     * l：行号
     * @param wanted                        想要堆栈的元素   入 "t" ,"c","m"
     * @return                              封装好的堆栈日志
     */
    public static String getTrace(String wanted) {
        String result = "";
        if (WwUtil.APP_DEBUG) {
            Exception e = new Exception();
            // Element 1 is the method that called getTrace. Outside debug builds the result is "",
            // and traceTime is not updated.
            StackTraceElement elem = e.getStackTrace()[1];
            StringBuilder out = new StringBuilder();
            Boolean pre = false;
            Boolean isClassPrint = false;

            // 距上次调用的时间
            if (wanted.contains("t")) {
                Date dateNow = new Date();
                // traceTime is one shared static, so the interval is measured between any two "t"
                // calls, whoever made them.
                if (traceTime > 0) {
                    out.append("[");
                    out.append(dateNow.getTime() - traceTime);
                    out.append("ms]");
                    pre = true;
                }
                // 记录上次时间
                traceTime = dateNow.getTime();
            }

            // 类名
            if (wanted.contains("c")) {
                if (pre) {
                    out.append(" ");
                }
                isClassPrint = true;
                String[] parts = elem.getClassName().split("\\.");
                String className = parts[parts.length - 1];
                out.append(className);
            }

            // 方法名
            if (wanted.contains("m")) {
                // With wanted "tcmfl" the output looks like "[15ms] Foo.bar() - Foo.java:42". With
                // "ml" it is "bar() - 42".
                if (isClassPrint) {
                    out.append(".");
                }
                pre = true;
                out.append(elem.getMethodName());
                out.append("()");
            }

            // 文件名
            Boolean isFileNamePrint = false;
            // wanted must not be null in debug builds, because each contains call would throw.
            if (wanted.contains("f")) {
                if (pre) {
                    out.append(" - ");
                }
                isFileNamePrint = true;
                out.append(elem.getFileName());
            }

            // 行号
            if (wanted.contains("l")) {
                if (isFileNamePrint) {
                    out.append(":");
                } else if (pre) {
                    out.append(" - ");
                }
                out.append(elem.getLineNumber());
            }
            result = out.toString();
        }
        return result;
    }

    public static void flush() {
        fileHandler.flush();
    }

    @Deprecated
    public static void v(String tag, Object... msg) {
        log(Log.VERBOSE, tag, msg);
    }

    /**
     * The shortcuts pass their array to the private overload below. For example, d(tag, "a", null,
     * 3) logs "|a|(null)|3".
     */
    public static void d(String tag, Object... msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        log(Log.ERROR, tag, msg);
    }

    @Deprecated
    public static void a(String tag, Object... msg) {
        log(Log.ASSERT, tag, msg);
    }

    /**
     * only called by v, d, i, w, e & a
     */
    @Deprecated
    private static void log(int logLevel, String tag, Object[] msgSeq) {
        // A null tag or a null array drops the call. An empty array gives an empty string, which
        // the isEmpty check also drops.
        if (tag == null || msgSeq == null) {
            return;
        }
        String log = converArrayToString(tag, msgSeq, null);
        if (!TextUtils.isEmpty(log)) {
            log(logLevel, tag, log);
        }
    }

    /**
     * 打印调用栈，此接口日志级别默认是WARN
     *
     * @param tag       输入参数，输出LOG的TAG
     * @param msg       输入参数，log中带上信息
     */
    public static void printStackTrace(String tag, String msg) {
        // Integer.MAX_VALUE prints every frame above the four-argument overload, beginning with
        // this two-argument one.
        printStackTrace(Log.WARN, tag, msg, Integer.MAX_VALUE);
    }

    public static void printStackTrace(int logLevel, String tag, String msg, int levelDeep) {
        final Throwable t = new Throwable(msg);
        try {
            StackTraceElement[] ste = t.getStackTrace();
            // Frame 0 is this method, so at most length-1 frames are available, and the
            // pre-increment skips frame 0. For example, levelDeep 2 appends frames 1 and 2.
            int len = Math.min(ste.length - 1, levelDeep);
            StringBuilder sb = new StringBuilder();
            sb.append(msg).append('\n');

            for (int i = 0; i != len;) {
                sb.append(ste[++i]).append('\n');
            }
            log(logLevel, tag, sb.toString());
        } catch (Exception e) {
            // Any exception raised while building the text, such as an out-of-range index from a
            // negative levelDeep, sends the Throwable straight to android.util.Log instead.
            Log.w(tag ,"printStackTrace failsafe: ", t);
        }
    }

    /**
     * common func
     *
     * @return the log in a single string
     */
    private static String converArrayToString(String tag, Object[] msgSeq, StringBuilder sbInput) {
        String log = "";

        if (msgSeq == null || msgSeq.length == 0) {
            return log;
        }

        int logLen = msgSeq.length;
        // A caller-supplied builder keeps its existing content in front of the result. Each
        // element is preceded by "|", so the output always starts with "|".
        StringBuilder sb = (sbInput == null) ? new StringBuilder(250) : sbInput;

        int i = 0;
        Object msg;
        while (i < logLen) {
            msg = msgSeq[i++];
            sb.append("|");
            if (msg != null) {
                if (msg instanceof Throwable) {
                    Throwable throwable = (Throwable) msg;
                    String throwableInfo = getThrowableInfo(throwable);
                    sb.append(throwableInfo);
                } else {
                    sb.append(msg.toString());
                }
            } else {
                sb.append("(null)");
            }
        }
        log = sb.toString();

        return log;
    }

    private static String getThrowableInfo(Throwable e) {
        // Log.getStackTraceString is tried first, and the manual path below runs only if that call
        // throws.
        try {
            return Log.getStackTraceString(e);
        } catch (Throwable ignored) {
            // fall back to printing the stack trace by hand
        }

        PrintWriter pw = null;
        StringWriter sw = null;
        String throwableInfo = "";

        try {
            /**
             * include the origin
             */
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            // After the full trace is printed, each cause in the chain is printed again on its
            // own.
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }

        } catch (Throwable t) {
            // If printing fails partway, whatever was written so far is still returned below.
            log(Log.WARN, TAG, "getThrowableInfo", t);
        } finally {
            /**
             * the close() will immediate return if it's closed before.
             */
            if (pw != null) {
                pw.close();
            }
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e1) {
                    log(Log.WARN, TAG, "getThrowableInfo close", e1);
                }
            }
        }

        // StringWriter.close has no effect, so its buffer can still be read after the finally
        // block.
        throwableInfo = (sw != null) ? sw.toString() : "";

        return throwableInfo;
    }

    //获取调用log的class,method
    @NonNull
    public static String ClassMethodName() {
        String psCallerMethod = "";
        // The method searches for the frame named ClassMethodName and takes the frame after it,
        // the caller, as "SimpleClass.method". Matching is by method name alone, so the first
        // frame with that name wins. "(Unknown)" is returned when no such frame follows.
        StackTraceElement[] ste = new Throwable().getStackTrace();
        if (ste == null || ste.length == 0)
            return "(Unknown)";

        boolean isCur = false;
        for (int iIdx = 0; iIdx < ste.length; ++iIdx) {
            if (isCur) {
                StackTraceElement callerStackTrc = ste[iIdx];
                psCallerMethod = callerStackTrc.getClassName().substring(
                        callerStackTrc.getClassName().lastIndexOf('.') + 1).concat(".")
						.concat(callerStackTrc.getMethodName());
                break;
            }
            if (ste[iIdx].getMethodName().equals("ClassMethodName")) {
                isCur = true;
            }
        }

        if (psCallerMethod.length() > 0)
            return psCallerMethod;

        return "(Unknown)";
    }

    /**
     * Nothing in this class reads the flag. suspend and resume only write 1 or 0 under this name
     * through FileUtil.writePhoneFile.
     */
    private static final String LOG_SUSPEND = "log_suspend";
    /**
     * 写入日志暂停标记
     */
    public static void suspend() {
        FileUtil.writePhoneFile(LOG_SUSPEND, 1);
    }

    /**
     * 清除日志暂停标记
     */
    public static void resume() {
        FileUtil.writePhoneFile(LOG_SUSPEND, 0);
    }

    public static String date2String(long time, String format) {
        String ret = "140212";
        try {
            // The time is in epoch millis, and with "MMdd" a date of March 5 gives "0305". Any
            // exception returns the fixed fallback string instead.
            ret = DateFormat.format(format, time).toString();

        } catch (Exception e) {
            // 容错
            ret = "140212";
        }
        return ret;
    }
    static public String createTMlogPath(){
        // The result is the java log directory path, then the prefix, the MMdd date and ".log".
        // Calls made on the same day therefore name the same file.
        StringBuffer filePath = new StringBuffer();
        filePath.append(FileUtil.getRootSubDirPath(JAVA_LOG_FILE_DIR));
        filePath.append(TENCENT_MEETING_LOG_FILE_NAME).append(date2String(System.currentTimeMillis(), FORMATSTR_FOR_LOG_FILE)).append(".log");

        // The file is created if needed before the path is returned.
        FileUtil.checkAndCreadFile(filePath.toString());

        return filePath.toString();
    }
}
