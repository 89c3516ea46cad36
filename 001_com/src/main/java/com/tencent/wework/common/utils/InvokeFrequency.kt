/*
 * Throttles calls by name: limit returns true while a call falls within limitTimeMs of the last
 * call it let through.
 */
package com.tencent.wework.common.utils

import java.util.concurrent.ConcurrentHashMap

object InvokeFrequency {

    private val invokeTimeMap = ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun limit(methodName: String, limitTimeMs: Long = 500): Boolean {
        val last = invokeTimeMap[methodName] ?: 0
        val now = System.currentTimeMillis()
        // Only allowed calls store their time, so blocked calls don't extend the window. With 500
        // ms, calls at 1000, 1300, 1500 and 1501 give false, true, true and false.
        return if (now - last > limitTimeMs) {
            invokeTimeMap[methodName] = now
            false
        } else {
            true
        }
    }
}
