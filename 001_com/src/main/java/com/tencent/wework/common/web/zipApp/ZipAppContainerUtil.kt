/*
 * Maps app URLs onto on-disk or asset container locations. It recognises four URL prefixes: the
 * downloaded container root, the bundled assets folder, the zipapp appid scheme and the debug
 * prefix. From these it extracts an app's container name and rebuilds that app's root path. The
 * container root comes from ZipAppManager.zipAppDir.
 */
package com.tencent.wework.common.web.zipApp

import java.io.File

object ZipAppContainerUtil {
    const val zipAppPrefix = "zipapp://appid."

    fun getAppContainerByUrl(url: String): String {
        val assetsContainerWithFilePrefix = getAssetsContainerWithFilePrefix() + File.separator
        val containerRootWithFilePrefix = getContainerRootWithFilePrefix() + File.separator
        val debugZipAppFrefix = ZipAppDebug.getDebugZipAppFrefix() + File.separator

        if (!url.startsWith(containerRootWithFilePrefix)
                && !url.startsWith(assetsContainerWithFilePrefix)
                && !url.startsWith(zipAppPrefix)
                && !url.startsWith(debugZipAppFrefix)) {
            return ""
        }

        // 移除掉前缀容器地址
        var subUrl = if (url.startsWith(containerRootWithFilePrefix)) {
            url.replace(containerRootWithFilePrefix, "")
        } else if (url.startsWith(zipAppPrefix)) {
            url.replace(zipAppPrefix, "")
        } else if (url.startsWith(debugZipAppFrefix)) {
            url.replace(debugZipAppFrefix, "")
        } else {
            url.replace(assetsContainerWithFilePrefix, "")
        }
        val list = subUrl.split(File.separator)
        return if (list.isEmpty()) {
            subUrl
        } else {
            list[0]
        }
    }

    fun getAppRootWithFilePrefixByUrl(url:String):String {
        if(url.startsWith(getAssetsContainerWithFilePrefix())) {
            return getAssetsContainerWithFilePrefix() + File.separator + getAppContainerByUrl(url)
        }
        if(url.startsWith(ZipAppDebug.getDebugZipAppFrefix())) {
            return ZipAppDebug.getDebugZipAppFrefix() + File.separator + getAppContainerByUrl(url)
        }
        return getContainerRootWithFilePrefix() + File.separator + getAppContainerByUrl(url)
    }

    fun getContainerRoot(): String {
        return ZipAppManager.zipAppDir
    }

    fun getContainerRootWithFilePrefix(): String {
        return "file://" + getContainerRoot();
    }

    fun getAssetsContainerWithFilePrefix(): String {
        return "file:///android_asset";
    }

    /**
     * url不以任何已知容器前缀开头时返回true
     */
    fun needFilePrefix(url: String): Boolean {
        // zipapp appid URLs are not checked here, so they count as needing a file prefix. The
        // debug prefix is matched without the trailing separator that getAppContainerByUrl adds.
        return !url.startsWith(getContainerRootWithFilePrefix())
                && !url.startsWith(getAssetsContainerWithFilePrefix())
                && !url.startsWith(ZipAppDebug.getDebugZipAppFrefix())

    }
}
