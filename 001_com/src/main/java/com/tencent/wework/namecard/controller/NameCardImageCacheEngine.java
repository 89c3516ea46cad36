/*
 * Resolves a name-card image's file id to a local file path, for list rows that show card images.
 * It checks an in-memory map first, then the download location on disk, and otherwise starts an
 * asynchronous download and returns an empty string. A successful download records the path in the
 * map and dispatches an event on TOPIC_NAME_CARD_IMAGE_DOWNLOADED. A failed download removes the
 * map entry and deletes the file at the download path. The enum has a single INSTANCE, so every
 * caller shares one map.
 */
package com.tencent.wework.namecard.controller;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum NameCardImageCacheEngine {
    INSTANCE;

    /**
     * Topic of the event sent after a successful download; its payload is a
     * NameCardDownloadNotificationData holding the caller's id and the new path.
     */
    public static final String TOPIC_NAME_CARD_IMAGE_DOWNLOADED = "topic_name_card_image_downloaded";
    private static final String LOG_TAG = "NameCardImageCacheEngine";
    /**
     * Keyed by file id. Entries are added on a disk hit or a download success and removed on a
     * download failure; nothing else evicts them.
     */
    private Map<String, String> mImageCache = new HashMap<String, String>();

    public static class NameCardDownloadNotificationData {
        long id;
        String path;

        public NameCardDownloadNotificationData(long id, String path) {
            this.id = id;
            this.path = path;
        }

        @Override
        public String toString() {
            return "(id: " + id + " path: " + path + ")";
        }
    }

    /**
     * The id is used only in log lines and in the event payload; lookup is by fileId alone.
     * Example: the first call for a file that is not on disk returns "" and downloads it, and
     * after success a later call returns the stored path from the map.
     */
    public String getPathByFileId(final long id, final String fileId) {
        if (mImageCache.containsKey(fileId)) {
            String filePath = mImageCache.get(fileId);
            WwLog.i(LOG_TAG, String.format(Locale.CHINA, "NameCardImageCacheEngine.getPathByFileId cache hit! id: %d fileId: %s path: %s", id, fileId, filePath));
            return filePath;
        } else {
            String filePath = FileDownloadEngine.getDownloadFilePath(fileId);
            File file = new File(filePath);
            // The file is on disk but not yet mapped, so it is recorded and the next call skips
            // the file check.
            if (file.exists()) {
                WwLog.i(LOG_TAG, String.format(Locale.CHINA, "NameCardImageCacheEngine.getPathByFileId not hit cahce, but file exists id: %d filePath: %s", id, filePath));
                mImageCache.put(fileId, filePath);
                return filePath;
            } else {
                // 不存在，需要下载
                WwLog.i(LOG_TAG, "NameCardImageCacheEngine.getPathByFileId not hit cache, no file, download it id: " + id);
                NameCardManager.getInstance().downLoadImageByFileId(fileId, new NameCardManager.IDownloadCardImageCallback() {
                    @Override
                    public void onResult(int errorCode, String path) {
                        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "NameCardImageCacheEngine.onResult ec: %d id: %d path: %s", errorCode, id, path));
                        if (errorCode == 0) {
                            mImageCache.put(fileId, path);
                            WwUtil.getEventCenter().dispatchEvent(TOPIC_NAME_CARD_IMAGE_DOWNLOADED, 0, 0, 0, new NameCardDownloadNotificationData(id, path));
                        } else {
                            // Deleting the file at the download path keeps a later call's exists()
                            // check from returning that file as a cached image.
                            mImageCache.remove(fileId);
                            File file = new File(FileDownloadEngine.getDownloadFilePath(fileId));
                            file.delete();
                        }
                    }
                });
            }
        }
        // Reached only when a download was started; callers must treat "" as no image yet.
        return "";
    }
}
