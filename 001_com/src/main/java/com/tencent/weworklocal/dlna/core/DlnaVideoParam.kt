/*
 * Keeps the details of the last video prepared for casting, which DlnaJumper uses to fill missing
 * launch arguments. Each null passed to setDlnaVideoParam keeps the value already stored.
 */
package com.tencent.weworklocal.dlna.core

object DlnaVideoParam {
    var fileId: String = ""   //文件ID，投屏获取文件地址时需要用到
    var fileSize: Long = 0       //文件大小字节数
    var fileName: String = ""     //文件名称，消息体中带的信息
    var aesKey: ByteArray = ByteArray(0)

    fun setDlnaVideoParam(fileId: String?, aesKey: ByteArray?, fileName: String?, fileSize: Long?) {
        this.fileId = fileId ?: this.fileId
        this.aesKey = aesKey ?: this.aesKey
        this.fileName = fileName ?: this.fileName
        this.fileSize = fileSize ?: this.fileSize
    }
}
