package com.tencent.wework.common.log;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Where the app's logs are kept: all under the "src_log" directory of the app's root, the daily Java
 * logs in "src_log/java" named "wwlog_&lt;process&gt;_&lt;MMdd&gt;.log" (or "encrypt_wwlog_..."
 * when encrypted).
 */
public class LogPathUtil {

    private static final String MONITOR_DIR = Log.LOG_FILE_DIR + "/monitor";
    private static final String MONITOR_UPLOADED_DIR = Log.LOG_FILE_DIR + "/monitor_uploaded";
    private static final String TOMBSTONE_DIR = Log.LOG_FILE_DIR + "/tombstone";
    private static final String TOMBSTONE_UPLOADED_DIR = Log.LOG_FILE_DIR + "/tombstone_uploaded";
    private static final String FEEDBACK_DIR = Log.LOG_FILE_DIR + "/feedback";

    /** A log file and the process that wrote it. */
    public static class PathData {
        public final String path;
        public final String processName;

        public PathData(String path, String processName) {
            this.path = path;
            this.processName = processName;
        }
    }

    public static String getMonitorDirectory() {
        return FileUtil.getRootSubDirPath(MONITOR_DIR);
    }

    public static String getMonitorUploadedDirectory() {
        return FileUtil.getRootSubDirPath(MONITOR_UPLOADED_DIR);
    }

    public static String getTombstoneDirectory() {
        return FileUtil.getRootSubDirPath(TOMBSTONE_DIR);
    }

    public static String getTombstoneUploadedDirectory() {
        return FileUtil.getRootSubDirPath(TOMBSTONE_UPLOADED_DIR);
    }

    public static String getZipFileDirectory() {
        return FileUtil.getRootSubDirPath(Log.ZIP_LOG_FILE_DIR);
    }

    public static String getFeedbackDirectory() {
        return FileUtil.getRootSubDirPath(FEEDBACK_DIR);
    }

    public static String getDeviceLogFilePath() {
        return FileUtil.getRootSubDirPath(Log.LOG_FILE_DIR) + "device.log";
    }

    public static String getTimelineFilePath() {
        return FileUtil.getRootSubDirPath(Log.LOG_FILE_DIR) + "timeline.log";
    }

    public static String getProfilesFilePath() {
        return FileUtil.getRootSubDirPath(Log.LOG_FILE_DIR) + "profiles.log";
    }

    /**
     * The Java logs of the day, of the process when processName is given (else of every process),
     * the most recently written first.
     */
    public static List<PathData> getWwLogFilePath(Calendar day, String processName) {
        List<PathData> result = new ArrayList<>();
        String date = new SimpleDateFormat(Log.FORMATSTR_FOR_LOG_FILE, Locale.ENGLISH).format(day.getTime());
        File[] files = new File(FileUtil.getRootSubDirPath(Log.JAVA_LOG_FILE_DIR)).listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        String suffix = "_" + date + ".log";
        for (File file : files) {
            String name = file.getName();
            String prefix = name.startsWith(Log.ENCRYPT_LOG_FILE_NAME) ? Log.ENCRYPT_LOG_FILE_NAME
                    : name.startsWith(Log.LOG_FILE_NAME) ? Log.LOG_FILE_NAME : null;
            if (prefix == null || !name.endsWith(suffix)) {
                continue;
            }
            String process = name.substring(prefix.length(), name.length() - suffix.length());
            if (processName == null || processName.equals(process)) {
                result.add(new PathData(file.getAbsolutePath(), process));
            }
        }
        return result;
    }
}
