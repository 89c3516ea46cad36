/*
 * Stores a map from agentId to CacheItem as a single JSON string under one key in a multi-process
 * MMKV store. Every lookup decodes and parses the whole map. Every put reads the map, changes one
 * entry and writes the full JSON back.
 */
package com.tencent.wework.common.web.zipApp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object ZipAppCache {
    data class CacheItem(
        val agentId: String,
        val appName: String,
        val container: String
    )

    internal val cacheId = "zip_app_cache_id"
    private val cacheKey = "zip_app_cache_key"

    /**
     * agentId to CacheItem
     */
    private val mmkv by lazy {
        MMKV.mmkvWithID(cacheId, MMKV.MULTI_PROCESS_MODE)
    }
    private val gson by lazy {
        Gson()
    }
    /**
     * A TypeToken keeps the generic HashMap type so that Gson can rebuild CacheItem values.
     */
    private val cacheClassType = object : TypeToken<HashMap<String, CacheItem>>() {}.type

    private fun mmkvPut(value: String) {
        mmkv.encode(cacheKey, value)
    }

    private fun mmkvGet(): String {
        return mmkv.decodeString(cacheKey, "")!!
    }

    private fun getCacheMap(): HashMap<String, CacheItem> {
        val json = mmkvGet()
        // When nothing has been stored yet, Gson returns null for the empty input and the elvis
        // falls back to an empty map.
        return gson.fromJson<HashMap<String, CacheItem>>(json, cacheClassType) ?: HashMap()
    }

    fun put(cacheItem: CacheItem) {
        put(cacheItem.agentId, cacheItem)
    }

    /**
     * The map key is the agentId argument, which can differ from cacheItem.agentId when this
     * overload is called directly.
     */
    fun put(agentId: String, cacheItem: CacheItem) {
        val cacheMap = getCacheMap()
        cacheMap[agentId] = cacheItem
        val json = gson.toJson(cacheMap)
        mmkvPut(json)
    }

    fun get(agentId: String): CacheItem? {
        val cacheMap = getCacheMap()
        return cacheMap[agentId]
    }

    fun contains(agentId: String): Boolean {
        return get(agentId) != null
    }

    fun contains(cacheItem: CacheItem): Boolean {
        return contains(cacheItem.agentId)
    }

    /**
     * Returns the first agentId whose item uses the given container, or "0" if none match. When
     * several match, the winner follows HashMap iteration order.
     */
    fun getKeyByContainer(container: String): String {
        val cacheMap = getCacheMap()
        val tmpMap = linkedMapOf<String, CacheItem>()
        cacheMap.forEach { (key, cacheItem) ->
            if (cacheItem.container == container) {
                tmpMap[key] = cacheItem
            }
        }
        val list = tmpMap.keys.toList()
        return if (list.isEmpty()) {
            "0"
        } else {
            list[0]
        }
    }
}
