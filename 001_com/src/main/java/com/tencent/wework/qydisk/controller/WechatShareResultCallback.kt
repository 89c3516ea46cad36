/*
 * Logs the WeChat share result and, only when it is 1, opens the listener's file through
 * handleItemClicked with true; every other result is ignored.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.wework.common.utils.Log
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback

class WechatShareResultCallback(private val listener: ItemLongClickListener) : ICommonStringCallback {
    override fun onResult(result: Int, data: String?) {
        Log.d(listener.fragment.TAG, "onWechatShare()", result, data)
        when (result) {
            1 -> listener.fragment.handleItemClicked(listener.file, true)
            else -> {
                // do nothing
            }
        }
    }
}
