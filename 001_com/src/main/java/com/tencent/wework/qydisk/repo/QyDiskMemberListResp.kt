/*
 * Wraps the permission entries, enriched with user details, returned by the member repository.
 */
package com.tencent.wework.qydisk.repo

import com.tencent.wework.qydisk.model.QyDiskPermEntry

data class QyDiskMemberListResp (
        val memberList: List<QyDiskPermEntry>
)
