/*
 * Three-string callback that discards every result, the error code included.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback

class ForwardStringCallback : ICommonThreeStringCallback {
    override fun onResult(err: Int, str1: String, str2: String, str3: String) {
    }
}
