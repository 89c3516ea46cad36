/*
 * Supplies the file-download preview base fragment with everything it needs for one file: its
 * local path, its state and open type, two ways to download it, its progress, a readable copy for
 * opening, and pausing. Both download routes take the same path on success: the finished local
 * file is encrypted asynchronously, and completion is reported only when that finishes. On
 * failure, completion is reported at once. Progress from either engine goes to
 * callbackDownloadProgress. Opening first decrypts to a temp path, then tries a second WwCrypto
 * decryption into the cache directory, and uses the engine's own lookup if the temp file is
 * absent.
 */
package com.tencent.wework.msg.controller;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.model.LocalEncryptHelper;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.IFtnDownloadCallback;

import rx.functions.Action1;

public class SaasFileDownloadPreviewFragment extends FileDownloadPreviewBaseFragment {
    private static final String TAG = "SaasFileDownloadPreviewFragment";

    @Override
    protected String getDownloadPath() {
        // The path depends only on the fragment's id, title and plain size fields, so every caller
        // of getDownloadPath gets the same location for this file.
        return FileDownloadEngine.getDownloadFilePath(mFileId, mFileTitle, mFileSize);
    }

    @Override
    protected int getFileStateGeneral() {
        // mFileId fills both id arguments, and the AES key is converted with StringUtil.utf8String
        // before being passed, the same way doGeneralDownload passes it.
        return FileDownloadEngine.getInstance().getFileState(mFileId, mFileId,
                mFileTitle, mFileSize, StringUtil.utf8String(mAesKey), mFileReferer);
    }

    @Override
    protected void checkFileOpenType() {
        mFileOpenType = FileDownloadEngine.getInstance().getFileOpenType(mFileTitle);
    }

    @Override
    protected void doDownloadFile() {
        // The fields are copied into finals so the callbacks below rebuild the path from the
        // values at download start, even if the fields change before the download ends.
        final String tempFileid = mFileId;
        final String tempFileName = mFileTitle;
        final String tempFileReferer = mFileReferer;
        // This route passes the encrypted size mFileEncryptSize, not mFileSize.
        final long tempFileSize = mFileEncryptSize;
        FileDownloadEngine.getInstance().downloadFile(tempFileid, tempFileName,
                mFileUrl, null, tempFileReferer, tempFileSize, mEncryptKey, mRamdomKey, mSessionId,
                mCheckCode, mMd5,
                new IFtnDownloadCallback() {
                    @Override
                    public void onResult(int errCode, final String taskid) {
                        if (errCode == 0) {
                            // The file must be encrypted at the exact path where the engine stored
                            // it. With a non-blank referer, the name is first joined with the size
                            // by joinFileSizeAndExtName; otherwise the raw title is used.
                            LocalEncryptHelper.asyncEncryptLocalFile(
                                    !TextUtil.isNullOrEmptyWithTrim(tempFileReferer) ?
                                            FileUpAndDownLoadEngine.getDownloadFilePath(tempFileid, FileDownloadEngine.joinFileSizeAndExtName(tempFileName, tempFileSize), false) :
                                            FileUpAndDownLoadEngine.getDownloadFilePath(tempFileid, tempFileName, false),
                                    new ICommonStringCallback() {
                                        @Override
                                        public void onResult(int result, String filePath) {
                                            // The encryption result is not checked; the download's
                                            // errCode, which is 0 here, is what gets reported.
                                            callbackDownloadCompletion(taskid, errCode);
                                        }
                                    }
                            );
                        } else {
                            callbackDownloadCompletion(taskid, errCode);
                        }
                    }
                },
                new FileUpAndDownLoadEngine.IUrlDownloadProgressCallback() {
                    @Override
                    public void onProgress(String fileid, String url, int totalSize, int downloadSize) {
                        // The engine can report a different url from the one requested. Keeping it
                        // lets doSuspendDownloadFile pause the transfer by its current url.
                        mFileUrl = url;
                        callbackDownloadProgress(fileid, totalSize, downloadSize);
                    }
                });
    }

