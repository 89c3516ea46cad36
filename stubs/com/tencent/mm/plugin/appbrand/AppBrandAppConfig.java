// Stand-in for the mini-program runtime's app.json view: the entry page path and the device settings. No code package
// (and so no app.json) is fetched here, so the entry page path is the empty one of a package without it.
package com.tencent.mm.plugin.appbrand;

public class AppBrandAppConfig {
    /** The device part of app.json. */
    public static class DeviceConfig {
        public boolean showStatusBar;
    }

    private final String indexPath = "";
    private final DeviceConfig deviceConfig = new DeviceConfig();

    public DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public String getIndexPath() {
        return indexPath;
    }
}
