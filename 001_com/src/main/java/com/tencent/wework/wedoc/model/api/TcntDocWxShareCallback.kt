package com.tencent.wework.wedoc.model.api

import com.tencent.wework.qydisk.proto.WeDocProto

/**
 * onComplete delivers the DocShareRsp and onError gives an Int code. The start callback carries no
 * data.
 */
interface TcntDocWxShareCallback {
    fun onComplete(wechatShareInfo: WeDocProto.DocShareRsp)
    fun onError(errorcode: Int)
    fun onStartRequestDocWxShareInfo()
}
