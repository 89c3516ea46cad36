/*
 * Asks a subclass for a repository and turns its success and error callbacks into EasyData values
 * posted to data, each flagged as a first request or a load-more.
 */
package com.tencent.wework.common.list.easy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class EasyViewModel<PARAM, DATA> : ViewModel() {

    /**
     * Lazy, so the subclass factory runs on first use rather than during construction.
     */
    protected val repository by lazy { initEaysRepository() }

    val data = MutableLiveData<EasyData<DATA>>()

    abstract fun initEaysRepository(): EasyRepository<PARAM, DATA>

    fun requestData(param: PARAM) {
        // postValue lets the callbacks arrive on any thread, and a missing error code becomes -1.
        repository.requestData(param,
                requestCallBack = { data.postValue(NormalData(it as DATA, false)) },
                errorCallBack = { errorCode: Int?, errorMsg: Any? -> data.postValue(ErrorData<DATA>(errorCode ?: -1, errorMsg, false)) }
        )
    }

    fun loadMoreData(param: PARAM?, offset: Any?) {
        repository.loadMoreData(param, offset,
                requestCallBack = { data.postValue(NormalData(it as DATA, true)) },
                errorCallBack = { errorCode: Int?, errorMsg: Any? -> data.postValue(ErrorData<DATA>(errorCode ?: -1, errorMsg, true)) }
        )
    }
}
