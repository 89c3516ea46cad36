/*
 * Keeps key → last login name pairs as one Gson JSON string under a single default-MMKV key.
 */
package com.tencent.wework.login.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object LastLoginModel {

    private val lastLoginKVKey = "wwLastLoginDataKey"

    private fun toJsonString(lastLoginMap: HashMap<String, String>): String{
        return Gson().toJson(lastLoginMap) ?: ""
    }

    private fun parseFromJson(jsonString: String): HashMap<String, String>? {
        return Gson().fromJson<HashMap<String, String>>(
            jsonString,
            object : TypeToken<HashMap<String, String>>() {}.type
        )
    }

    /**
     * 保存 key 对应的上次登录信息
     */
    fun save(key: String, loginName: String) {
        // Each save reads the whole map, replaces the entry for the key and rewrites it all.
        val _lastLoginMap = getAll()
        _lastLoginMap[key] = loginName

        val jsonString = toJsonString(_lastLoginMap)
        MMKV.defaultMMKV().encode(lastLoginKVKey, jsonString)
    }

    /**
     * 获取上次登录信息Map
     */
    fun getAll(): HashMap<String, String> {
        val jsonString = MMKV.defaultMMKV().decodeString(lastLoginKVKey)

        // A missing value is parsed as "", for which Gson returns null, so callers get an empty
        // map.
        return parseFromJson(jsonString ?: "") ?: HashMap()
    }

    fun getByKey(key: String): String {
        // An unknown key gives "".
        return getAll()[key] ?: ""
    }
}
