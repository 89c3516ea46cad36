package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadListener;

import java.io.File;

/**
 * What the "open with" dialog asks of its owner: to send the file to the chosen app, and whether
 * and how the browser can be downloaded from the dialog.
 */
public interface OpenWithCallback {

    /**
     * remember tells whether the user asked to always use this app.
     */
    void onSendingIntent(Intent intent, ResolveInfo info, boolean remember);

    void onDialogDismiss();

    boolean canDownload();

    File getApkFile();

    boolean isDownloadStarted();

    boolean isInstallReady();

    void onDownloadExposed();

    void startDownload(String url, DownloadListener listener);

    void onCancel();

    void onConfirm();

    void onCloseReader();
}
