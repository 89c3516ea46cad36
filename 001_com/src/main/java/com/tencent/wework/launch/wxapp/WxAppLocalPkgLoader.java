/*
 * Checks that a local package file exists, then makes sure each CGI response listed in
 * sCgiRespBuf, command id to download URL, is in a cache directory, downloading missing ones in
 * the background. Each cached or downloaded file schedules ready on the main thread, replacing any
 * pending run so bursts collapse into one; ready walks the ids checking each file is non-empty.
 */
package com.tencent.wework.launch.wxapp;

import android.util.SparseArray;

import com.tencent.wework.api.network.HttpDownloadCallback;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ThreadUtils;

public class WxAppLocalPkgLoader {
    /**
     * A command id is appended directly to this path to name its cached file.
     */
    private static final String WXACGI_CACHE = FileUtil.getDataFilePath("wxacgi/");
    private static SparseArray<String> sCgiRespBuf = new SparseArray<>();
    public static final WxAppLocalPkgLoader INSTANCE = new WxAppLocalPkgLoader();

    private final WxAppCdnTransport cdn = new WxAppCdnTransport();

    private long localRedirExpiredTime = 0;
    private String wxaPkgPath=null;

    private Runnable readyEvent = new Runnable() {
        @Override
        public void run() {
            ready();
        }
    };

    /**
     * Returns false without changing state when the file is missing; true once fetches are
     * started, before any download finishes.
     */
    public boolean load(final String localPkgPath) {
        if (!FileUtil.isFileExist(localPkgPath)) {
            return false;
        }

        wxaPkgPath = localPkgPath;

        prepare();
        return true;
    }

    private void prepare() {
        for (int i = 0 ;i < sCgiRespBuf.size(); i++) {
            fetchCgiRespBuf(sCgiRespBuf.keyAt(i));
        }
    }

    private void fetchCgiRespBuf(final int cmdId) {
        // An already cached response skips the download and just schedules ready at once.
        if (hasCgiRespBuf(cmdId)) {
            ThreadUtils.cancleAction(readyEvent);
            ThreadUtils.runOnMainThread(readyEvent, 0L);
            return;
        }
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                String url = sCgiRespBuf.get(cmdId);
                String path = WXACGI_CACHE + cmdId;
                // Only onComplete schedules ready; a failed download triggers nothing further for
                // that id.
                cdn.httpDownload(url, path, 2, new HttpDownloadCallback() {
                    @Override
                    public void onComplete(String path, String fileMd5) {
                        ThreadUtils.cancleAction(readyEvent);
                        ThreadUtils.runOnMainThread(readyEvent, 0L);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(int err) {

                    }
                });
            }
        });
    }

    /**
     * Size must be above zero, so an empty file counts as not cached.
     */
    private boolean hasCgiRespBuf(int cmdId) {
        return FileUtil.getFileSize(WXACGI_CACHE + cmdId) > 0;
    }

    /**
     * Stops at the first id whose cached file is missing or empty.
     */
    private void ready() {
        for (int i = 0 ;i < sCgiRespBuf.size(); i++) {
            if (!hasCgiRespBuf(sCgiRespBuf.keyAt(i))) {
                return;
            }
        }
    }
}
