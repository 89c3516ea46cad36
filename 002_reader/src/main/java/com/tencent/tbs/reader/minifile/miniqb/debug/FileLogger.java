/*
 * When enabled, appends formatted log lines to a per-process, per-session text file on external
 * storage. Each call buffers one line. Once the buffer reaches flushThreshold, the file is
 * resolved on first use, every buffered line is appended, and the buffer is emptied. All of this
 * happens under the class lock, so concurrent callers interleave whole lines.
 */
package com.tencent.tbs.reader.minifile.miniqb.debug;

import android.content.Context;
import android.os.Environment;

import com.tencent.common.utils.ThreadUtils;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.app.AppContext;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.app.SessionIdProvider;

import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.List;

public class FileLogger {
    public static boolean enabled = false;
    public static int maxFileSizeMb = 20;
    /**
     * With 0, every call flushes at once; a larger value batches that many lines per write.
     */
    public static int flushThreshold = 0;

    private static File logFile = null;
    private static List<String> pending = new LinkedList<String>();

    public static void log(String tag, String format, Object... args) {
        if (enabled) {
            synchronized (FileLogger.class) {
                try {
                    // If String.format throws, the outer handler catches it and the line is never
                    // buffered.
                    pending.add(String.format("[%s]%s\r\n", tag, String.format(format, args)));
                    if (pending.size() >= flushThreshold) {
                        if (logFile == null) {
                            try {
                                String sessionId = SessionIdProvider.getInstance().getSessionId();
                                // Returning here keeps the pending lines, so they are written on a
                                // later call once a session id and a context exist.
                                if (sessionId == null) {
                                    return;
                                }
                                Context context = AppContext.getContext();
                                if (context == null) {
                                    return;
                                }
                                String packageName = context.getPackageName();
                                String processName = ThreadUtils.getCurrentProcessName(context);
                                // The package name itself becomes main. A name that adds a
                                // separator and a suffix to the package keeps only the suffix,
                                // with colons turned into underscores: package pkg and process
                                // pkg:remote give remote. Any other name just has its colons
                                // replaced.
                                if (processName.equals(packageName)) {
                                    processName = "main";
                                } else if (processName.startsWith(packageName)
                                        && processName.length() > packageName.length() + 1) {
                                    processName = processName.substring(packageName.length() + 1).replace(':', '_');
                                } else {
                                    processName = processName.replace(':', '_');
                                }
                                String filePath = String.format("%s/tencent/tbs/miniqb/%s/%s_%s.txt",
                                        Environment.getExternalStorageDirectory(),
                                        packageName, processName, sessionId);
                                logFile = new File(filePath);
                                logFile.getParentFile().mkdirs();
                                // A missing file, or one larger than maxFileSizeMb (20 MB, that is
                                // 20971520 bytes, by default), is recreated empty; a smaller
                                // existing file is kept, and a separator line goes before this
                                // batch.
                                if (!logFile.exists() || logFile.length() > maxFileSizeMb * 1024 * 1024) {
                                    logFile.delete();
                                    logFile.createNewFile();
                                } else {
                                    pending.add(0, "###--------------------------### \r\n");
                                }
                            } catch (Exception e) {
                                // An exception after logFile is assigned leaves it set, so the
                                // write is still attempted; one before leaves it null, and the
                                // batch is dropped by the clear below.
                                e.printStackTrace();
                            }
                        }
                        if (logFile != null) {
                            FileWriter out = null;
                            try {
                                out = new FileWriter(logFile, true);
                                for (int i = 0; i < pending.size(); ++i) {
                                    out.append(pending.get(i));
                                }
                                out.flush();
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (out != null) {
                                    out.close();
                                }
                            }
                        }
                        pending.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
