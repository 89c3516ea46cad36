// Stand-in for the mini-program runtime's app.json view: the entry page path and the device settings.
package com.tencent.mm.plugin.appbrand;

public class AppBrandAppConfig {
    /** The device part of app.json. */
    public static class DeviceConfig {
        public boolean showStatusBar;
    }

    private String indexPath = "";
    private final DeviceConfig deviceConfig = new DeviceConfig();

    public DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath == null ? "" : indexPath;
    }
}
