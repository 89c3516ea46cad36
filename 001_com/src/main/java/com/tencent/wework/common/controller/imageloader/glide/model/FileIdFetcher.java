/*
 * A Glide DataFetcher that downloads an image described by an ImageFileId into a temporary file
 * and gives Glide an InputStream over it. loadData posts its work to the main thread. There it
 * derives a save path from the id plus the bitmap type, transforms the id, picks a download type
 * and starts the download through one of two engines chosen by mIsSaasMessage. Both completion
 * callbacks go through handleDownloadCallback, which either reports a failure or opens the saved
 * file. The opened stream is kept in a field so that cleanup can close it.
 */
package com.tencent.wework.common.controller.imageloader.glide.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.tencent.wework.common.controller.imageloader.glide.WwFileNotFindException;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileIdFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "FileIdFetcher";

    private final ImageFileId imageFileId;

    /**
     * Set by handleDownloadCallback and closed and cleared by cleanup.
     */
    private InputStream stream;

    FileIdFetcher(ImageFileId imageFileId) {
        this.imageFileId = imageFileId;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        // loadData returns at once. Glide's callback is reached later, from the download engine's
        // completion callback.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String origFileId = imageFileId.mFileId;
                // A null or empty id fails immediately with code -1, and no download is started.
                if (TextUtils.isEmpty(origFileId)) {
                    callback.onLoadFailed(new WwFileNotFindException(-1, "Failed to find file path for empty fileId"));
                    return;
                }

                // The save name is taken from the original id together with the bitmap type, so
                // each bitmap type of the same id gets its own save path.
                String fileName = ImageCache.hashKeyForDisk(origFileId + "_" + imageFileId.mBitmapType);
                final String savePath = CustomAlbumEngine.getTempImagePathByName(fileName);

                // The download uses the id transformed for the bitmap type, while the save name
                // above uses the untransformed id. The download type is derived from the
                // transformed id and the AES key as a UTF-8 string.
                final String fileId = ImageResizer.transformFileId(origFileId, imageFileId.mBitmapType);
                final int fileType = ImageResizer.getFileIdDownloadType(fileId, StringUtil.utf8String(imageFileId.mAesKey));
                // 只有CDN类型的文件才传加密后的大小
                final long size = FileUpAndDownLoadEngine.isCdnFileType(fileType) ? imageFileId.mFileEncryptSize : 0;

                WwLog.i(TAG, "message image file download ",
                        "fileId", ImageResizer.formatUrl(fileId),
                        "fileType: ", fileType,
                        "fileName: ", fileName,
                        "size: ", size,
                        "savePath: ", savePath,
                        "sessionId: ", imageFileId.mSessionId,
                        "md5: ", StringUtil.utf8String(imageFileId.mMd5));


                // The two engines take different argument types. This one takes the AES key and
                // MD5 as strings plus an extra empty string, while the other takes the raw byte
                // arrays and no MD5.
                if (imageFileId.mIsSaasMessage) {
                    com.tencent.wework.common.model.FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(ImageResizer.formatUrl(fileId),
                            fileType, size, savePath, StringUtil.utf8String(imageFileId.mAesKey), imageFileId.mEncryptKey,
                            imageFileId.mRandomKey, imageFileId.mSessionId, "", StringUtil.utf8String(imageFileId.mMd5),
                            new com.tencent.wework.common.model.FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                                @Override
                                public void onDownloadCompleted(String fileId, int errorCode) {
                                    WwLog.i(TAG, "saas message image file download completely fileId ", fileId, "errorCode ", errorCode);
                                    handleDownloadCallback(errorCode, fileType, size, savePath, callback);
                                }

                                // Progress is not reported to Glide.
                                @Override
                                public void onProgressChanged(String fileId, int callSize, int totalSize) {

                                }
                            });
                } else {
                    FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(ImageResizer.formatUrl(String.valueOf(fileId)),
                            fileType, size, savePath, imageFileId.mAesKey, imageFileId.mEncryptKey, imageFileId.mRandomKey,
                            imageFileId.mSessionId, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                                @Override
                                public void onDownloadCompleted(String fileId, int errorCode) {
                                    WwLog.i(TAG, "local message image file download completely fileId is ", fileId, "errorCode ", errorCode);
                                    handleDownloadCallback(errorCode, fileType, size, savePath, callback);
                                }

                                @Override
                                public void onProgressChanged(String fileId, int callSize, int totalSize) {

                                }
                            });
                }
            }
        });
    }

    /**
     * A non-zero errorCode becomes a WwFileNotFindException that carries the code. For zero, the
     * file at savePath is opened. If it is missing even though the download succeeded, a
     * FileNotFoundException is reported instead.
     */
    private void handleDownloadCallback(int errorCode, int fileType, long size, String savePath, DataCallback<? super InputStream> callback) {
        WwLog.log(3, TAG, "loadImage imageWork onPostExecute download data: " + imageFileId.mFileId
                + "fileType:" + fileType
                + "size:" + size
                + " errorCode: " + errorCode
                + "savePath:" + savePath);
        if (errorCode != 0) {
            callback.onLoadFailed(new WwFileNotFindException(errorCode, "Failed to find file path for: " + imageFileId.mFileId));
        } else {
            File file = new File(savePath);
            try {
                // The opened stream is handed to Glide, and this fetcher closes it in cleanup.
                stream = new FileInputStream(file);
                callback.onDataReady(stream);
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + imageFileId.mFileId));
            }
        }
    }

    @Override
    public void cleanup() {
        // The field is cleared after closing, so a second cleanup does nothing; a close failure is
        // ignored.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored.
            }
            stream = null;
        }
    }

    /**
     * Cancelling does nothing; a download that has started still runs and calls the callback.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came over the network, and Glide's disk cache strategies use
        // this to decide whether to cache the source data.
        return DataSource.REMOTE;
    }
}
