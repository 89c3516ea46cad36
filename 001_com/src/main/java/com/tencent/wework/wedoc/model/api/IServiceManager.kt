package com.tencent.wework.wedoc.model.api

interface IServiceManager<T> {
    /**
     * Takes no arguments, unlike getDocUtil in IDocUtilManager, which selects by url.
     */
    fun getService(): T
}
