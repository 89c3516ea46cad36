/*
 * Base for asynchronous file downloads backed by a disk cache shared by every instance. loadFile
 * resolves a key (file id first, else url) and answers straight from the cache when it can.
 * Otherwise a FileWorkerTask waits while work is paused, calls the overridable processDownload on
 * a background thread, writes the bytes to the cache and reports the cached path, or null, to the
 * caller's callback. CacheAsyncTask initialises, clears, flushes or closes the cache off the
 * caller's thread. Saving and closing both hold mDataProLock, so a close never runs in the middle
 * of a save.
 */
package com.tencent.pb.emoji.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.wework.common.cache.FileCache;
import com.tencent.wework.common.imgcache.AsyncTask;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class EmojiFileWorker {

    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes, which is 10 MB of disk cache.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10;
    private static final boolean DISK_CACHE_ENABLED = true;

    private static final String TAG = "EmojiFile";

    /**
     * Codes dispatched by CacheAsyncTask.doInBackground; a code outside these four does nothing.
     */
    private static final int MESSAGE_INIT_DISK_CACHE = 1;
    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_CLOSE = 3;
    private static final int MESSAGE_FLUSH = 2;

    /**
     * Static, so every worker instance shares one cache. It becomes null after a close, and every
     * use checks for null first.
     */
    private static FileCache mFileCache;

    private boolean mExitTasksEarly = false;
    protected boolean mPauseWork = false;

    /**
     * mPauseWorkLock guards waiting on mPauseWork; mDataProLock keeps cache writes and closing
     * apart.
     */
    private final Object mPauseWorkLock = new Object();
    private final Object mDataProLock = new Object();

    protected Resources mResources = null;

    protected EmojiFileWorker(FileCache.FileCacheParams cacheParams) {
        mResources = WwUtil.APPLICATION_CONTEXT.getResources();
        addFileCache(cacheParams);
    }

    public boolean isHasCached(final String url) {
        if (url == null) {
            return false;
        }
        String filePath = null;
        if (mFileCache != null) {
            filePath = mFileCache.getFilePathFromDiskCache(url);
            return filePath != null && filePath.length() > 0;
        } else {
            return false;
        }
    }

    /**
     * On a cache hit, callBack is called synchronously on the caller's thread without a null
     * check, so callers must pass a non-null callback.
     */
    public void loadFile(final String imgUrl, final String fileId, final byte[] aesKey, final IFileDownLoadCallback callBack) {

        WwLog.d(TAG, "loadFile url: ", imgUrl, " fileid:", fileId);

        String url;
        // A non-empty fileId takes precedence over imgUrl and also puts this download's task into
        // fileId mode.
        if (!TextUtils.isEmpty(fileId)) {
            url = fileId;
        } else {
            url = imgUrl;
        }

        if (url == null) {
            return;
        }

        String filePath = null;
        if (mFileCache != null) {
            filePath = mFileCache.getFilePathFromDiskCache(url, true);
            if (filePath != null && filePath.length() > 0) {
                callBack.onCallBack(url, filePath);
                return;
            }
        }

        // Example: fileId "f1" with imgUrl "u" gives key "f1" and fileId mode, while an empty
        // fileId gives key "u" in url mode.
        FileWorkerTask task = new FileWorkerTask(callBack);
        task.aesKey = aesKey;
        task.mIsFileIdMode = !TextUtils.isEmpty(fileId);
        task.execute(url);
    }

    class FileWorkerTask extends AsyncTask<String, Void, String> {

        private String data;
        private final IFileDownLoadCallback callBackReference;
        public byte[] aesKey;
        public boolean mIsFileIdMode = false;

        public FileWorkerTask(IFileDownLoadCallback callBack) {
            callBackReference = callBack;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The loop re-checks after each wake-up, so only setPauseWork(false) or cancelling
                // this task ends the wait.
                synchronized (mPauseWorkLock) {
                    while (mPauseWork && !isCancelled()) {
                        try {
                            mPauseWorkLock.wait();
                        } catch (Exception e) {
                            WwLog.w(TAG, "doInBackground :", e);
                        }
                    }
                }

                data = params[0];
                byte[] value = null;
                // A null result skips the save, and the method returns null, which later reaches
                // the callback as the path.
                if (null != (value = processDownload(data, aesKey, mIsFileIdMode))) {
                    synchronized (mDataProLock) {
                        return saveDataToDisk(data, value);
                    }
                }
            } catch (Throwable t) {
                WwLog.w("gyz", t);
            }

            return null;
        }

        /**
         * Returns the path read back from the cache after adding the bytes, or null when the cache
         * has been closed.
         */
        private String saveDataToDisk(String cachePath, byte[] value) {
            if (value != null && mFileCache != null) {
                String uri = mFileCache.addFileToCache(cachePath, value, false);
                String decriptPath = mFileCache.getFilePathFromDiskCache(cachePath, true);
                WwLog.v(TAG, "saveDataToDisk uri: " + uri + ", value: " + value + ", decriptPath: " + decriptPath);
                return decriptPath;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {

            // A cancelled task still calls back, but with a null path.
            if (isCancelled() || mExitTasksEarly) {
                WwLog.w(TAG, "onPostExecute isCancelled() or mExitTasksEarly: ", mExitTasksEarly);
                filePath = null;
            }

            if (null != callBackReference) {
                callBackReference.onCallBack(data, filePath);
            }
        }

        @Override
        protected void onCancelled(String value) {
            // notifyAll wakes the cancelled task so its pause loop sees isCancelled. Other paused
            // tasks wake too, but wait again while mPauseWork is still set.
            super.onCancelled(value);

            try {
                synchronized (mPauseWorkLock) {
                    mPauseWorkLock.notifyAll();
                }
            } catch (Exception e) {
                WwLog.w(TAG, "onCancelled" + e.getMessage());
            }
        }
    }

    /**
     * The base implementation downloads nothing, so loads through a plain worker end with a null
     * path; subclasses supply the real fetch.
     */
    protected byte[] processDownload(final String url, final byte[] key, final boolean isFileIdMode) {
        return null;
    }

    // 添加缓存
    private void addFileCache(FileCache.FileCacheParams cacheParams) {
        // The cache is only created when none exists; otherwise the existing static one is reused.
        // Disk initialisation then runs on a background task.
        if (mFileCache == null) {
            mFileCache = new FileCache(getFileCacheParams());
            new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
        }

    }

    private static FileCache.FileCacheParams getFileCacheParams() {

        FileCache.FileCacheParams cacheParams = new FileCache.FileCacheParams("emojimsg");
        cacheParams.diskCacheEnabled = DISK_CACHE_ENABLED;
        cacheParams.diskCacheSize = DISK_CACHE_SIZE;// 设置磁盘缓存大小

        return cacheParams;
    }

    protected FileCache getFileCache() {
        return mFileCache;
    }

    /**
     * Pausing only stops tasks that have not yet passed the wait loop; resuming wakes every
     * waiting task.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                try {
                    mPauseWorkLock.notifyAll();
                } catch (Exception e) {
                    WwLog.w(TAG, "setPauseWork", e);
                }
            }
        }
    }

    protected void initDiskCacheInternal() {
        if (null != mFileCache) {
            try {
                mFileCache.initDiskCache();
            } catch (Exception e) {
                WwLog.w(TAG, "ImageWorker:initDiskCacheInternal:", e);
            }
        }
    }

    protected void clearCacheInternal() {
        if (mFileCache != null) {
            mFileCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
        if (mFileCache != null) {
            mFileCache.flush();
        }
    }

    protected void closeCacheInternal() {
        // Holding mDataProLock makes close wait for any save in progress; setting the field to
        // null makes later cache calls skip the cache.
        synchronized (mDataProLock) {
            if (mFileCache != null) {
                mFileCache.close();
                mFileCache = null;
            }
        }
    }

    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    @SuppressWarnings("unchecked")
    public class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

        protected CacheAsyncTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            // The message code arrives as a boxed Integer in the first parameter; each execute
            // call handles one code.
            switch ((Integer) params[0]) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_INIT_DISK_CACHE:
                    initDiskCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    closeCacheInternal();
                    break;
            }
            return null;
        }
    }

    public FileCache getmFileCache() {
        return mFileCache;
    }

}
