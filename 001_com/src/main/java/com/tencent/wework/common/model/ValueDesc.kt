package com.tencent.wework.common.model

/** A value with the text that describes it to the user (an option of a picker). */
data class ValueDesc<T>(val value: T, val desc: String)

/** The options of a picker: values with their texts, looked up either way. */
class ValueDescArray<T>(vararg items: ValueDesc<T>) {

    private val array: Array<out ValueDesc<T>> = items

    /** The options in order; null when there are none. */
    fun getArray(): Array<out ValueDesc<T>>? = if (array.isEmpty()) null else array

    /** The index of the option with the value, or -1. */
    fun getIndexByValue(value: T): Int = array.indexOfFirst { it.value == value }

    /** The text of the option with the value, or "" when there is none. */
    fun getDescByValue(value: T): String = array.firstOrNull { it.value == value }?.desc ?: ""

    /** The value of the option with the text, or null. */
    fun getValueByDesc(desc: String): T? = array.firstOrNull { it.desc == desc }?.value
}
