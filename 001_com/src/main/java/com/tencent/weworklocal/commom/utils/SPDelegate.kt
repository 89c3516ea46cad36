package com.tencent.weworklocal.commom.utils

import android.content.Context
import com.tencent.wework.common.utils.WwUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the SharedPreferences file spName under key; reads default until it is set.
 * Boolean, Int, Long, Float and String values are supported.
 */
class SPDelegate<T>(private val key: String, private val default: T, private val spName: String) : ReadWriteProperty<Any?, T> {

    private val preferences by lazy {
        WwUtil.APPLICATION_CONTEXT.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return when (default) {
            is Boolean -> preferences.getBoolean(key, default)
            is Int -> preferences.getInt(key, default)
            is Long -> preferences.getLong(key, default)
            is Float -> preferences.getFloat(key, default)
            is String -> preferences.getString(key, default)
            else -> throw IllegalArgumentException("unsupported type of $key")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = preferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("unsupported type of $key")
        }
        editor.apply()
    }
}
