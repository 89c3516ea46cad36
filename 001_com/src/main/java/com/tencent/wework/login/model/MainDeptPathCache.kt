/*
 * Stores main department paths per vid in an MMKV file named after the corp id. getInstance keeps
 * one shared instance and replaces it when asked for a different corp id.
 */
package com.tencent.wework.login.model

import com.tencent.mmkv.MMKV
import kotlin.jvm.JvmStatic

/**
 * 用于保存和读取主部门路径的逻辑
 */
class MainDeptPathCache(private val corpId: String) {
    companion object {
        @Volatile
        private var instance: MainDeptPathCache? = null

        @JvmStatic
        fun getInstance(corpId: String): MainDeptPathCache {
            val current = instance
            // Fast path without the lock; the volatile field lets other threads see a newly built
            // instance.
            if (current != null && current.corpId == corpId) {
                return current
            }
            // Checks again under the lock so that two threads asking for a new corp don't each
            // build an instance.
            synchronized(this) {
                val cached = instance
                if (cached == null || cached.corpId != corpId) {
                    instance = MainDeptPathCache(corpId)
                }
                return instance!!
            }
        }
    }

    /**
     * The MMKV file is opened only on first use.
     */
    private val mainDeptPathMMkvCache: MMKV by lazy {
        MMKV.mmkvWithID("MainDeptPathCache@${corpId}")
    }

    /**
     * 保存主要部门职位信息
     */
    fun put(vid: String, mainDeptPath: String) {
        val key = getKey(vid)

        mainDeptPathMMkvCache.encode(key, mainDeptPath)
    }

    /**
     * 获取主要部门职位信息
     */
    fun get(vid: String): String {
        val key = getKey(vid)

        // A vid never stored gives "".
        return mainDeptPathMMkvCache.decodeString(key) ?: ""
    }

    private fun getKey(vid: String): String {
        // Example: corp "c1", vid "v9" give key "c1@v9".
        return "${corpId}@${vid}"
    }

    /**
     * 清除所有缓存
     */
    fun evictAll() {
        // Clears only this corp's file.
        mainDeptPathMMkvCache.clearAll()
    }
}