    @Override
    protected void doGeneralDownload() {
        final String tempFileId = mFileId;
        final String tempName = mFileTitle;
        int contentFileType = FileUpAndDownLoadEngine.getFileTypeByContentType(mMsgType);
        // A size is passed only for CDN file types; every other type passes 0.
        long size = FileUpAndDownLoadEngine.isCdnFileType(contentFileType) ? mFileEncryptSize : 0;
        FileDownloadEngine.getInstance().downloadAndEncryptFile(mFileId, mFileTitle, contentFileType, size, StringUtil.utf8String(mAesKey), mEncryptKey,
                mRamdomKey, mSessionId, mCheckCode, StringUtil.getStringFromUTF8ByteString(mMd5), new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                    @Override
                    public void onProgressChanged(String taskid, int total, int downloadSize) {
                        callbackDownloadProgress(taskid, total, downloadSize);
                    }

                    @Override
                    public void onDownloadCompleted(final String fileid, final int errCode) {
                        if (errCode == 0) {
                            // This route encrypts the file at the SaaS download path given by the
                            // weworklocal engine, rather than the path used by doDownloadFile.
                            LocalEncryptHelper.asyncEncryptLocalFile(
                                    com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine.getSaasFileDownloadFilePath(tempFileId, tempName, false),
                                    new ICommonStringCallback() {
                                        @Override
                                        public void onResult(int result, String filePath) {
                                            callbackDownloadCompletion(fileid, errCode);
                                        }
                                    });
                        } else {
                            callbackDownloadCompletion(fileid, errCode);
                            if (errCode != 0) {
                                // Only for mFromType 3 or 4 is the failed file id also logged as
                                // an error.
                                if (mFromType == 3 ||
                                        mFromType == 4) {
                                    WwLog.e(TAG, "doGeneralDownload", "FILE_LOAD_OR_DOWNLOAD File item error, callback null, and src key", fileid);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected float getDownloadFileProgress() {
        // Cloud-disk files are tracked under mObjectId, while all other files are tracked under
        // mFileId.
        if (isCloudDiskFile()) {
            return FileDownloadEngine.getInstance().getDownloadFileProgress(mObjectId, mFileTitle, mFileSize);
        } else {
            return FileDownloadEngine.getInstance().getDownloadFileProgress(mFileId, mFileTitle, mFileSize);
        }
    }

    @Override
    protected void getDownloadFilePathAsync(final String fileid, final String filename, long filesize, final Action1<String> callback) {
        // The path is built from the fragment's fields, not from the filename and filesize
        // arguments.
        final String downloadFilePath = getDownloadPath();
        LocalEncryptHelper.asyncDecryptLocalFileToTempPath(getActivity(), downloadFilePath, new ICommonStringCallback() {
            @Override
            public void onResult(int result, String filePath) {
                // A decrypted temp file exists, so WwCrypto decrypts it again into the cache
                // directory under fileid. Its output is used when present; otherwise the temp file
                // itself is used.
                if (FileUtil.isFileExist(filePath)) {
                    String tempPath = WwCrypto.decryptAndUpdateEntry(FileUtil.getFileCacheDir(), fileid, filePath, false);
                    if (FileUtil.isFileExist(tempPath)) {
                        callback.call(tempPath);
                    } else {
                        callback.call(filePath);
                    }
                } else {
                    // No temp file was produced, so the path lookup is handed to the weworklocal
                    // engine with its flag set to true.
                    com.tencent.weworklocal.common.controller.FileDownloadEngine.getDownloadFilePathAsync(fileid, filename, true, callback);
                }
            }
        });
    }

    @Override
    protected void doSuspendDownloadFile(boolean isPause) {
        // The pause is keyed by file id, the latest url seen in progress callbacks, and the file
        // type derived from the message type.
        FileDownloadEngine.getInstance().suspendDownload(mFileId, mFileUrl, FileUpAndDownLoadEngine.getFileTypeByContentType(mMsgType));
    }
}
