/*
 * Fragment that downloads a WechatFileMessageItem's file for the preview screen. doDownloadFile
 * registers the url with FileLoadProgressManager, then starts WechatMessageManager.DownloadFile to
 * the path from getDownloadPath. It forwards progress, and it passes results through handleResult,
 * after local encryption when the download succeeded. getFileState and doSuspendDownloadFile both
 * read FileDownloadEngine.getWechatFileDownloadFullState, keyed by url, title and size.
 */
package com.tencent.wework.msg.controller;

import android.util.Pair;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.model.FileLoadProgressDefine;
import com.tencent.wework.common.model.FileLoadProgressManager;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.model.LocalEncryptHelper;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.IProgressCallback;
import com.tencent.wework.msg.model.WechatMessageManager;

public class WechatFileDownloadPreviewFragment extends FileDownloadPreviewDefaultFragment {

    private static final String TAG = "WechatFileDownloadPreviewFragment";

    /**
     * first is the state code returned by getFileState; second is the flag that can make
     * doSuspendDownloadFile skip the stop.
     */
    private Pair<Integer, Boolean> getWechatFileDownloadState() {
        return FileDownloadEngine.getWechatFileDownloadFullState(mFileUrl, mFileTitle, mFileSize);
    }

    @Override
    protected String getDownloadPath() {
        return FileUpAndDownLoadEngine.getWechatFileDownloadPath(mFileUrl, mFileTitle, false);
    }


    @Override
    protected void doDownloadFile() {
        // The path is computed once and captured, so encryption runs on the same file the download
        // wrote.
        final String path = getDownloadPath();
        Log.d(TAG, "doDownloadFile path", path, "mFileUrl", mFileUrl, " mFileSize: ", mFileSize);

        // The task is keyed by mFileUrl, the same value later passed to the progress and
        // completion callbacks.
        FileLoadProgressDefine.FileLoadInfo.Key fileLoadInfoKey = new FileLoadProgressDefine.FileLoadInfo.Key(mFileUrl);
        FileLoadProgressManager.getInstance().addDownloadTask(fileLoadInfoKey);

        // The key, auth key and md5 byte arrays are passed as UTF-8 strings.
        WechatMessageManager.DownloadFile(mMsgType, mFileUrl, StringUtil.utf8String(mAesKey),StringUtil.utf8String(mAuthKey),
                mFileSize, path, StringUtil.utf8String(mMd5), true, new IProgressCallback() {
                    @Override
                    public void onProgress(final long now, final long total) {
                        Log.v(TAG, "doDownloadFile progress", now, "total", total);

                        callbackDownloadProgress(mFileUrl, now, total);
                    }
                }, new ICommonResultCallback() {
                    @Override
                    public void onResult(final int errorCode) {
                        Log.d(TAG, "doDownloadFile onResult errorCode", errorCode);

                        // On a result of 0, completion is reported only from the encryption
                        // callback, so it cannot arrive before the file is encrypted.
                        // encryptErrorCode is not consulted.
                        if (errorCode == 0) {
                            LocalEncryptHelper.asyncEncryptLocalFile(path, new ICommonStringCallback() {
                                @Override
                                public void onResult(int encryptErrorCode, String xmlTitle) {
                                    // 加密完成后按下载结果回调
                                    handleResult(errorCode);
                                }
                            });
                        } else {
                            // Any non-zero code is reported right away, with no encryption step.
                            handleResult(errorCode);
                        }
                    }
                });
    }

    /**
     * Completion is always reported. Code 15 also shows the file_preview_download_file_exprired
     * string as a long toast.
     */
    private void handleResult(int errorCode) {
        callbackDownloadCompletion(mFileUrl, errorCode);
        if (errorCode == 15) {
            ToastUtil.showLongToastAtMainThread(R.string.file_preview_download_file_exprired);
        }
    }

    @Override
    protected int getFileState() {
        Pair<Integer, Boolean> pair = getWechatFileDownloadState();

        // Only the state code is used here; the boolean half of the pair is ignored.
        int ret = pair.first;
        Log.d(TAG, "getFileState ret", ret);

        return ret;
    }

    @Override
    protected int getFileStateGeneral() {
        // The general state is the same as getFileState for these files.
        return getFileState();
    }

    @Override
    protected void doSuspendDownloadFile(boolean hideSubmitCallback) {
        // When hideSubmitCallback is true, the download stops without any check. Otherwise it is
        // left running if the state pair's second value is true.
        if (!hideSubmitCallback) {
            Pair<Integer, Boolean> pair = getWechatFileDownloadState();
            if (pair.second) {
                Log.d(TAG, "doSuspendDownloadFile cancel", pair);

                return;
            }
        }

        Log.d(TAG, "doSuspendDownloadFile confirm");

        // Stops the download by url, the same key used to start it.
        WechatMessageManager.StopDownload(mFileUrl);
    }
}
