/*
 * Fetches an image by file id through FileUpAndDownLoadEngine instead of a plain HTTP request, and
 * serves as Diamond's remote fetcher. When fetchFile is subscribed, it starts a download on the
 * main thread into a temp path named from the id. When the engine finishes with code zero, the
 * temp file is copied into the destination disk cache under the request's base key, and the cached
 * file is emitted. Any other code emits an error. onCompleted follows either outcome.
 */
package com.tencent.wework.common.controller.imageloader.diamond;

import com.tencent.moai.diamond.fetcher.RemoteFetcher;
import com.tencent.moai.diamond.request.BitmapRequest;
import com.tencent.moai.diamond.request.Request;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;

import java.io.File;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

public final class ImageFetcher extends RemoteFetcher {

    private static final String TAG = "ImageFetcher";

    /**
     * The file id to download. The key and session byte arrays go to the download engine as given.
     */
    private final String data;
    private final long mFileEncryptSize;
    private final byte[] mAesKey;
    private final byte[] mEncryptKey;
    private final byte[] mRandomKey;
    private final byte[] mSessionId;

    public ImageFetcher(Request request, Scheduler scheduler, DiskCache destCache,
                        String data, long fileEncryptSize, byte[] aesKey, byte[] encryptKey,
                        byte[] randomKey, byte[] sessionId) {
        super(request, scheduler, destCache);
        this.data = data;
        this.mFileEncryptSize = fileEncryptSize;
        this.mAesKey = aesKey;
        this.mEncryptKey = encryptKey;
        this.mRandomKey = randomKey;
        this.mSessionId = sessionId;
    }


    @Override
    public Observable<File> fetchFile() {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(final Subscriber<? super File> subscriber) {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String savePath = CustomAlbumEngine.getTempImagePathByName(data);
                        int fileType = ImageResizer.getFileIdDownloadType(String.valueOf(data));
                        // The encrypted size is sent only for CDN file types; other types send 0.
                        long size = FileUpAndDownLoadEngine.isCdnFileType(fileType) ? mFileEncryptSize : 0;
                        FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(ImageResizer.formatUrl(String.valueOf(data)),
                                fileType, size, savePath, mAesKey, mEncryptKey, mRandomKey, mSessionId, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                            @Override
                            public void onProgressChanged(String url, int progress, int speed) {
                            }

                            @Override
                            public void onDownloadCompleted(String url, int code) {
                                WwLog.d(TAG, "loadImage imageWork onPostExecute download data: ", data,
                                        "fileType:", fileType,
                                        "size:", size, " errorCode: ", code, "savePath:", savePath);
                                // A non-zero engine code counts as failure and is reported as a
                                // RuntimeException with no message.
                                if (code != 0) {
                                    subscriber.onError(new RuntimeException());
                                } else {
                                    // getRequest must be a BitmapRequest, because its base key
                                    // names the cache entry. If nothing was stored, get may return
                                    // null, and onNext then receives that null.
                                    BitmapRequest bitmapRequest = (BitmapRequest) getRequest();
                                    mDestCache.put(bitmapRequest.getBaseKey(), new CopyFileWriter(savePath));
                                    File file = mDestCache.get(bitmapRequest.getBaseKey());
                                    subscriber.onNext(file);
                                }
                                subscriber.onCompleted();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Fills the cache's target file by copying the downloaded temp file. The boolean result from
     * copyFile tells the cache whether the write succeeded.
     */
    static class CopyFileWriter implements DiskCache.Writer {

        private String mSrcPath;

        public CopyFileWriter(String srcPath) {
            mSrcPath = srcPath;
        }

        @Override
        public boolean write(File file) {
            return FileUtil.copyFile(mSrcPath, file.getPath());
        }

    }
}
