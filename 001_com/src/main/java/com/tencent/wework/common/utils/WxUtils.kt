/*
 * Keeps one app id string in a singleton: getWxAppId returns whatever setWxAppId last stored.
 */
package com.tencent.wework.common.utils

object WxUtils {
    private var wxAppId: String = ""

    @JvmStatic
    fun getWxAppId(): String = wxAppId

    @JvmStatic
    fun setWxAppId(appId: String) {
        wxAppId = appId
    }
}
