/*
 * Reports a successful result and whether it came from loading more.
 */
package com.tencent.wework.common.list.easy

data class NormalData<DATA>(val data: DATA, val isLoadMore: Boolean) : EasyData<DATA>()
