/*
 * Exposes whether gaContact is on, read once from the WwUtil delegate when the object loads.
 */
package com.tencent.weworklocal.login.model

import com.tencent.wework.common.utils.WwUtil

/**
 * 仅公安用
 */
object GongAnHelper {

    @JvmStatic
    val isGongAn: Boolean = WwUtil.IWWUTIL_DELEGATE.gaContact()
}
