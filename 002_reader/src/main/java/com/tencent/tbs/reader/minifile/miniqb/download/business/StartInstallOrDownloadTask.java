/*
 * Wraps one call to DownloadDialogHelper.startInstallOrDownload as a Runnable. The helper, extras
 * and dialog are captured at construction, so the same call can run later on whatever thread
 * executes it.
 */
package com.tencent.tbs.reader.minifile.miniqb.download.business;

import android.os.Bundle;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.ConfirmDialog;

class StartInstallOrDownloadTask implements Runnable {

    final DownloadDialogHelper helper;

    final Bundle extras;

    final ConfirmDialog dialog;

    StartInstallOrDownloadTask(DownloadDialogHelper helper, Bundle extras,
            ConfirmDialog dialog) {
        this.helper = helper;
        this.extras = extras;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.helper.startInstallOrDownload(this.extras, this.dialog);
    }
}
