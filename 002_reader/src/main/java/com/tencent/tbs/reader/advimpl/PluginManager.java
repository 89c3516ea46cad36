package com.tencent.tbs.reader.advimpl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.plugin.IQBPluginSystemCallback;
import com.tencent.common.plugin.QBPluginItemInfo;
import com.tencent.common.plugin.QBPluginSystem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The reader's plug-ins: dex packages kept in their own directory under the app's
 * "reader_plugins" directory. A plug-in is ready when its directory holds files; the loader
 * callback then checks and loads it. Plug-ins are not downloaded here, so a missing one fails
 * its preparation.
 */
public class PluginManager {

    /** Status of a plug-in that is not prepared. */
    public static final int STATUS_NONE = 0;
    /** Status of a prepared plug-in. */
    public static final int STATUS_PREPARED = 1;
    /** Status of a loaded plug-in. */
    public static final int STATUS_LOADED = 2;

    /** Error code of a plug-in that is not there. */
    static final int ERROR_NOT_FOUND = 3011;

    private static final String PACKAGE_PREFIX = "com.tencent.tbs.reader.plugin.";

    private final Context context;
    private final Map<String, Integer> statuses = new HashMap<String, Integer>();

    public PluginManager(Context context) {
        this.context = context;
    }

    /**
     * The package name of the plug-in for a title such as a file extension, e.g. "docx" gives
     * "com.tencent.tbs.reader.plugin.docx".
     */
    public static String getPluginPackageName(String title) {
        return TextUtils.isEmpty(title) ? null : PACKAGE_PREFIX + title.toLowerCase();
    }

    public String getPluginDir(String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        return new File(context.getApplicationContext().getDir("reader_plugins", 0), packageName).getAbsolutePath();
    }

    public synchronized int getPluginStatus(String packageName) {
        Integer status = statuses.get(packageName);
        return status == null ? STATUS_NONE : status;
    }

    private boolean isPresent(String packageName) {
        File dir = new File(getPluginDir(packageName));
        String[] files = dir.isDirectory() ? dir.list() : null;
        return files != null && files.length > 0;
    }

    /**
     * Tells the callback that preparing starts and how it ended: 0 when the plug-in is there and
     * the loader accepts it, otherwise 1 with the error code.
     */
    public void preparePlugin(String packageName, IQBPluginSystemCallback callback,
            QBPluginSystem.ILoadPluginCallback loader, boolean wifiOnly, boolean silent) {
        callback.onPrepareStart(packageName);
        int errorCode = ERROR_NOT_FOUND;
        if (!TextUtils.isEmpty(packageName) && isPresent(packageName)) {
            errorCode = loader.load(getPluginDir(packageName), new QBPluginItemInfo(), 0);
        }
        synchronized (this) {
            statuses.put(packageName, errorCode == 0 ? STATUS_PREPARED : STATUS_NONE);
        }
        callback.onPrepareFinished(packageName, null, errorCode == 0 ? 0 : 1, errorCode);
    }

    /**
     * Loads a prepared plug-in; editable is passed to the loader as flag 1. Returns the loader's
     * code, or the not-found error.
     */
    public int loadPlugin(String packageName, IQBPluginSystemCallback callback,
            QBPluginSystem.ILoadPluginCallback loader, boolean editable) {
        if (TextUtils.isEmpty(packageName) || !isPresent(packageName)) {
            return ERROR_NOT_FOUND;
        }
        int result = loader.load(getPluginDir(packageName), new QBPluginItemInfo(), editable ? 1 : 0);
        synchronized (this) {
            statuses.put(packageName, result == 0 ? STATUS_LOADED : STATUS_NONE);
        }
        return result;
    }

    public synchronized void stopPlugin(String packageName, IQBPluginSystemCallback callback) {
        if (getPluginStatus(packageName) == STATUS_LOADED) {
            statuses.put(packageName, STATUS_PREPARED);
        }
    }
}
