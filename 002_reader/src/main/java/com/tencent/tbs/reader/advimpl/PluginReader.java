/*
 * Carries out the reader's plugin requests through PluginManager and reports back through an
 * ITbsReaderCallback. initPlugin must be called before downloadPlugin, because it creates the
 * manager that downloadPlugin uses. Of the events the plugin system delivers, only the end of
 * preparation is passed on, as reason 10 on success or reason 11 with the error code.
 */
package com.tencent.tbs.reader.advimpl;

import android.content.Context;

import com.tencent.common.plugin.IQBPluginSystemCallback;
import com.tencent.common.plugin.QBPluginItemInfo;
import com.tencent.common.plugin.QBPluginSystem;
import com.tencent.tbs.reader.ITbsReader;
import com.tencent.tbs.reader.ITbsReaderCallback;

public class PluginReader implements IQBPluginSystemCallback,
        QBPluginSystem.ILoadPluginCallback, ITbsReader.IReaderPlugin {

    private PluginManager pluginManager;

    private Context context = null;
    private ITbsReaderCallback callback = null;

    public PluginReader(ITbsReaderCallback callback) {
        this.callback = callback;
    }

    public int initPlugin(Context context) {
        pluginManager = new PluginManager(context);
        return 0;
    }

    public int downloadPlugin(Context context, String name) {
        String pluginPath = PluginManager.getPluginPackageName(name);
        // Needs initPlugin to have run; after destroy the manager is null again.
        pluginManager.preparePlugin(pluginPath, this, this, false, false);
        return 0;
    }

    public void destroy() {
        pluginManager = null;
    }

    void notifyCallback(int reason, Object data) {
        if (callback != null) {
            // Sends a null third argument on each action.
            callback.onCallBackAction(reason, data, null);
        }
    }

    @Override
    public void onPrepareFinished(final String strURL,
            QBPluginItemInfo pluginItem, final int resultCode, final int errCode) {
        if (callback != null) {
            // A result code of 0 sends reason 10 with data 0; a failure sends reason 11 with
            // errCode, except when errCode is 3010, which sends nothing.
            if (resultCode == 0) {
                notifyCallback(10, 0);
            } else if (errCode != 3010) {
                notifyCallback(11, errCode);
            }
        }
    }

    public void onPrepareStart(String strURL) {
    }

    public void onDownloadCreateed(String strURL, String strFileName) {
    }

    public void onDownloadStart(String strURL, int dwTotal) {
    }

    public void onDownloadProgress(String strURL, int lastId, int dwCur) {
    }

    public void onDownloadSuccessed(String strURL, String strFullPath) {
    }

    public void onNeedDownloadNotify(String pkgName, boolean isWifi) {
    }

    /**
     * Reports success (0) for every load without examining the arguments.
     */
    public int load(String path, QBPluginItemInfo info, int rc) {

        return 0;
    }

}
