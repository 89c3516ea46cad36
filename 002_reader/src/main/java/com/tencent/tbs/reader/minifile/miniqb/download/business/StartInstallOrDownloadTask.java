package com.tencent.tbs.reader.minifile.miniqb.download.business;

import android.os.Bundle;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.ConfirmDialog;

/**
 * Runs startInstallOrDownload later, using the bundle and dialog captured when this object was
 * built.
 */
class StartInstallOrDownloadTask implements Runnable {

    final /* synthetic */ DownloadDialogHelper this$0;

    final /* synthetic */ Bundle val$extras;

    final /* synthetic */ ConfirmDialog val$dialog;

    StartInstallOrDownloadTask(DownloadDialogHelper arg0, Bundle arg1,
            ConfirmDialog arg2) {
        this.this$0 = arg0;
        this.val$extras = arg1;
        this.val$dialog = arg2;
    }

    @Override
    public void run() {
        this.this$0.startInstallOrDownload(this.val$extras, this.val$dialog);
    }
}
