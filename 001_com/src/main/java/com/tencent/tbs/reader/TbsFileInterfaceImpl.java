package com.tencent.tbs.reader;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.core.SettingsStore;
import com.tencent.tbs.reader.facade.ReaderFacade;
import com.tencent.wework.common.utils.FileUtil;

import java.io.File;

/**
 * The app's front of the document reader: it sets the reader up in the app's own process, with
 * the reader's files in the app's "tbs_reader" directory, and opens files in it.
 */
public class TbsFileInterfaceImpl {

    /** Content type of the full reader, with its own window and bars. */
    static final int READER_TYPE = 3;

    private static TbsFileInterfaceImpl instance = null;
    private static boolean engineReady = false;

    private ITbsReader reader = null;

    public static synchronized TbsFileInterfaceImpl getInstance() {
        if (instance == null) {
            instance = new TbsFileInterfaceImpl();
        }
        return instance;
    }

    /**
     * Returns whether the reader can run on this device.
     */
    public static synchronized boolean initEngine(Context context) {
        if (!engineReady) {
            File installDir = context.getApplicationContext().getDir("tbs_reader", Context.MODE_PRIVATE);
            // The reader finds its images, words and colours in readerRes.apk in its directory; the
            // app ships it as an asset.
            FileUtil.copyAssetsFileTo(context, installDir.getAbsolutePath(), "readerRes.apk", false);
            ReaderFacade.setupEnvironment(context, installDir.getAbsolutePath(), TbsFileInterfaceImpl.class.getClassLoader());
            SettingsStore.getInstance().putString("installationDirectory", installDir.getAbsolutePath());
            engineReady = true;
        }
        return ReaderFacade.isSupported();
    }

    /**
     * The class name of the file provider the reader shares files through.
     */
    public static void setProviderSetting(String providerClassName) {
        SettingsStore.getInstance().putString("provider_classname", providerClassName);
    }

    public static boolean canOpenFileExt(String ext) {
        return engineReady && ReaderFacade.isSupportExt(READER_TYPE, ext);
    }

    /**
     * Makes the reader that reports to the callback; a reader made earlier is destroyed. Returns
     * 0, or -1 when the reader is switched off.
     */
    public int initReader(Context context, ITbsReaderCallback callback) {
        if (reader != null) {
            reader.destroy();
        }
        reader = ReaderFacade.createTbsReader(context, READER_TYPE, callback);
        return reader != null ? 0 : -1;
    }

    public Object createAtom(int type) {
        return reader != null ? reader.createAtom(type) : null;
    }

    /**
     * Opens the file the params name; with a null container the reader shows its own window.
     * Returns the reader's code, 0 for success, -1 without a reader.
     */
    public int openFileReader(Context context, android.os.Bundle params, FrameLayout container) {
        if (reader == null || reader.getReaderCore() == null) {
            return -1;
        }
        return reader.getReaderCore().openFile(context, params, container, null);
    }
}
