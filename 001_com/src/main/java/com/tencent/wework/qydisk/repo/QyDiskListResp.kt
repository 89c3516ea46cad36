/*
 * Wraps the converted files returned by a file-list repository.
 */
package com.tencent.wework.qydisk.repo

import com.tencent.wework.qydisk.model.QyDiskFile

data class QyDiskListResp (
        val fileList: List<QyDiskFile>
)
