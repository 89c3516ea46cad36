package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed WeChat's version name and code; empty and 0 when it is not installed.
 */
class WeixinApkVersion {
    private static final String PACKAGE_NAME = "com.tencent.mm";

    String versionName = "";
    int versionCode = 0;

    void fetchPackageVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            versionCode = 0;
        }
    }
}
