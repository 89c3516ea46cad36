package com.tencent.wework.wedoc.model.api

import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

/**
 * onComplete delivers the LinkMessage and onError gives an Int code. onStartRequestUrl carries no
 * data.
 */
interface TcntDocShareCallback {
    fun onComplete(linkMessage: WwRichmessage.LinkMessage)
    fun onError(errorcode: Int)
    fun onStartRequestUrl()
}
