package com.tencent.tbs.reader.minifile.plugin;

import java.util.HashMap;

/**
 * What the mini reader asks of the plug-in: statistics, settings, the device guid, the version
 * and the host's download plug-in.
 */
public interface ReaderRequest {

    void enable();

    boolean isEnabled();

    void statWithBeacon(String key, boolean isTurnPage, long importCost, long totalCost,
            HashMap<String, String> params, boolean sampling);

    void statOperation(String key, int opt, boolean isOpenSuccess);

    String getString(String name);

    int getInt(String name, int defaultValue);

    void requestWupData();

    byte[] getGuid();

    void enableBeaconLog();

    int getVersionCode();

    Object getHostInstance();
}
