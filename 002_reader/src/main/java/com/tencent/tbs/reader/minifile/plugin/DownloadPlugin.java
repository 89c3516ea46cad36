package com.tencent.tbs.reader.minifile.plugin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * The download plug-in behind the reader's bottom bar: it offers the browser for a file, starts
 * its download or opens it once installed, and reports the bar's events.
 */
public interface DownloadPlugin {

    /**
     * Told how the plug-in's download goes: started, progress in percent, finished with 0 on
     * success and -1 on failure, and asked to close the reader.
     */
    interface DownloadListener2 {
        void onStart();

        void onProgress(int progress);

        void onFinish(int result);

        void requestClose();
    }

    /**
     * The bar's buttons, menu entries, layout parameters, mode and flags for a file extension, and
     * an extra view for the bar.
     */
    interface PluginViewInfo {
        Map<Integer, String> getBarItems(String ext);

        Map<Integer, String> getMenuItems(String ext);

        Map<String, Object> getBarParams(String ext);

        int getBarMode(String ext);

        int getBarFlags(String ext);

        View getAdView(Context context);
    }

    int init(Context context, DownloadListener2 listener, Bundle extra);

    void setOpenIntent(Object intent);

    int onBarCreated(Context context, Bundle args, View view);

    String getTargetPackage();

    int onBarClick(Context context, Bundle args);

    void onBarShown(int code);

    boolean isDownloading();

    int getDownloadProgress();

    boolean isDownloadComplete();

    boolean isInstalled(Context context);

    void reset();

    PluginViewInfo getViewInfo();

    void onAction(Integer eventId, Object args, Object extra);
}
