/*
 * Groups two negative integer error codes as constants in a singleton object.
 */
package com.tencent.wework.qydisk.model

object DocErrorCode {

    /**
     * 文档已被删除
     */
    val eXMErrDiskDocDeleteed = -9040

    /**
     * 链接失效
     */
    val eXMErrDiskShareCodeInvalid = -9024
}
