package com.tencent.tbs.reader.minifile.miniqb.basemodule.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {

    /**
     * The installed package's info, or null when the package is not installed or the name is
     * empty.
     */
    public static PackageInfo getPackageInfo(String packageName, Context context, int flags) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }
}
