/*
 * Reports a failed request with its code, its message and whether it was loading more.
 */
package com.tencent.wework.common.list.easy

data class ErrorData<DATA>(val errorCode: Int, val errorMsg: Any?, val isLoadMore: Boolean) : EasyData<DATA>()
