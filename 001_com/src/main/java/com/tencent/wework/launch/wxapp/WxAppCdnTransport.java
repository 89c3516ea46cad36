/*
 * Downloads a URL to a local path. Local file URLs are copied, and network URLs use ranged HTTP
 * requests that resume from the existing file size. Every outcome reaches the callback exactly
 * once, as onComplete or onError. Redirects and range errors recurse with a higher retry count.
 */
package com.tencent.wework.launch.wxapp;

import android.net.Uri;

import com.tencent.wework.api.network.HttpDownloadCallback;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class WxAppCdnTransport {
    private static final String TAG = "WxAppCdnTransport";

    /**
     下载url到path，支持file://本地文件、断点续传与重定向，最多重试3次
     */
    void httpDownload(final String url, String path, int retryCount, final HttpDownloadCallback callback) {
        // A call that begins at 0 allows at most four requests, since the fourth recursion with
        // count 4 fails with error 1.
        if (retryCount > 3) {
            Log.w(TAG, "httpDownload too many retry, cnt=", retryCount);
            callback.onError(1);
            return;
        }

        if (url.startsWith("file://")) {
            /*
           空文件仍然返回失败
            */
            Uri uri = Uri.parse(url);
            String file = uri.getPath();
            // A missing or empty source file counts as failure; otherwise it is copied and
            // reported complete without a network request.
            if (FileUtil.getFileSize(file) <= 0) {
                callback.onError(1);
            } else {
                FileUtil.copyFile(file, path);
                callback.onComplete(url, path);
            }
            return;
        }

        // 断点续传，从已有文件大小处继续下载
        long fileSize = FileUtil.getFileSize(path);

        {
            int responseCode = 0;
            HttpUtil httpUtility = null;
            try {
                httpUtility = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
                Map<String, String> propertys = new HashMap<String, String>();
                // Always sent, even for a new file, where it reads "bytes=0-". An existing
                // 1000-byte file gives "bytes=1000-".
                propertys.put("Range", String.format("bytes=%1$s-", fileSize));
                httpUtility.openConnection(null, propertys, 0, 0, true);

                responseCode = httpUtility.getResposeCode();
                if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
                    // On 206 the body is written from offset fileSize, continuing the file; on 200
                    // the server sent the whole body, so it is written from offset 0.
                    boolean succ = httpUtility.getResponse(new File(path), responseCode == HttpURLConnection.HTTP_PARTIAL ? (int) fileSize : 0, new HttpUtil.INetworkProgress() {
                        @Override
                        public void onProgress(int progress, int all) {
                        }
                    });
                    if (succ) {
                        callback.onComplete(url, path);
                    } else {
                        callback.onError(1);
                    }
                } else if (HttpUtil.is3xxRedirectUrl(responseCode)) {
                    // Follows the redirect target unless it is a local file; this counts toward the retry limit.
                    String redirectUrl = httpUtility.redirctUrl();
                    if (redirectUrl.startsWith("file://")) {
                        callback.onError(1);
                    } else {
                        httpDownload(redirectUrl, path, retryCount + 1, callback);
                    }
                } else if (416 == responseCode) {
                    /*
                       范围错误，删除后重下一次
                     */
                    FileUtil.deleteFile(path);
                    // The stale partial file is deleted first, so the retry requests from byte 0.
                    httpDownload(url, path, retryCount + 1, callback);
                } else {
                    // Any other status is reported as its own HTTP code, whereas local failures
                    // and exceptions use 1.
                    callback.onError(responseCode);
                }
            } catch (Throwable e) {
                Log.w(TAG, "httpDownload: ", e);
                callback.onError(1);
            } finally {
                // Runs after any recursive retry returns, so each retry acquires its own
                // connection while the outer one is still held.
                HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtility);
            }
        }

    }

}
