package com.tencent.wework.common.model;

import com.tencent.wework.common.utils.WwUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the progress of the running file downloads and announces every change with the event
 * "file_load_progress" (code 100, the FileLoadInfo as its object).
 */
public class FileLoadProgressManager {

    public static final String TOPIC_FILE_LOAD_PROGRESS = "file_load_progress";
    private static final int EVENT_CODE_PROGRESS = 100;

    private static final FileLoadProgressManager sInstance = new FileLoadProgressManager();

    private final Map<FileLoadProgressDefine.FileLoadInfo.Key, FileLoadProgressDefine.FileLoadInfo> mTasks = new HashMap<>();

    public static FileLoadProgressManager getInstance() {
        return sInstance;
    }

    public void addDownloadTask(FileLoadProgressDefine.FileLoadInfo.Key key) {
        FileLoadProgressDefine.FileLoadInfo info = new FileLoadProgressDefine.FileLoadInfo(key);
        synchronized (mTasks) {
            mTasks.put(key, info);
        }
        notifyChanged(info);
    }

    public void updateDownloadTask(FileLoadProgressDefine.FileLoadInfo.Key key, long existSize, long totalSize) {
        FileLoadProgressDefine.FileLoadInfo info;
        synchronized (mTasks) {
            info = mTasks.get(key);
            if (info == null) {
                info = new FileLoadProgressDefine.FileLoadInfo(key);
                mTasks.put(key, info);
            }
            info.mExistSize = existSize;
            info.mTotalSize = totalSize;
        }
        notifyChanged(info);
    }

    public void doneDownloadTask(FileLoadProgressDefine.FileLoadInfo.Key key, int errorCode) {
        FileLoadProgressDefine.FileLoadInfo info;
        synchronized (mTasks) {
            info = mTasks.get(key);
            if (info == null) {
                info = new FileLoadProgressDefine.FileLoadInfo(key);
                mTasks.put(key, info);
            }
            info.setDone(errorCode);
        }
        notifyChanged(info);
    }

    public void removeDownloadTask(FileLoadProgressDefine.FileLoadInfo.Key key) {
        synchronized (mTasks) {
            mTasks.remove(key);
        }
    }

    /** The progress of the file, or null when no download of it is known. */
    public FileLoadProgressDefine.FileLoadInfo getFileUploadAndDownloadInfo(FileLoadProgressDefine.FileLoadInfo.Key key) {
        synchronized (mTasks) {
            return mTasks.get(key);
        }
    }

    private void notifyChanged(FileLoadProgressDefine.FileLoadInfo info) {
        WwUtil.getEventCenter().dispatchEvent(TOPIC_FILE_LOAD_PROGRESS, EVENT_CODE_PROGRESS, 0, 0, info);
    }
}
