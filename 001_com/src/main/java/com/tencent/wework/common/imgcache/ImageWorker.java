/*
 * Loads images for callers through a memory cache, a disk cache and subclass decode hooks, and
 * delivers any result that is not ready at once through a listener. loadImage checks the memory
 * cache on the calling thread. On a miss with a listener, it starts a BitmapWorkerTask, which
 * waits while work is paused, then tries memory, disk, processInBackground and processBitmap in
 * turn. If that still yields nothing and the subclass enables downloads, the task either fetches
 * by file id into a ".temp" file or hands off to a BitmapDownloadTask. Cache upkeep runs as
 * CacheAsyncTask messages. mPauseWorkLock gates tasks while paused, and mDataProLock serialises
 * cache work against closing.
 */
package com.tencent.wework.common.imgcache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.cache.Utils;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Subclasses must supply the three decode hooks; the download and background hooks default to
 * doing nothing, so downloading stays off unless a subclass enables it.
 */
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";
    /**
     * True only in non-publish builds; isPrintDebugLog returns this flag whatever key it is given,
     * so debug logging is all-or-nothing.
     */
    private static final boolean DEBUG_LOG_OPEN = !WwConfig.IS_PUBLISH;

    private static final boolean DISK_CACHE_ENABLED = true;
    /**
     * 1024 * 1024 * 200 = 209,715,200 bytes, passed to ImageCache as the disk cache size; the
     * memory size below works out to 15,728,640 bytes.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 200;
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 15;

    private static final Bitmap.CompressFormat COMPRESSFORMAT = Bitmap.CompressFormat.PNG;

    private static final String DEBUG_URL = "http://avatar.example/bizmail/debug";


    /**
     * Set once by the constructor and set to null by closeCacheInternal; every access in this
     * class checks for null first, so after a close, loads skip all caching.
     */
    private ImageCache mImageCache;

    // 控制重新加载图片时是否退出
    private boolean mExitTasksEarly = false;
    // 控制是否暂停当前ImageWorker的任务的加载
    protected boolean mPauseWork = false;
    /**
     * Guards mPauseWork: tasks wait on this monitor while paused, and setPauseWork(false) and
     * onCancelled call notifyAll on it to wake them.
     */
    private final Object mPauseWorkLock = new Object();

    /**
     * Message codes passed as the single argument to CacheAsyncTask, which picks the cache
     * operation in its switch.
     */
    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_INIT_DISK_CACHE = 1;
    private static final int MESSAGE_FLUSH = 2;
    private static final int MESSAGE_CLOSE = 3;
    private static final int MESSAGE_REALSE_MEM_CACHE = 4;
    /**
     * Held by both task types around cache reads, decoding and cache writes, and by
     * closeCacheInternal, so the cache cannot be closed and nulled while a task is using it.
     */
    private final Object mDataProLock = new Object();

    protected BitmapDrawable defaultDrawable = null;

    private BitmapDrawable getDefaultDrawable() {
        return defaultDrawable;
    }

    protected Resources mResources;

    /**
     * Builds the cache and queues disk-cache initialisation in the background, so the constructor
     * returns before the disk cache is ready; loadImage itself only reads the memory cache.
     */
    protected ImageWorker(String cacheFolder) {
        mResources = WwUtil.APPLICATION_CONTEXT.getResources();
        addImageCache(cacheFolder);
    }

    private boolean isPrintDebugLog(Object data) {
        return DEBUG_LOG_OPEN;
    }

    /**
     * 判断图片是否已经在SDCard cache存在
     */
    public boolean isBitmapFromDiskCached(String key) {
        if (mImageCache != null) {
            return mImageCache.isBitmapFromDiskCached(key);
        }

        return false;
    }

    /**
     * Returns a cached drawable straight away, or null when a background load has started or
     * cannot start. A non-empty fileId replaces data as the cache key: data "a.png" with fileId
     * "f1" gives key "f1" and file-id mode. The byte-array keys are copied onto the task
     * unchanged.
     */
    public BitmapDrawable loadImage(final String data, String fileId, final long mFileEncryptSize, final byte[] mAesKey, final byte[] mEncryptKey, final byte[] mRandomKey, final byte[] sessionId, final ICallBackListener callBackReference, final boolean mNeedProcess, final boolean mIsNeedCacheToMem, final Executor executor) {

        // Nothing to key on: data null with fileId null or "" returns null without starting a
        // task.
        if (data == null && TextUtils.isEmpty(fileId)) return null;
        if (executor == null) return null;

        String key = data;
        if (!TextUtils.isEmpty(fileId)) {
            key = fileId;
        }

        BitmapDrawable drawable = null;

        if (mImageCache != null) {
            drawable = mImageCache.getBitmapFromMemCache(key, mIsNeedCacheToMem);
        }

        if (isPrintDebugLog(key))
            Log.v(TAG, "loadImage imageWork, key: " + key);

        final BitmapDrawable value = drawable;

        if (value != null) {
            // 存在直接返回
            return value;
        }

        // The task's result is only delivered through the listener, so without one a miss just
        // returns null and nothing loads.
        if (callBackReference != null) {
            final BitmapWorkerTask task = new BitmapWorkerTask(callBackReference);
            task.mNeedProcess = mNeedProcess;
            task.mIsNeedCacheToMem = mIsNeedCacheToMem;
            task.mAesKey = mAesKey;
            task.mFileEncryptSize = mFileEncryptSize;
            task.mIsFileIdMode = !TextUtils.isEmpty(fileId);
            task.mSessionId = sessionId;
            task.mEncryptKey = mEncryptKey;
            task.mRandomKey = mRandomKey;
            // The key becomes the task's only parameter and its data field, which later drives the
            // disk lookup, the download and the callback.
            task.executeOnExecutor(executor, key);
        }

        return null;

    }

    /**
     * Same flow as the byte-key overload, except that aesKey arrives as a string and is turned
     * into bytes with StringUtil.toBytes. It also stores mMd5, mAuthKey and isForceCompress on the
     * task.
     */
    public BitmapDrawable loadImage(final String data, final String fileId, final long mFileEncryptSize, final String aesKey, final String mAuthKey, final byte[] mEncryptKey, final byte[] mRandomKey, final byte[] sessionId, final byte[] mMd5, final ICallBackListener callBackReference, final boolean mNeedProcess, final boolean mIsNeedCacheToMem, final boolean isForceCompress, final Executor executor) {

        if (data == null && TextUtils.isEmpty(fileId)) return null;
        if (executor == null) return null;

        String key = data;
        if (!TextUtils.isEmpty(fileId)) {
            key = fileId;
        }

        BitmapDrawable drawable = null;

        if (mImageCache != null) {
            drawable = mImageCache.getBitmapFromMemCache(key, mIsNeedCacheToMem);

        }

        if (isPrintDebugLog(key))
            com.tencent.wework.common.utils.Log.debugLog(TAG, "loadImage imageWork START drawable: ", drawable, " callBack: ", callBackReference, key);

        final BitmapDrawable value = drawable;

        if (value != null) {
            // 存在直接返回
            return value;
        }

        if (callBackReference != null) {

            final BitmapWorkerTask task = new BitmapWorkerTask(callBackReference);
            task.mNeedProcess = mNeedProcess;
            task.mIsNeedCacheToMem = mIsNeedCacheToMem;
            task.mAesKey = StringUtil.toBytes(aesKey);
            task.mFileEncryptSize = mFileEncryptSize;
            task.mIsFileIdMode = !TextUtils.isEmpty(fileId);
            task.mSessionId = sessionId;
            task.mEncryptKey = mEncryptKey;
            task.mRandomKey = mRandomKey;
            task.mMd5 = mMd5;
            task.mAuthKey = mAuthKey;
            task.isForceCompress = isForceCompress;
            task.executeOnExecutor(executor, key);
        }

        return null;

    }

    /**
     * 判断是否保持对此对象的引用
     *
     * @param key 对应图片uri
     * @return 是否存在对此对象的引用
     */
    @Deprecated
    public boolean containsImage(Object key) {
        if (mImageCache != null) {
            return mImageCache.containsBitmapFromMemCache(String.valueOf(key));
        }
        return false;
    }

    /**
     * 刷新指定的缓存
     *
     * @param key 对应图片uri
     */
    public void removeImage(Object key) {
        if (mImageCache != null)
            mImageCache.removeBitmapFromMemCache(String.valueOf(key));
    }

    /**
     * Only the constructor calls this, and only while mImageCache is null; disk setup goes through
     * CacheAsyncTask so the constructor does no disk work itself.
     */
    private void addImageCache(String cacheFolder) {
        if (mImageCache == null) {
            // 获取参数
            ImageCache.ImageCacheParams params = getImageCacheParams(cacheFolder);

            // 创建ImageCache对象
            mImageCache = new ImageCache(params);
            new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
        }
    }

    private static ImageCache.ImageCacheParams getImageCacheParams(String cacheFolder) {
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(cacheFolder);
        params.diskCacheEnabled = DISK_CACHE_ENABLED;
        params.diskCacheSize = DISK_CACHE_SIZE;
        params.memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        params.compressFormat = COMPRESSFORMAT;
        return params;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Only unpausing needs notifyAll: a paused task checks mPauseWork before each wait, so setting
     * it true is enough to hold new work, while clearing it must wake the tasks already waiting.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                try {
                    mPauseWorkLock.notifyAll();
                } catch (Exception ex) {
                    WwLog.w(TAG, "setPauseWork" + ex.getMessage());
                }
            }
        }
    }

    /**
     * An initialisation failure is logged and not rethrown, so the cache object stays in place
     * either way.
     */
    protected void initDiskCacheInternal() {
        if (mImageCache != null) {
            try {
                mImageCache.initDiskCache();
            } catch (Exception e) {
                WwLog.w(TAG, "ImageWorker:initDiskCacheInternal:", e.getMessage());
            }
        }
    }

    protected void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    protected void releaseMemCache() {
        if (mImageCache != null)
            mImageCache.releaseMemCache();
    }

    protected void flushCacheInternal() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    /**
     * Takes mDataProLock, so it waits for any task currently inside its cache section; afterwards
     * mImageCache is null and later tasks skip the cache steps.
     */
    protected void closeCacheInternal() {
        synchronized (mDataProLock) {
            if (mImageCache != null) {
                mImageCache.close();
                mImageCache = null;
            }
        }
    }

    /**
     * Each public cache method queues its message on a new CacheAsyncTask and returns before the
     * work runs, so a clear, flush or close is not finished when the call returns.
     */
    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public void releaseMemCahce() {
        new CacheAsyncTask().execute(MESSAGE_REALSE_MEM_CACHE);
    }

    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    /**
     * Download fallback in onPostExecute needs both needProcessDownload true and a non-null
     * executor here, even in file-id mode, where the executor itself is not used.
     */
    protected Executor getDownloadTaskExector() {
        return null;
    }

    protected boolean needProcessDownload(Object data, boolean mIsFileIdMode) {
        return false;
    }

    /**
     * Applied to a bitmap only when the task's mNeedProcess is set; the result replaces the bitmap
     * that gets cached.
     */
    protected abstract Bitmap processFromCache(Bitmap bitmap);

    /**
     * Called with each non-null bitmap before it is stored; callers discard its return value, so
     * only its side effects count.
     */
    protected abstract Bitmap processDiskFromCache(Bitmap bitmap, Object data, boolean mIsFileIdMode);

    /**
     * Last decode step, reached after the memory and disk lookups and processInBackground all
     * miss; outReSize starts as the task's mIsNeedCacheToMem.
     */
    protected abstract Bitmap processBitmap(Object data, AtomicReference<Boolean> outReSize);

    /**
     * Tried after a disk miss; its result is cached in memory without being written to disk.
     */
    protected Bitmap processInBackground(Object data) {
        return null;
    }

    /**
     * Used only by BitmapDownloadTask, after the worker task has come back empty.
     */
    protected Bitmap processDownload(Object data) {
        return null;
    }

    /**
     * Decides whether bitmaps from processBitmap, BitmapDownloadTask and file-id downloads are
     * also written to disk; disk hits are never rewritten.
     */
    protected boolean needSaveDiskCacheForKey(Object key) {
        return true;
    }

    public ImageCache getmImageCache() {
        return mImageCache;
    }

    /**
     * Reports true when there is no cache, treating "nothing to delete" as success.
     */
    public boolean deleteImageByFileId(String data) {
        return mImageCache != null ? mImageCache.deleteImageByFileId(data) : true;
    }

    /**
     * The first parameter must be an Integer message code; any other object throws
     * ClassCastException at the cast, and unknown codes do nothing.
     */
    public class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

        protected CacheAsyncTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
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
                case MESSAGE_REALSE_MEM_CACHE:
                    releaseMemCache();
                    break;
                default:
                    break;
            }
            return null;
        }
    }

    // 主要处理后台最耗时的操作
    class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable> {
        private Object data;
        private final ICallBackListener callBackReference;

        public boolean mNeedProcess = false;
        public boolean mIsNeedCacheToMem = true;

        // 是否是FileId加载模式
        public boolean mIsFileIdMode = false;

        public long mFileEncryptSize = 0;
        public byte[] mAesKey = null;
        public byte[] mEncryptKey = null;
        public byte[] mRandomKey = null;
        public byte[] mSessionId = null;

        public byte[] mMd5 = null;

        // 需要URL里面的key
        public String mAuthKey = null;

        // 不管原图大小，强制压缩
        public boolean isForceCompress = false;

        public BitmapWorkerTask(ICallBackListener callBackReference) {
            this.callBackReference = callBackReference;
        }

        /**
         * Waits out a pause, then under mDataProLock tries memory, disk, processInBackground and
         * finally processBitmap, storing the first bitmap found. Any Throwable is logged and
         * yields null, which onPostExecute treats like a miss.
         */
        @Override
        protected BitmapDrawable doInBackground(Object... params) {
            try {
                if (isPrintDebugLog(params[0])) {
                    WwLog.d(TAG, "loadImage imageWork doInBackground init", params[0]);
                }

                synchronized (mPauseWorkLock) {
                    // The flag is rechecked after every wake-up; cancellation ends the wait
                    // because onCancelled also notifies this monitor.
                    while (mPauseWork && !isCancelled()) {
                        try {
                            mPauseWorkLock.wait();
                        } catch (Exception ex) {
                            WwLog.w(TAG, "doInBackground :", ex);
                        }
                    }
                }

                // Everything from here runs one task at a time across both task types, so two
                // tasks for the same key do not decode it at once.
                synchronized (mDataProLock) {
                    data = params[0];
                    final String key = String.valueOf(data);
                    // 直接从缓存里面取值
                    BitmapDrawable drawable = null;

                    if (mImageCache != null) {
                        // Second memory check: another task may have cached this key while this
                        // one was queued or paused.
                        drawable = mImageCache.getBitmapFromMemCache(key, mIsNeedCacheToMem);

                        if (drawable != null) {
                            if (isPrintDebugLog(key))
                                WwLog.d(TAG, "loadImage imageWork doInBackground getcache drawable: ", drawable, key);
                            return drawable;
                        }
                    }


                    Bitmap bitmap = null;
                    if (mImageCache != null && !isCancelled() && !mExitTasksEarly) {
                        //从sdcard缓存里面取值
                        bitmap = mImageCache.getBitmapFromDiskCache(key);
                        if (isPrintDebugLog(key))
                            WwLog.d(TAG, "loadImage imageWork doInBackground getBitmapFromDiskCache drawable: ", bitmap, key, " mDiskLruCache: ", mImageCache.getmDiskLruCache());

                        if (bitmap == null) {
                            bitmap = processInBackground(data);
                        }

                        // Reached only with drawable null, since a memory hit returned above, so
                        // disk and background bitmaps are post-processed whenever mNeedProcess is
                        // set.
                        if (drawable == null && bitmap != null && mNeedProcess) {
                            bitmap = processFromCache(bitmap);
                        }

                        if (bitmap != null) {
                            processDiskFromCache(bitmap, data, mIsFileIdMode);
                        }
                        if (bitmap != null) {
                            // needSaveToDisk is false: a disk hit is already on disk, and
                            // processInBackground results are kept in memory only.
                            drawable = saveBitmapToMem(key, bitmap, null, false);
                            return drawable;
                        }

                    }

                    // Reached when there is no cache, when both disk and processInBackground
                    // returned null, or when cancelled; with no cache, processBitmap still runs.
                    if (bitmap == null && !isCancelled() && !mExitTasksEarly) {
                        AtomicReference<Boolean> outBoolean = new AtomicReference<>(mIsNeedCacheToMem);
                        bitmap = processBitmap(params[0], outBoolean);
                        if (bitmap != null && mNeedProcess) {
                            bitmap = processFromCache(bitmap);
                        }
                        if (isPrintDebugLog(key))
                            WwLog.d(TAG, "loadImage imageWork doInBackground processBitmap drawable: ", bitmap, key);
                    }

                    if (bitmap != null) {
                        drawable = saveBitmapToMem(key, bitmap, null, needSaveDiskCacheForKey(key));
                        return drawable;
                    }

                    return drawable;
                }

            } catch (Throwable tr) {
                WwLog.w("imgdebug", "imagework doInBackground", tr);
            }
            return null;
        }

        /**
         * The wrapper is chosen by Utils.hasHoneycomb. With a non-empty filename and disk saving
         * enabled, addImageToCache is given the file path; otherwise addBitmapToCache stores the
         * drawable. Only processImage passes a filename. With no cache, the drawable is returned
         * uncached.
         */
        private BitmapDrawable saveBitmapToMem(String key, Bitmap bitmap, String filename, boolean needSaveToDisk) {

            BitmapDrawable drawable = null;
            if (bitmap != null) {
                if (Utils.hasHoneycomb()) {
                    // Running on Honeycomb or newer, so wrap in a standard
                    // BitmapDrawable
                    drawable = new BitmapDrawable(mResources, bitmap);
                } else {
                    // Running on Gingerbread or older, so wrap in a
                    // RecyclingBitmapDrawable
                    // which will recycle automagically
                    drawable = new RecyclingBitmapDrawable(mResources, bitmap);
                }

                if (mImageCache != null) {
                    //先写缓存
                    if (!TextUtils.isEmpty(filename) && needSaveToDisk) {
                        mImageCache.addImageToCache(key, drawable, filename, mIsNeedCacheToMem, false);
                    } else {
                        mImageCache.addBitmapToCache(key, drawable, mIsNeedCacheToMem, false, needSaveToDisk);
                    }
                }
            }
            return drawable;
        }

        /**
         * A null result may start a download instead of calling back now; the download path then
         * delivers its own callback later. If data was never assigned because doInBackground
         * failed first, no callback fires.
         */
        @Override
        protected void onPostExecute(BitmapDrawable value) {
            BitmapDrawable drawable = value;
            // 如果任务被取消,或者退出了，那么直接回回调null
            if (isCancelled() || mExitTasksEarly) {
                drawable = null;
            }

            final ICallBackListener callBack = callBackReference;

            if (isPrintDebugLog(data))
                WwLog.d(TAG, "loadImage imageWork onPostExecute  drawable: ", drawable, " callBack: ", callBack, data);

            if (drawable == null) {
                if (needProcessDownload(data, mIsFileIdMode) && getDownloadTaskExector() != null) {
                    // 如果download模式，那么控制流程继续
                    startDownloadTask(callBack);
                    return;
                }
                WwLog.v("imgdebug", "waring image onPostExecute callback key: " + data + "   BitmapDrawable: " + drawable);
            }

            if (data != null)
                onCallBack(0, callBack, drawable);

        }

        /**
         * File-id mode fetches through FileUpAndDownLoadEngine; otherwise a BitmapDownloadTask
         * takes over with the same listener and flags, running on the subclass's download
         * executor.
         */
        private void startDownloadTask(final ICallBackListener callBack) {
            if (mIsFileIdMode) {
                downloadInFileIdMode(callBack);
            } else {
                final BitmapDownloadTask task = new BitmapDownloadTask(callBackReference);
                task.mNeedProcess = mNeedProcess;
                task.mIsNeedCacheToMem = mIsNeedCacheToMem;
                task.executeOnExecutor(getDownloadTaskExector(), data);
            }
        }

        /**
         * Downloads to the cache's path for the key plus ".temp". The encrypted size is sent only
         * for CDN file types, otherwise 0. A non-zero errorCode calls back with null and that
         * code; success decodes the file in processImage. With no cache, the listener gets null at
         * once.
         */
        private void downloadInFileIdMode(final ICallBackListener callBack) {
            // file id 下载模式
            final ImageCache cache = mImageCache;
            if (cache == null) {
                onCallBack(0, callBack, null);
                return;
            }
            final String savePath = cache.getImagePathByUrl(String.valueOf(data)) + ".temp";

            final int fileType = ImageResizer.getFileIdDownloadType(String.valueOf(data));

            final long size = FileUpAndDownLoadEngine.isCdnFileType(fileType) ? mFileEncryptSize : 0L;

            FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(ImageResizer.formatUrl(String.valueOf(data)),
                    fileType,
                    size, savePath, mAesKey, mEncryptKey, mRandomKey, mSessionId, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                        @Override
                        public void onDownloadCompleted(final String fileId, int errorCode) {
                            if (isPrintDebugLog(data))
                                WwLog.d(TAG, "loadImage imageWork onPostExecute download data: ", data, "mAesKey:", (mAesKey != null ? "***" : null), "fileType:", fileType, "size:", size, " errorCode: ", errorCode, "savePath:", savePath);

                            if (errorCode != 0) {
                                onCallBack(errorCode, callBack, null);
                            } else {
                                processImage(fileId, savePath, callBack);
                            }

                        }

                        @Override
                        public void onProgressChanged(String fileId, int progressRate, int totalSize) {

                        }
                    }

            );
        }


        /**
         * Only an IImageCallback receives errorCode; a plain ICallBackListener always gets 0 as
         * its second argument, so a failure reaches it only as a null drawable.
         */
        private void onCallBack(int errorCode, final ICallBackListener callBack, BitmapDrawable drawable) {
            if (callBack != null) {
                if (callBack instanceof IImageCallback) {
                    ((IImageCallback) callBack).onImageCallback(errorCode, data, drawable);
                } else
                    callBack.onCallBack(data, 0, drawable);
            }
        }

        /**
         * Runs outside mDataProLock: decodes the saved file with rotation, applies the hooks and
         * caches it with its file path. It deletes the temp file only when decoding produced a
         * bitmap. The callback always reports 0, with null on failure, and the Rx chain subscribes
         * on a background scheduler and observes on the main thread.
         */
        private void processImage(final String fileId, final String savePath, final ICallBackListener callBack) {
            Observable.create(new Observable.OnSubscribe<BitmapDrawable>() {
                @Override
                public void call(Subscriber<? super BitmapDrawable> subscriber) {

                    Bitmap bitmap = null;
                    try {
                        bitmap = ImageUtils.rotaingImageViewByDegree(savePath);

                        if (bitmap != null) {
                            if (mNeedProcess) {
                                bitmap = processFromCache(bitmap);
                            }

                            processDiskFromCache(bitmap, fileId, mIsFileIdMode);
                        }

                    } catch (Throwable t) {
                        WwLog.w(TAG, " onDownloadCompleted ", t);
                    }

                    BitmapDrawable drawable = null;

                    if (bitmap != null) {
                        drawable = saveBitmapToMem(String.valueOf(data), bitmap, savePath, needSaveDiskCacheForKey(String.valueOf(data)));
                        // 删除临时下载文件
                        FileUtil.deleteFile(savePath);
                        subscriber.onNext(drawable);
                    } else {
                        subscriber.onNext(null);
                    }

                    subscriber.onCompleted();
                }
            }).subscribeOn(WwSchedulers.background())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<BitmapDrawable>() {
                  @Override
                  public void call(BitmapDrawable drawable) {
                      onCallBack(0, callBack, drawable);
                  }
              });

        }


        /**
         * Wakes every paused task so a cancelled one can leave its wait loop; tasks that are still
         * paused and not cancelled go back to waiting.
         */
        @Override
        protected void onCancelled(BitmapDrawable value) {
            super.onCancelled(value);
            synchronized (mPauseWorkLock) {
                try {
                    mPauseWorkLock.notifyAll();
                } catch (Exception ex) {
                    WwLog.w(TAG, "onCancelled" + ex.getMessage());
                }
            }
        }

    }

    /**
     * Fallback for non-file-id keys: fetches through processDownload and caches the result,
     * writing it to disk as needSaveDiskCacheForKey decides.
     */
    class BitmapDownloadTask extends AsyncTask<Object, Void, BitmapDrawable> {
        private Object data;
        private final ICallBackListener callBackReference;

        public boolean mNeedProcess = false;
        public boolean mIsNeedCacheToMem = true;

        public BitmapDownloadTask(ICallBackListener callBackReference) {
            this.callBackReference = callBackReference;
        }

        @Override
        protected BitmapDrawable doInBackground(Object... params) {
            try {


                synchronized (mPauseWorkLock) {
                    while (mPauseWork && !isCancelled()) {
                        try {
                            mPauseWorkLock.wait();
                        } catch (Exception ex) {
                            WwLog.w(TAG, "doInBackground :", ex.getMessage());
                        }
                    }
                }

                // The download runs before mDataProLock is taken, so a slow fetch does not block
                // other tasks; only post-processing and cache writes are serialised.
                data = params[0];
                Bitmap bitmap = processDownload(data);

                if (isPrintDebugLog(data))
                    WwLog.d(TAG, "loadImage imageWork processDownload drawable: ", bitmap, data);

                if (bitmap == null) {
                    WwLog.v(TAG, "loadImage imageWork processDownload drawable is null", data);
                }


                synchronized (mDataProLock) {
                    String key = String.valueOf(data);

                    if (bitmap != null && mNeedProcess) {
                        bitmap = processFromCache(bitmap);
                    }

                    if (bitmap != null) {
                        // Always passes false for file-id mode, since this task is only started
                        // for non-file-id keys.
                        processDiskFromCache(bitmap, data, false);
                    }

                    if (bitmap != null) {
                        return saveBitmapToMem(key, bitmap, needSaveDiskCacheForKey(key));
                    }

                    return null;

                }

            } catch (Throwable tr) {
                WwLog.w("imgdebug", tr);
            }

            return null;
        }

        /**
         * Same wrapping as the worker task's version but with no file-path branch: it always
         * stores through addBitmapToCache.
         */
        private BitmapDrawable saveBitmapToMem(String key, Bitmap bitmap, boolean needSaveToDisk) {
            BitmapDrawable drawable = null;

            if (bitmap != null) {
                if (Utils.hasHoneycomb()) {
                    drawable = new BitmapDrawable(mResources, bitmap);
                } else {
                    drawable = new RecyclingBitmapDrawable(mResources, bitmap);
                }

                if (mImageCache != null) {
                    mImageCache.addBitmapToCache(key, drawable, mIsNeedCacheToMem, false, needSaveToDisk);
                }
            }
            return drawable;
        }

        /**
         * Always calls the listener with code 0, even with a null drawable, and with no download
         * fallback, so this is the final answer for the key.
         */
        @Override
        protected void onPostExecute(BitmapDrawable value) {

            BitmapDrawable drawable = value;
            // 如果任务被取消,或者退出了，那么直接回回调null
            if (isCancelled() || mExitTasksEarly) {
                drawable = null;
            }

            if (drawable == null) {
                WwLog.v("imgdebug", "waring image onPostExecute callback key: " + data + "   BitmapDrawable: " + drawable);
            }

            final ICallBackListener callBack = callBackReference;

            if (isPrintDebugLog(data))
                WwLog.d(TAG, "loadImage imageWork processDownload onPostExecute drawable: ", drawable, " callBack: ", callBack, data);

            if (callBack != null) {
                callBack.onCallBack(data, 0, drawable);
            }
        }

        /**
         * Same wake-up as the worker task, so a cancelled download task blocked on a pause can
         * exit.
         */
        @Override
        protected void onCancelled(BitmapDrawable value) {
            super.onCancelled(value);
            synchronized (mPauseWorkLock) {
                try {
                    mPauseWorkLock.notifyAll();
                } catch (Exception ex) {
                    WwLog.w(TAG, "onCancelled" + ex.getMessage());
                }
            }
        }

    }

}
