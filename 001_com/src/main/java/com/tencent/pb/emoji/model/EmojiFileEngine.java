/*
 * Downloads, caches and decodes emoji files, and merges concurrent requests for the same emoji so
 * that one download serves them all. A request first checks whether the EmojiInfo is already
 * decoded or its file already sits at its formatted local path. Otherwise it picks a key (an http
 * url for SaaS emojis, else the file id) and passes it to the inherited loadFile, whose background
 * task calls processDownload. processDownload fetches the bytes by file id or by http url and may
 * decode them at once through directDecodeEmoji; if it does not, the download callback decodes the
 * saved file. Pending EmojiInfos and callbacks per key live in two maps guarded together by the
 * lock on mEmojiToDecodeMap, and whichever path removes a key's entries first does the decoding.
 */
package com.tencent.pb.emoji.model;

import android.text.TextUtils;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.storage.EmojiOriginalCache;
import com.tencent.wework.common.cache.FileCache;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class EmojiFileEngine extends EmojiFileWorker {

    private static final String TAG = "EmojiFile";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * engine to other threads.
     */
    private static volatile EmojiFileEngine sInstance = null;

    /**
     * Marks http downloads in flight by url. An entry holds an empty reference until an HttpUtil
     * is acquired, and only the request that created it removes it in downloadByHttpUrl.
     */
    private HashMap<String, AtomicReference<HttpUtil>> mHttpUtils = new HashMap<>();
    //下载key->callback
    private HashMap<String, ArrayList<IEmojiFileCallback>> mDownloadCallbackMap = new HashMap<>();
    //下载key->待解码的emoji
    private HashMap<String, ArrayList<EmojiInfo>> mEmojiToDecodeMap = new HashMap<>();

    protected EmojiFileEngine(FileCache.FileCacheParams cacheParams) {
        super(cacheParams);
    }

    /**
     * Lazily builds the single engine with null cache params; the outer null check skips the lock
     * once the instance exists.
     */
    public static EmojiFileEngine getInstance() {
        if (sInstance == null) {
            synchronized (EmojiFileEngine.class) {
                if (sInstance == null) {
                    sInstance = new EmojiFileEngine(null);
                }
            }
        }
        return sInstance;
    }

    public boolean hasEmojiCached(String url) {
        // Returns false when the url is null or the shared disk cache has been closed.
        return super.isHasCached(url);
    }

    /**
     * Fire-and-forget warm-up with no caller callback. It never touches the pending maps, so
     * repeated calls for the same gif each start their own load.
     */
    public void preloadEmojiFile(final EmojiInfo info) {
        if (info == null) {
            return;
        }

        //已解码完毕,可以直接使用的,不需要处理
        if (info.isDecoded()) {
            return;
        }

        if (!info.isGif()) {
            WwLog.d(TAG, "preloadEmojiFile loading static pic", info.getEmoUrl());
            // Static pictures skip this engine's download path entirely and go through the shared
            // image cache.
            ImageCacheEngine.getSingleInstance().loadImage(info.getEmoUrl(), 3, null);
        } else {
            String localFileFullPath = info.getFullFormatedPath();
            File emoFile = new File(localFileFullPath);
            // 表情下载过的，直接取
            if (emoFile.exists()) {
                WwLog.d(TAG, "preloadEmojiFile loading task file local to decode direct", localFileFullPath);
                SubCoreEmoji.getEmojiManager().decodeGif(info, WwUtil.APPLICATION_CONTEXT, localFileFullPath, null);
                return;
            }

            String emoUrl = "";
            final boolean isUrl;
            // Only SaaS emojis whose url has an http schema are fetched by url. For example, a
            // non-SaaS info with file id "f1" gets key "f1" and is loaded in fileId mode together
            // with its aes key.
            if (info.isFromSaas) {
                isUrl = StringUtil.isHttpSchema(info.getEmoUrl());
                emoUrl = isUrl ? info.getEmoUrl() : "";
            } else {
                isUrl = false;
            }
            //http地址为空时以fileid作为key
            String key = TextUtils.isEmpty(emoUrl) ? info.getFileId() : emoUrl;
            // With neither an http url nor a file id, nothing is loaded.
            if (StringUtil.isNullOrEmpty(key)) {
                return;
            }

            final EmojiFileEngine emojiFileEngine = this;
            // Runs after the worker task finishes, with the cached path. The path is null when the
            // download failed, in which case the copy step does nothing.
            IFileDownLoadCallback downLoadCallback = (s, path) -> {
                WwLog.d(TAG, "preloadEmojiFile loading task", s, path);
                emojiFileEngine.copyEmojiFileIfNeed(path, info.getFullFormatedPath());
                EmojiOriginalCache.save(info.getMd5(), info.getEmoUrl());
                if (info.isGif()) {
                    //解码文件
                    SubCoreEmoji.getEmojiManager().decodeGif(info, WwUtil.APPLICATION_CONTEXT, path, null);
                }
            };
            // In url mode only the key is passed; otherwise the key goes in as the file id
            // together with the aes key, which switches the worker into fileId mode.
            super.loadFile(isUrl ? key : null, isUrl ? null : key, isUrl ? null : info.getAeskey(), downLoadCallback);
        }
    }

    /**
     * 加载表情文件并解码(直接使用info.getFullFormatedPath()作为本地文件路径)
     *
     * @param info     需要加载的表情
     * @param callback 异步回调
     */
    public void loadEmojiFileAndDocodeGif(final EmojiInfo info, final IEmojiFileCallback callback) {
        if (info == null) {
            return;
        }

        WwLog.d(TAG, "loadEmojiFile info.getMd5()", info.getMd5(), "info.isDecoded()", info.isDecoded());
        //已解码完毕,可以直接使用的,直接回调
        if (info.isDecoded()) {
            if (callback != null) {
                callback.onResult(info, true);
            }
            return;
        }

        //本地已有表情文件,直接解码
        String localFileFullPath = info.getFullFormatedPath();
        File emoFile = new File(localFileFullPath);
        // 表情下载过的，直接取
        if (emoFile.exists()) {
            WwLog.d(TAG, "loadEmojiFile loading task file local to decode direct", localFileFullPath);
            // The existing local file is decoded with the caller's own callback, and the pending
            // maps are not used.
            SubCoreEmoji.getEmojiManager().decodeGif(info, WwUtil.APPLICATION_CONTEXT, localFileFullPath, callback);
            return;
        }

        String emoUrl = "";
        final boolean isUrl;
        if (info.isFromSaas) {
            isUrl = StringUtil.isHttpSchema(info.getEmoUrl());
            emoUrl = isUrl ? info.getEmoUrl() : "";
        } else {
            isUrl = false;
        }
        //http地址为空时以fileid作为key,fileid也为空时用原始url
        String key = TextUtils.isEmpty(emoUrl) ? (TextUtils.isEmpty(info.getFileId()) ? info.getEmoUrl() : info.getFileId()) : emoUrl;
        if (StringUtil.isNullOrEmpty(key)) {
            WwLog.w(TAG, "loadEmojiFile loading task null fileId");
            return;
        }

        // Both maps change together under this single lock, so a key's pending infos and callbacks
        // are always added or removed as a pair.
        synchronized (mEmojiToDecodeMap) {
            //同一个表情,可能对应不同的EmojiInfo
            ArrayList<EmojiInfo> decodeEmojiList = mEmojiToDecodeMap.get(key);
            WwLog.d(TAG, "loadEmojiFile key", key, isUrl, decodeEmojiList);
            // A list is created and filled inside the same lock, so any list stored in the map
            // holds at least one entry; directDecodeEmoji relies on this when it reads the first
            // element.
            if (decodeEmojiList == null) {
                decodeEmojiList = new ArrayList<>();
                mEmojiToDecodeMap.put(key, decodeEmojiList);
            }
            //把当前需要解码的emojiinfo,添加到待解码的列表中
            decodeEmojiList.add(info);

            // If a callback list already exists, a download for this key is running, so this
            // request joins it and returns. A null callback skips this check, so another download
            // starts while the info still stays queued.
            if (callback != null) {
                ArrayList<IEmojiFileCallback> callbackList = mDownloadCallbackMap.get(key);
                if (callbackList != null) {
                    callbackList.add(callback);
                    WwLog.d(TAG, "loadEmojiFile callbackList.add return");
                    return;
                }
                callbackList = new ArrayList<>();
                mDownloadCallbackMap.put(key, callbackList);
                callbackList.add(callback);
                WwLog.d(TAG, "loadEmojiFile callbackList real add");
            }
        }

        final EmojiFileEngine emojiFileEngine = this;
        // If directDecodeEmoji already decoded from memory, it has removed the key's entries, so
        // this callback only copies the file and records the original url.
        IFileDownLoadCallback downLoadCallback = (url, path) -> {
            emojiFileEngine.copyEmojiFileIfNeed(path, info.getFullFormatedPath());
            EmojiOriginalCache.save(info.getMd5(), info.getEmoUrl());
            // The entries for key are already gone when directDecodeEmoji took this download over.
            final ArrayList<EmojiInfo> emojiToDecodeQueue;
            final ArrayList<IEmojiFileCallback> callbackList;
            synchronized (emojiFileEngine.mEmojiToDecodeMap) {
                // Removing both entries in one locked step ensures that either this callback or
                // directDecodeEmoji decodes, never both.
                emojiToDecodeQueue = emojiFileEngine.mEmojiToDecodeMap.remove(key);
                callbackList = emojiFileEngine.mDownloadCallbackMap.remove(key);
            }
            if (emojiToDecodeQueue == null) {
                return;
            }
            // Decodes once with this request's info; dispatchResult then copies the frames to
            // every queued info and notifies every waiting callback.
            SubCoreEmoji.getEmojiManager().decodeGif(info, WwUtil.APPLICATION_CONTEXT, path, emojiFileEngine.dispatchResult(emojiToDecodeQueue, callbackList));
        };
        super.loadFile(isUrl ? key : null, isUrl ? null : key, isUrl ? null : info.getAeskey(), downLoadCallback);
    }

    /**
     * Copies the cached download to the emoji's formatted path, so later loads take the local-file
     * branch. An empty source or an existing destination leaves everything as is.
     */
    private void copyEmojiFileIfNeed(String sourcePath, String destPath) {
        if (StringUtil.isNullOrEmpty(sourcePath)) {
            return;
        }
        if (!FileUtil.isFileExist(destPath)) {
            FileUtil.copyFile(sourcePath, destPath);
            WwLog.d(TAG, "copy emoji file src : " + sourcePath + "\n target : " + destPath);
        }
    }

    /**
     * Called on the worker task's background thread. Returned bytes are written to the disk cache
     * under the key, while null means nothing is cached and the callback gets a null path.
     */
    @Override
    protected byte[] processDownload(String key, byte[] aesKey, boolean isFileIdMode) {
        // isFileIdMode comes from the loadFile call that queued this key.
        if (isFileIdMode) {
            return downloadInFileIdMode(key, aesKey);
        } else {
            return downloadByHttpUrl(key);
        }
    }

    /**
     * 使用fileid方式下载
     *
     * @param fileId 文件id
     * @param aesKey 文件的aes密钥
     */
    private byte[] downloadInFileIdMode(final String fileId, final byte[] aesKey) {
        InputStream in = null;
        try {
            // The file is first downloaded to the image cache path for this file id with a ".temp"
            // suffix, then read back.
            String urlstr = ImageCacheEngine.getSingleInstance().getImageCache().getImagePathByUrl(String.valueOf(fileId)) + ".temp";//定义下载到本地的地址
            int fileType = ImageResizer.getFileIdDownloadType(String.valueOf(fileId));
            // The download starts on the main thread and reports back asynchronously, so the latch
            // makes this background thread block until onDownloadCompleted fires.
            final CountDownLatch waiter = new CountDownLatch(1);
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(ImageResizer.formatUrl(String.valueOf(fileId)), fileType, 0L, urlstr, aesKey, null, null, null, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                        @Override
                        public void onDownloadCompleted(String fileKey, int errorCode) {
                            // Counts down whatever errorCode is reported, so a failure only shows
                            // up as an exception when the temp file is opened or read.
                            waiter.countDown();
                        }

                        @Override
                        public void onProgressChanged(String fileKey, int finished, int total) {
                            //do nothing
                        }
                    });
                }
            });
            try {
                waiter.await();
                in = new FileInputStream(urlstr);
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                // Lets waiting gif requests decode from memory before the bytes reach the disk
                // cache.
                directDecodeEmoji(bytes, fileId);
                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after any exception, so nothing is cached and the caller's callback receives a
        // null path.
        return null;
    }

    /**
     * 使用httpurl的方式下载
     *
     * @param urlStr 下载地址
     */
    private byte[] downloadByHttpUrl(String urlStr) {
        HttpUtil httpUtil = null;
        boolean isOwner = false;
        try {
            // If a fetch for this url is already running, a second request returns null at once
            // instead of downloading again, and its task reports a null path.
            synchronized (mHttpUtils) {
                AtomicReference<HttpUtil> cHttpUtil = mHttpUtils.get(urlStr);
                if (cHttpUtil != null) {
                    return null;
                }
                // The placeholder is registered before the HttpUtil is acquired, so concurrent
                // requests already see the url as in flight.
                mHttpUtils.put(urlStr, new AtomicReference<HttpUtil>());
                isOwner = true;
            }

            httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(urlStr);
            if (httpUtil != null) {
                synchronized (mHttpUtils) {
                    mHttpUtils.put(urlStr, new AtomicReference<HttpUtil>(httpUtil));
                }
                httpUtil.openConnection();
                int retCode = httpUtil.getResposeCode();
                // Only status 200 counts as success; any other code returns null and nothing is
                // cached.
                if (200 == retCode) {
                    byte[] data = httpUtil.getResponse();
                    if (data != null && data.length > 0) {
                        Log.d("NETFLOW", "NETFLOW emoji download length :", data.length);
                    }
                    // Decodes any waiting gif requests straight from the response bytes, as the
                    // fileId path does.
                    directDecodeEmoji(data, urlStr);
                    return data;
                } else {
                    WwLog.w(TAG, "loadEmojiFile loading task processDownload err", urlStr, retCode);
                    return null;
                }
            }
            WwLog.w(TAG, "loadEmojiFile processDownload no httpUril", urlStr);
            return null;
        } catch (Throwable e) {
            WwLog.w(TAG, "processDownload", e);
        } finally {
            // Only the request that registered the url releases its HttpUtil and removes the
            // entry; the early in-flight return leaves the running fetch's entry alone.
            if (isOwner) {
                if (httpUtil != null) {
                    HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
                }
                synchronized (mHttpUtils) {
                    mHttpUtils.remove(urlStr);
                }
            }
        }

        return null;
    }

    /**
     * Only acts when a pending list exists for the key and its first entry is a gif. After
     * decoding, frames are shared with every waiting EmojiInfo and each waiting callback gets the
     * same result; both maps drop the key before decoding starts.
     */
    private void directDecodeEmoji(byte[] bytes, final String fileId) {
        EmojiInfo info = null;
        final ArrayList<EmojiInfo> emojiToDecodeQueue;
        final ArrayList<IEmojiFileCallback> callbackList;
        synchronized (mEmojiToDecodeMap) {
            ArrayList<EmojiInfo> pendingQueue = mEmojiToDecodeMap.get(fileId);
            if (pendingQueue != null) {
                info = pendingQueue.get(0);
            }
            // When no request is pending for the key, or the first one is not a gif, both maps
            // stay untouched and the download callback decodes from the saved file instead.
            // Downloads started by preloadEmojiFile never add entries, so they always return here.
            if (info == null || !info.isGif()) {
                return;
            }
            emojiToDecodeQueue = mEmojiToDecodeMap.remove(fileId);
            callbackList = mDownloadCallbackMap.remove(fileId);
        }
        WwLog.w(TAG, "loadEmojiFile after download to decode direct", fileId);
        SubCoreEmoji.getEmojiManager().decodeGif(info, WwUtil.APPLICATION_CONTEXT, bytes, dispatchResult(emojiToDecodeQueue, callbackList));
    }

    /**
     * The queue is non-null at both call sites. The callback list is null when every merged
     * request passed a null callback, and then only the frames are shared.
     */
    private IEmojiFileCallback dispatchResult(final ArrayList<EmojiInfo> emojiToDecodeQueue, final ArrayList<IEmojiFileCallback> callbackList) {
        return new IEmojiFileCallback() {
            @Override
            public void onResult(EmojiInfo info, boolean isSuccess) {
                if (info == null) {
                    WwLog.w(TAG, "loadEmojiFile after download to decode return null");
                } else {
                    for (EmojiInfo emojiInfo : emojiToDecodeQueue) {
                        // Every queued info, including separate infos for the same emoji, gets the
                        // frames of the single decoded info.
                        emojiInfo.setFramesInfo(info.getFramesInfo());
                    }
                }
                if (callbackList != null) {
                    for (IEmojiFileCallback callback : callbackList) {
                        callback.onResult(info, isSuccess);
                    }
                }
            }
        };
    }
}
