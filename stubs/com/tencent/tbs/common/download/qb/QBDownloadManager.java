package com.tencent.tbs.common.download.qb;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the browser host's download manager (a host service not available here). It keeps
 * the listeners; a download fails at once and every registered listener is told so.
 */
public class QBDownloadManager {
    private static final int RESULT_NOT_AVAILABLE = -1;
    private static final QBDownloadManager INSTANCE = new QBDownloadManager();

    private final List<QBDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final List<QBInstallListener> installListeners = new CopyOnWriteArrayList<>();

    public static QBDownloadManager getInstance() {
        return INSTANCE;
    }

    public void registerQBDownloadListener(QBDownloadListener listener) {
        if (listener != null && !downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void unregisterQBDownloadListener(QBDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public void registerQBInstallListener(QBInstallListener listener) {
        if (listener != null && !installListeners.contains(listener)) {
            installListeners.add(listener);
        }
    }

    public int startDownload(Context context, String appName, String url, String fileName, Bundle params) {
        for (QBDownloadListener listener : downloadListeners) {
            listener.onDownloadFailed(false, params);
        }
        return RESULT_NOT_AVAILABLE;
    }

    public boolean isQBDownloading() {
        return false;
    }

    public int getQBDownloadProgress() {
        return 0;
    }
}
