/*
 * Reports the first async wxa attr ext feature as off; isSupportFirstAsyncWxaAttrExt always
 * returns false.
 */
package com.tencent.weworklocal.helper

object WwWxaAttrKVLocalHelper {
    @JvmStatic
    fun isSupportFirstAsyncWxaAttrExt(): Boolean {
        return false
    }
}
