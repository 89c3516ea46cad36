/*
 * View model listing WeDocViewer entries, fetched by OnlineReaderRepo.ReqParam through the
 * easy-list framework.
 */
package com.tencent.wework.wedoc.controller.viewmodel

import com.tencent.wework.common.list.easy.EasyRepository
import com.tencent.wework.common.list.easy.EasyViewModel
import com.tencent.wework.wedoc.controller.repo.OnlineReaderRepo
import com.tencent.wework.wedoc.model.WeDocViewer

class DocOnlineReaderViewModel : EasyViewModel<OnlineReaderRepo.ReqParam, List<WeDocViewer>>() {
    /**
     * Backs this view model with whatever repository OnlineReaderRepo.get() returns.
     */
    override fun initEaysRepository(): EasyRepository<OnlineReaderRepo.ReqParam, List<WeDocViewer>> {
        return OnlineReaderRepo.get()
    }
}
