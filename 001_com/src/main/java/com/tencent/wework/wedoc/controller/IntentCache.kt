/*
 * Process-wide, string-keyed object store backed by a ConcurrentHashMap. Reads cast unchecked to
 * the caller's type, and getAndRemove hands a value over once.
 */
package com.tencent.wework.wedoc.controller

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

object IntentCache {

    private val map = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun get(): IntentCache = this

    /**
     * Stores the value under the key; null values are ignored.
     */
    fun <T : Any> put(key: String, value: T?) {
        value?.let { map[key] = value }
    }

    fun <T> get(key: String): T? {
        return map[key] as T?
    }

    fun <T> getAndRemove(key: String): T? {
        return map.remove(key) as T?
    }
}
