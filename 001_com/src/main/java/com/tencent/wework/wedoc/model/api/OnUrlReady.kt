package com.tencent.wework.wedoc.model.api

interface OnUrlReady {
    /**
     * Only a ready url is reported. This interface has no error callback.
     */
    fun onReady(url: String)
}
