/*
 * Wraps list results: onSuccess yields NormalData and onError yields ErrorData, each flagged as
 * load-more or refresh.
 */
package com.tencent.wework.common.list.easy

open class EasyData<DATA> {
    companion object {
        fun <DATA> onSuccess(data: DATA, isLoadMore: Boolean): EasyData<DATA> {
            return NormalData<DATA>(data, isLoadMore)
        }

        fun <DATA> onError(errorCode: Int, errorMsg: Any?, isLoadMore: Boolean): EasyData<DATA> {
            return ErrorData<DATA>(errorCode, errorMsg, isLoadMore)
        }
    }
}
