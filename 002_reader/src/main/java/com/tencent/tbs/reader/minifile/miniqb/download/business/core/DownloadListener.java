package com.tencent.tbs.reader.minifile.miniqb.download.business.core;

import android.os.Bundle;

/**
 * Told how the browser download goes. The first argument tells whether the download is a new
 * one started from the reader.
 */
public interface DownloadListener {

    void onDownloadStart(boolean isNewDownload);

    void onDownloadProgress(boolean isNewDownload, int percent);

    void onDownloadSucess(boolean isNewDownload, String filePath, Bundle extras);

    void onDownloadFailed(boolean isNewDownload, Bundle extras);

    default void onDownloadPause(boolean isNewDownload, int percent) {
    }

    default void onDownloadResume(boolean isNewDownload, int percent) {
    }
}
