package com.tencent.tbs.reader.core.layout;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Reads the resources and the package info of a resource apk that is not installed.
 */
final class ResourceLoader {

    private ResourceLoader() {
    }

    /**
     * The apk's resources with the host's display metrics and configuration, or null when the file
     * is missing or cannot be added.
     */
    static Resources getResources(Context context, String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        try {
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assets, apkPath);
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                return null;
            }
            Resources host = context.getResources();
            return new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
        } catch (Exception e) {
            Log.e("ResourceLoader", "cannot load " + apkPath, e);
            return null;
        }
    }

    static PackageInfo getPackageInfo(Context context, String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }
}
