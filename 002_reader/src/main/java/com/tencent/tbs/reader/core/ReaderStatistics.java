/*
 * Acts as a process-wide gateway for reader statistics and settings. It is a lazily created
 * singleton whose enabled flag forces every feature check to true; otherwise the flags are read
 * from SettingsStore. Reports go through BeaconStatistics tagged with the stored version code. The
 * host that ReaderFacade sets backs getHostInstance.
 */
package com.tencent.tbs.reader.core;

import com.tencent.tbs.common.baseinfo.GUIDFactory;
import com.tencent.tbs.reader.ReaderHost;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.plugin.ReaderRequest;

import java.util.HashMap;
import java.util.Map;

public class ReaderStatistics implements ReaderRequest {
    private static ReaderStatistics instance = null;

    private boolean enabled = false;
    private ReaderHost host = null;

    /**
     * Replaces the singleton, so enabled goes back to false and the host to null for all later
     * getInstance callers.
     */
    public static void reset()
    {
        instance = new ReaderStatistics();
    }

    public static ReaderStatistics getInstance() {
        if (instance == null) {
            instance = new ReaderStatistics();
        }

        return instance;
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The key is built from the extension, so pdf reads file_reader_ext_pdf. When a key is absent,
     * the extension, file_reader and auto-update checks default to true and the view reader to
     * false.
     */
    public boolean isExtEnabled(String ext){
        if (isEnabled())
            return true;

        return SettingsStore.getInstance().getBoolean("file_reader_ext_" + ext, true);
    }

    public boolean isFileReaderEnabled()
    {
        if (isEnabled())
            return true;

        return SettingsStore.getInstance().getBoolean("file_reader", true);
    }
    
    public boolean isViewReaderEnabled()
    {
        if (isEnabled())
            return true;

        return SettingsStore.getInstance().getBoolean("file_reader_view_reader_enabled", false);
    }

    public boolean isAutoUpdateEnabled() {
        if (isEnabled())
            return true;

        return SettingsStore.getInstance().getBoolean("file_reader_can_auto_update", true);
    }

    /**
     * Writes file_versionCode into the caller's map itself, so the caller sees that key
     * afterwards.
     */
    public void statWithVersion(String key, Map<String, String> params) {
        params.put("file_versionCode", String.valueOf(getVersionCode()));
        BeaconStatistics.getInstance().reportEvent(key, params);
    }

    public void statEvent(String event) {
        BeaconStatistics.getInstance().reportBehavior(event, getVersionCode());
    }

    @Override
    public void statWithBeacon(String key, boolean isTurnPage, long importCost, long totalCost, HashMap<String, String> params, boolean sampling) {
        LogUtils.logInfo("tbsfile", "statWithBeacon:into");

        statWithVersion(key, params);
    }

    @Override
    public void statOperation(String key, int opt, boolean isOpenSuccess) {
        BeaconStatistics.getInstance().reportBehavior(key, getVersionCode());
    }

    @Override
    public String getString(String name) {
        return SettingsStore.getInstance().getString(name);
    }

    @Override
    public int getInt(String name, int defaultValue) {
        return SettingsStore.getInstance().getInt(name, defaultValue);
    }

    @Override
    public void requestWupData() {
        ReaderEnvironment.getInstance().requestWupData();
    }

    @Override
    public byte[] getGuid() {
        return GUIDFactory.getInstance().getByteGuid();
    }

    @Override
    public void enableBeaconLog() {
        BeaconStatistics.getInstance().enableBeaconLog();
    }

    @Override
    public int getVersionCode() {
        return SettingsStore.getInstance().getVersionCode();
    }

    public void setHost(ReaderHost host)
    {
        this.host = host;
    }

    /**
     * Returns null until setHost has been called, as ReaderFacade.createTbsReader does. Otherwise
     * it asks the host's createInstance with the host's own factory.
     */
    @Override
    public Object getHostInstance() {
        if (host != null)
        {
        	return host.createInstance(host.getFactory());
        }
        else
        {
            return null;
        }
    }

}
