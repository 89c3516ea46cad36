/*
 * Keeps one URL per md5 key in a named MMKV store.
 */
package com.tencent.pb.emoji.storage

import com.tencent.mmkv.MMKV
import com.tencent.wework.common.utils.StringUtil
import kotlin.jvm.JvmStatic

/**
 * 表情原图缓存
 */
object EmojiOriginalCache {

    private val cache: MMKV = MMKV.mmkvWithID("emoji_original_cache")

    @JvmStatic
    fun save(md5: String, original: String) {
        // Only values that pass the http schema check are kept. Other values are dropped, and no
        // existing entry is changed.
        if (StringUtil.isHttpSchema(original)) {
            cache.putString(md5, original)
        }
    }

    @JvmStatic
    fun get(md5: String): String {
        // Returns an empty string when the key is missing.
        return cache.getString(md5, "") ?: ""
    }
}
