/*
 * Binds the easy-list view model to its repository, so QyDiskListReq requests are served by
 * whatever QyDiskListRepo.get() returns, yielding QyDiskListResp results.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.qydisk.repo.QyDiskListReq
import com.tencent.wework.qydisk.repo.QyDiskListRepo
import com.tencent.wework.qydisk.repo.QyDiskListResp

class QyDiskListViewModel : EasyViewModel<QyDiskListReq, QyDiskListResp>() {
    override fun initEaysRepository(): EasyRepository<QyDiskListReq, QyDiskListResp> {
        return QyDiskListRepo.get()
    }
}
