// Stand-in for the mini-program runtime's store of launch extra info of debug packages, kept in memory.
package com.tencent.mm.plugin.appbrand.launching;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DevPkgLaunchExtInfoContentResolver {
    private static final DevPkgLaunchExtInfoContentResolver INSTANCE = new DevPkgLaunchExtInfoContentResolver();

    private final Map<String, String> extInfos = new ConcurrentHashMap<>();

    public static DevPkgLaunchExtInfoContentResolver instance() {
        return INSTANCE;
    }

    public String getExtInfo(String appId, int versionType) {
        return extInfos.get(appId + "#" + versionType);
    }

    public void setExtInfo(String appId, int versionType, String extInfo) {
        extInfos.put(appId + "#" + versionType, extInfo);
    }
}
