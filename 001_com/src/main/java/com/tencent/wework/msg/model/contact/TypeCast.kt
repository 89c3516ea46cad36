/*
 * Casts values to a requested class, returning null instead of throwing when the type does not
 * match. Each mismatch is logged under the "WeComponent" tag with a SafeClassCastException. The
 * array and list helpers run the same check on every element.
 */
package com.tencent.wework.msg.model.contact

import com.tencent.wework.common.utils.Log

fun <T> Any?.safeCast(clz: Class<T>): T? {
    if (this == null) {
        return null
    }
    // isAssignableFrom also accepts subclasses and implementers of clz.
    return if (clz.isAssignableFrom(this.javaClass)) {
        this as T
    } else {
        Log.e("WeComponent", "safeCast wtf:", SafeClassCastException("Can't cast ${this.javaClass} to $clz\ncontent:$this"))
        null
    }
}

fun <T> safeCastArray(array: Array<Any?>?, clz: Class<T>, initArrayFunc: (size: Int) -> Array<T?>): Array<T?>? {
    if (array != null) {
        val newArray = initArrayFunc(array.size)
        for (i in array.indices) {
            // Mismatched elements become null, so the new array keeps the input's length and index
            // positions.
            newArray[i] = array[i].safeCast(clz)
        }
        return newArray
    } else {
        return null
    }
}

/**
 * Checks every element (logging the ones of the wrong type) and returns the same list.
 */
fun <T> List<*>?.safeCastList(clz: Class<T>): List<T>? {
    // A null list returns null without logging anything.
    if (this != null) {
        for (item in this) {
            item.safeCast(clz)
        }
    }
    return this as List<T>?
}
