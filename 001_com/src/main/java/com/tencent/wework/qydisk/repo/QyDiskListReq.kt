/*
 * Carries the optional parent folder for a file-list request.
 */
package com.tencent.wework.qydisk.repo

import com.tencent.wework.qydisk.model.QyDiskFile

data class QyDiskListReq (
    val parent: QyDiskFile?
)
