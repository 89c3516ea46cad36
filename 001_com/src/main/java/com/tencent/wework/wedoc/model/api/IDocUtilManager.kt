package com.tencent.wework.wedoc.model.api

interface IDocUtilManager<T> {
    /**
     * docUrl is nullable, so implementations must return a T even without a url.
     */
    fun getDocUtil(docUrl: String?): T
}
