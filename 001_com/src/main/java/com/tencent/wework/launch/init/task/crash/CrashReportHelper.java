package com.tencent.wework.launch.init.task.crash;

import android.text.TextUtils;

import com.tencent.wework.common.log.LogPathUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each crash as one file into the tombstone directory, where the log upload collects it
 * and the daily clean-up keeps the newest ten.
 */
public final class CrashReportHelper {
    private static final String TAG = "CrashReportHelper";

    public static final CrashReportHelper INSTANCE = new CrashReportHelper();

    private CrashReportHelper() {
    }

    public String getJavaStack(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public void reportCrash(CrashType type, String stack, Thread thread) {
        try {
            String dir = LogPathUtil.getTombstoneDirectory();
            if (TextUtils.isEmpty(dir)) {
                return;
            }
            long now = System.currentTimeMillis();
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now));
            File file = new File(dir, type.name().toLowerCase(Locale.US) + "_" + time + ".txt");
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            String record = "type: " + type.name() + "\n"
                    + "time: " + now + "\n"
                    + "version: " + WwUtil.VERSION_NAME + "." + WwUtil.VERSION_CODE + "\n"
                    + "process: " + WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT) + "\n"
                    + "thread: " + (thread == null ? "" : thread.getName()) + "\n\n"
                    + stack + "\n";
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(record.getBytes(StandardCharsets.UTF_8));
            }
            WwLog.log(6, TAG, "crash recorded: " + file.getName());
        } catch (Throwable t) {
            WwLog.log(6, TAG, "reportCrash failed: " + t);
        }
    }
}
