/*
 * Carries the optional space whose members are listed; null yields an empty result.
 */
package com.tencent.wework.qydisk.repo

import com.tencent.wework.qydisk.model.QyDiskFile

data class QyDiskMemberListReq (
    val space: QyDiskFile?
)
