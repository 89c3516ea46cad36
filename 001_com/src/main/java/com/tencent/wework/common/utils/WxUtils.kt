package com.tencent.wework.common.utils

object WxUtils {
    @JvmStatic
    var wxAppId: String = ""
}
