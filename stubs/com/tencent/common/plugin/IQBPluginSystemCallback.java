package com.tencent.common.plugin;

/**
 * Stand-in for the browser host's plug-in preparation callback, which the reader plug-in
 * implements.
 */
public interface IQBPluginSystemCallback {
    void onPrepareStart(String url);

    void onDownloadCreateed(String url, String fileName);

    void onDownloadStart(String url, int total);

    void onDownloadProgress(String url, int lastId, int current);

    void onDownloadSuccessed(String url, String fullPath);

    void onNeedDownloadNotify(String packageName, boolean isWifi);

    void onPrepareFinished(String url, QBPluginItemInfo pluginItem, int resultCode, int errCode);
}
