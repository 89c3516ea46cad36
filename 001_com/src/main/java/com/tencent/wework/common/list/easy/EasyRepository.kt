/*
 * Data source contract for a list: requestData serves a refresh and loadMoreData a further page
 * from an offset, each answering through a success or an error callback.
 */
package com.tencent.wework.common.list.easy

abstract class EasyRepository<REQUEST, DATA> {
    abstract fun requestData(
        request: REQUEST,
        requestCallBack: Callback12<DATA>,
        errorCallBack: Callback22<Int?, Any?>
    )

    abstract fun loadMoreData(
        request: REQUEST?,
        offset: Any?,
        requestCallBack: Callback12<DATA>,
        errorCallBack: Callback22<Int?, Any?>
    )

    fun get(): EasyRepository<REQUEST, DATA> {
        return this
    }
}
