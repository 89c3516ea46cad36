package com.tencent.tbs.common.download.qb;

import android.os.Bundle;

/**
 * Stand-in for the browser host's download listener, which the reader plug-in implements.
 */
public interface QBDownloadListener {
    void onDownloadStart(boolean hasDialog);

    void onDownloadProgress(boolean hasDialog, int progress);

    void onDownloadPause(boolean hasDialog, int progress);

    void onDownloadResume(boolean hasDialog, int progress);

    void onDownloadSucess(boolean hasDialog, String fileName, Bundle extra);

    void onDownloadFailed(boolean hasDialog, Bundle extra);
}
