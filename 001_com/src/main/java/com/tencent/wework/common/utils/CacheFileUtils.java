package com.tencent.wework.common.utils;

import java.io.File;

/**
 * Clean-up of cached files on the shared storage, run once the storage permission is granted.
 */
public final class CacheFileUtils {
    private static final String TAG = "CacheFileUtils";
    /** Cached files untouched for this long are deleted. */
    private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    private CacheFileUtils() {
    }

    /**
     * Deletes, on a background thread, the files of the external file cache that have not been
     * modified for a week. Directories are kept; files still in use are recent and survive.
     */
    public static void deleteAllOldCacheFile() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long cutoff = System.currentTimeMillis() - MAX_AGE_MS;
                    int deleted = deleteOlderThan(new File(FileUtil.getExternalFileCachePath()), cutoff, 0);
                    WwLog.i(TAG, "deleteAllOldCacheFile deleted", deleted);
                } catch (Throwable t) {
                    WwLog.w(TAG, "deleteAllOldCacheFile failed", t);
                }
            }
        }, TAG);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private static int deleteOlderThan(File dir, long cutoff, int depth) {
        File[] files = dir == null || depth > 8 ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        int deleted = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                deleted += deleteOlderThan(file, cutoff, depth + 1);
            } else if (file.lastModified() < cutoff && file.delete()) {
                deleted++;
            }
        }
        return deleted;
    }
}
