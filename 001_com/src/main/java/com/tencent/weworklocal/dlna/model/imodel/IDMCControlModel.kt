/*
 * Declares the model call that starts linking a file to a render device.
 */
package com.tencent.weworklocal.dlna.model.imodel

interface IDMCControlModel {

    /**
     * 启动链接渲染
     */
    fun startLinkRender(fileId: String,aesKey: ByteArray, fileSize : Long,fileName : String)
}
