package com.tencent.tbs.reader.minifile.filereader;

import android.text.TextUtils;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The files opened in the reader, newest first, kept in ReaderSettings under ReadRecord_PATHS and
 * ReadRecord_TIMES as '|'-separated lists. At most MAX_COUNT are kept.
 */
public class RecentFileManager {

    static final int MAX_COUNT = 20;
    private static final String KEY_PATHS = "ReadRecord_PATHS";
    private static final String KEY_TIMES = "ReadRecord_TIMES";

    private static RecentFileManager instance = null;

    public static synchronized RecentFileManager getInstance() {
        if (instance == null) {
            instance = new RecentFileManager();
        }
        return instance;
    }

    public synchronized ArrayList<FSFileInfo> getRecentFiles() {
        ArrayList<FSFileInfo> files = new ArrayList<FSFileInfo>();
        String paths = ReaderSettings.getInstance().getStringOrDefault(KEY_PATHS, "");
        String times = ReaderSettings.getInstance().getStringOrDefault(KEY_TIMES, "");
        if (TextUtils.isEmpty(paths)) {
            return files;
        }
        String[] pathList = paths.split("\\|");
        String[] timeList = times.split("\\|");
        for (int i = 0; i < pathList.length; i++) {
            if (TextUtils.isEmpty(pathList[i])) {
                continue;
            }
            FSFileInfo info = new FSFileInfo();
            info.filePath = pathList[i];
            info.fileName = FileUtils.getFileName(pathList[i]);
            File file = new File(pathList[i]);
            info.fileSize = file.length();
            try {
                info.openTime = i < timeList.length ? Long.parseLong(timeList[i]) : 0L;
            } catch (NumberFormatException e) {
                info.openTime = 0L;
            }
            files.add(info);
        }
        return files;
    }

    /**
     * Puts the path first; an earlier entry of the same path is dropped.
     */
    public synchronized void addRecentFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ArrayList<FSFileInfo> files = getRecentFiles();
        StringBuilder paths = new StringBuilder(path);
        StringBuilder times = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        int count = 1;
        for (FSFileInfo info : files) {
            if (count >= MAX_COUNT) {
                break;
            }
            if (path.equals(info.filePath)) {
                continue;
            }
            paths.append('|').append(info.filePath);
            times.append('|').append(info.openTime);
            count++;
        }
        ReaderSettings.getInstance().saveString(KEY_PATHS, paths.toString());
        ReaderSettings.getInstance().saveString(KEY_TIMES, times.toString());
    }
}
