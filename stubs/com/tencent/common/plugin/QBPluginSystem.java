package com.tencent.common.plugin;

/**
 * Stand-in for the browser host's plug-in system; the reader plug-in uses only its load callback.
 */
public class QBPluginSystem {

    public interface ILoadPluginCallback {
        int load(String path, QBPluginItemInfo item, int flag);
    }
}
