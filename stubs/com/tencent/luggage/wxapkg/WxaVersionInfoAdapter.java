// Stand-in for the mini-program runtime's view of a version info for the downloader.
package com.tencent.luggage.wxapkg;

import com.tencent.mm.plugin.appbrand.config.WxaAttributes;
import java.util.List;

public class WxaVersionInfoAdapter {
    private final String appId;
    private final int versionType;
    private final WxaAttributes.WxaVersionInfo info;

    public WxaVersionInfoAdapter(String appId, int versionType, WxaAttributes.WxaVersionInfo info) {
        this.appId = appId;
        this.versionType = versionType;
        this.info = info;
    }

    public boolean isValid() {
        return info != null && appId != null && !appId.isEmpty();
    }

    public int getVersion() {
        return info.appVersion;
    }

    public int getVersionType() {
        return versionType;
    }

    public boolean canUseModularizing() {
        return info.useModule && info.moduleList != null && !info.moduleList.isEmpty();
    }

    public List<WxaAttributes.WxaVersionModuleInfo> getModuleList() {
        return info.moduleList;
    }

    public String getEntranceModule() {
        return info.entranceModule;
    }

    public String getEntranceModuleMD5() {
        if (info.moduleList != null && info.entranceModule != null) {
            for (WxaAttributes.WxaVersionModuleInfo module : info.moduleList) {
                if (info.entranceModule.equals(module.name)) {
                    return module.md5;
                }
            }
        }
        return info.versionMd5;
    }
}
