/*
 * A lazily created singleton that forwards each call to a DownloadPlugin engine supplied at
 * runtime. Without an engine every method returns a fallback: false, null, -1, 0, a fixed default
 * package name, or nothing at all. Method names here differ from the engine methods they call; for
 * example, isOpened calls isDownloadComplete, isSupported calls isDownloading and getStatus calls
 * getDownloadProgress.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.tbs.reader.minifile.plugin.DownloadPlugin;

public class ReaderManager {
    static ReaderManager instance = null;
    protected DownloadPlugin engine = null;

    public static ReaderManager getInstance() {
        if (null == instance)
            instance = new ReaderManager();
        return instance;
    }

    /**
     * A null argument is ignored and the current engine is kept; a non-null object that is not a
     * DownloadPlugin throws ClassCastException.
     */
    public void setEngine(Object engine) {
        if (null != engine) this.engine = ((DownloadPlugin) engine);
    }

    public boolean isAvailable(Context ctx) {
        return (null != engine) ? (engine.isInstalled(ctx)) : false;
    }

    public DownloadPlugin.PluginViewInfo getConfig() {
        return (null != engine) ? engine.getViewInfo() : null;
    }

    public String getHostPackage() {
        // With no engine this falls back to a fixed package name.
        return (null != engine) ? engine.getTargetPackage() : "com.tencent.mtt";
    }

    public int openFile(Context ctx, DownloadPlugin.DownloadListener2 downLisener2, Bundle bundle) {
        return (null != engine) ? (engine.init(ctx, downLisener2, bundle)) : -1;
    }

    public int startOpen(Context ctx, Bundle bundle) {
        return (null != engine) ? (engine.onBarClick(ctx, bundle)) : -1;
    }

    public int openWithView(Context ctx, Bundle bundle, View entryView) {
        return (null != engine) ? (engine.onBarCreated(ctx, bundle, entryView)) : -1;
    }

    public void setMode(int mode) {
        if (null != engine) engine.onBarShown(mode);
    }

    public void setCallback(Object callback) {
        if (null != engine) engine.setOpenIntent(callback);
    }


    public boolean isOpened() {
        return (null != engine) ? engine.isDownloadComplete() : false;
    }

    public boolean isSupported() {
        return (null != engine) ? engine.isDownloading() : false;
    }

    public int getStatus() {
        return (null != engine) ? engine.getDownloadProgress() : 0;
    }

    public void close() {
        if (null != engine) engine.reset();
    }

    public void notifyEvent(Integer whichEvent, Object p1, Object p2) {
        if (null != engine) engine.onAction(whichEvent, p1, p2);
    }
}
