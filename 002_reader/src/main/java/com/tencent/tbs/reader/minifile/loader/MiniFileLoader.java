package com.tencent.tbs.reader.minifile.loader;

import android.content.Context;

import com.tencent.tbs.reader.minifile.api.ReaderHostListener;
import com.tencent.tbs.reader.minifile.miniqb.base.ConfigManager;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQbCore;
import com.tencent.tbs.reader.minifile.plugin.ReaderRequest;

/**
 * Loads the mini reader: its resources, its boot with the host's class loader, and the request
 * through which it reports and reads settings.
 */
public class MiniFileLoader {

    private static MiniFileLoader instance = null;

    public static synchronized MiniFileLoader getInstance() {
        if (instance == null) {
            instance = new MiniFileLoader();
        }
        return instance;
    }

    public static void init(Context context, String resourcePath) {
        MiniQbCore.setupResources(context, resourcePath);
    }

    public static void setReaderStatistics(ReaderRequest request) {
        ConfigManager.getInstance().setRequest(request);
    }

    public static boolean isSupported(Context context, ClassLoader classLoader, String extension) {
        return MiniQbCore.isResourceReady(context, extension);
    }

    /**
     * installPath is where the reader's files are; tempPath is not used by the boot.
     */
    public void init(Context context, String installPath, String tempPath, ClassLoader classLoader,
            ReaderRequest request) {
        setReaderStatistics(request);
        MiniQbCore.getInstance().init(context, classLoader, installPath, request);
    }

    public ReaderHostListener getReader() {
        return MiniQbCore.getInstance().getReader();
    }
}
