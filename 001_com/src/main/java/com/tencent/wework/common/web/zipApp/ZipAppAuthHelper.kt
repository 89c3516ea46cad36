/*
 * Rewrites zipapp URLs. Local-host API URLs get the window's host in place of their prefix. Share
 * links become appid links. Container file paths are turned into share links.
 */
package com.tencent.wework.common.web.zipApp

import com.tencent.wework.common.web.multiWindows.MultiWindows

object ZipAppAuthHelper {
    /**
     * 适配zipApp API调用
     * 处理以 zipapp://local.host 开头的url
     */
    private const val zipAppAuthStr = "zipapp://local.host"

    fun isZipAppAuthUrl(url: String): Boolean {
        return url.startsWith(zipAppAuthStr)
    }

    fun replaceZipAppAuthUrl(windowUri: MultiWindows.WindowUri, url: String): String {
        val host = windowUri.host
        return if (url.startsWith(zipAppAuthStr)) {
            // String.replace swaps every occurrence of the prefix, not just the leading one.
            url.replace(zipAppAuthStr, "$host")
        } else {
            url
        }
    }

    /**
     * 适配zipApp 跳转
     */
    fun isZipAppUrl(windowUri: MultiWindows.WindowUri, url: String): Boolean {
        // The check is whether the window's URL contains the given url, not the other way round.
        return windowUri.url.contains(url)
    }

    private const val zipForwardStr = "zipapp://share"

    fun isZipForwardUrl(url: String): Boolean {
        return url.startsWith(zipForwardStr)
    }

    fun replaceForwardUrl(url: String): String {
        return if (isZipForwardUrl(url)) {
            url.replace("$zipForwardStr/", "zipapp://appid.")
        } else {
            url
        }
    }

    fun getForwardUrl(windowUri: MultiWindows.WindowUri, url: String): String {
        val url = if (url.startsWith(ZipAppContainerUtil.getContainerRootWithFilePrefix())) {
            url.replace(ZipAppContainerUtil.getContainerRootWithFilePrefix(), "")
        } else {
            url.replace(ZipAppContainerUtil.getAssetsContainerWithFilePrefix(), "")
        }
        return "$zipForwardStr$url"
    }

}
