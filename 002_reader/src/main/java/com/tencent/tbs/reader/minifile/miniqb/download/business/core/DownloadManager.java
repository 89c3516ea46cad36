package com.tencent.tbs.reader.minifile.miniqb.download.business.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.minifile.filereader.FileReaderView;
import com.tencent.tbs.reader.minifile.filereader.ReaderManager;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQBContext;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.stat.StatManager;
import com.tencent.tbs.reader.minifile.plugin.DownloadPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader views' side of the host's download plug-in (reached through ReaderManager): it
 * builds the bar bundles, starts the browser download or opening, and passes the plug-in's
 * download progress on to the registered listeners.
 */
public class DownloadManager {

    private static DownloadManager instance = null;

    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private FileReaderView readerView = null;
    private Intent documentIntent = null;
    private boolean pluginStarted = false;
    private boolean downloadStarted = false;

    private final DownloadPlugin.DownloadListener2 pluginListener = new DownloadPlugin.DownloadListener2() {
        @Override
        public void onStart() {
            for (DownloadListener listener : copyListeners()) {
                listener.onDownloadStart(downloadStarted);
            }
        }

        @Override
        public void onProgress(int progress) {
            for (DownloadListener listener : copyListeners()) {
                listener.onDownloadProgress(downloadStarted, progress);
            }
        }

        @Override
        public void onFinish(int result) {
            for (DownloadListener listener : copyListeners()) {
                if (result == 0) {
                    listener.onDownloadSucess(downloadStarted, null, null);
                } else {
                    listener.onDownloadFailed(downloadStarted, null);
                }
            }
            downloadStarted = false;
        }

        @Override
        public void requestClose() {
            if (readerView != null) {
                readerView.close();
            }
        }
    };

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The bundle that the plug-in reads for a bar click, with the feature id and the stat keys of
     * the download start, its success and the browser's install. Null when there is no plug-in.
     */
    public static Bundle createBarBundle(String featureId, String startStat, String successStat,
            String installStat) {
        Bundle bundle = getQbBarBundle(featureId);
        if (bundle != null) {
            bundle.putString("param_key_download_start_stat", startStat);
            bundle.putString("param_key_download_success_stat", successStat);
            bundle.putString("key_qb_statkey_installed", installStat);
        }
        return bundle;
    }

    public static Bundle getQbBarBundle(String featureId) {
        if (ReaderManager.getInstance().getConfig() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("param_key_featureid", featureId);
        bundle.putString("param_key_functionid", featureId);
        return bundle;
    }

    public static Bundle getDispatchParams(String featureId) {
        return getQbBarBundle(featureId);
    }

    private synchronized List<DownloadListener> copyListeners() {
        return new ArrayList<DownloadListener>(listeners);
    }

    /**
     * Hands the plug-in its listener once, with the first context that is there.
     */
    private void startPlugin(Context context) {
        if (!pluginStarted && context != null) {
            pluginStarted = ReaderManager.getInstance().openFile(context, pluginListener, new Bundle()) == 0;
        }
    }

    private Context getContext() {
        if (readerView != null && readerView.getActivityContext() != null) {
            return readerView.getActivityContext();
        }
        return MiniQBContext.getInstance().getAppContext();
    }

    public void setReaderView(FileReaderView view) {
        readerView = view;
    }

    public synchronized void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The intent the browser opens the file with once it is there; null clears it.
     */
    public void setDocumentIntent(Intent intent) {
        documentIntent = intent;
        ReaderManager.getInstance().setCallback(intent);
    }

    public void setLaunchIntent(Intent intent) {
        setDocumentIntent(intent);
    }

    public Intent getDocumentIntent() {
        return documentIntent;
    }

    /**
     * Reports the given keys and asks the plug-in to download or open the browser. Returns the
     * plug-in's code, -1 when there is none.
     */
    public int startDownload(Context context, String reportKey, String dialogKey, String extra, Bundle bundle) {
        if (!TextUtils.isEmpty(reportKey)) {
            StatManager.getInstance().reportAction(reportKey);
        }
        if (!TextUtils.isEmpty(dialogKey)) {
            StatManager.getInstance().reportAction(dialogKey);
        }
        Bundle args = bundle != null ? bundle : new Bundle();
        if (!TextUtils.isEmpty(extra)) {
            args.putString("param_key_extra", extra);
        }
        startPlugin(context);
        downloadStarted = true;
        return ReaderManager.getInstance().startOpen(context, args);
    }

    public int startTask(Context context, DownloadListener listener, Bundle extras) {
        addListener(listener);
        return startDownload(context, null, null, null, extras);
    }

    public void startQbDownload() {
        startDownload(getContext(), null, null, null, getQbBarBundle(""));
    }

    public int handleToolbarClick(Context context, DownloadListener listener, Bundle bundle) {
        return startTask(context, listener, bundle);
    }

    public void handleBarAction(int barId) {
        ReaderManager.getInstance().setMode(barId);
    }

    /**
     * The plug-in's bar flags for the extension, or -1 when it gives none.
     */
    public int getToolbarFlag(String ext) {
        DownloadPlugin.PluginViewInfo info = ReaderManager.getInstance().getConfig();
        return info != null && !TextUtils.isEmpty(ext) ? info.getBarFlags(ext) : -1;
    }

    public View createToolbarExtraView(Context context) {
        DownloadPlugin.PluginViewInfo info = ReaderManager.getInstance().getConfig();
        return info != null ? info.getAdView(context) : null;
    }

    /**
     * Lets the plug-in put its own entry into the container. -1 means it did not, and the
     * reader's own bar is shown.
     */
    public int showQbEntry(Context context, Bundle bundle, FrameLayout container) {
        startPlugin(context);
        return ReaderManager.getInstance().openWithView(context, bundle, container);
    }

    public void onCallBackAction(Integer actionType, Object args, Object result) {
        ReaderManager.getInstance().notifyEvent(actionType, args, result);
    }

    public boolean isQbDownloaded() {
        return ReaderManager.getInstance().isOpened();
    }

    public boolean isDownloading() {
        return ReaderManager.getInstance().isSupported();
    }

    public int getProgress() {
        return ReaderManager.getInstance().getStatus();
    }

    public int getDownloadProgress() {
        return getProgress();
    }

    public boolean isInstalled() {
        return ReaderManager.getInstance().isAvailable(getContext());
    }

    public boolean isReady() {
        return isInstalled() || isQbDownloaded();
    }

    public boolean needsDownload() {
        return !isQbDownloaded();
    }

    /**
     * Forgets the document intent and the plug-in's state; the listeners stay registered.
     */
    public void reset() {
        documentIntent = null;
        downloadStarted = false;
        ReaderManager.getInstance().close();
    }
}
