/*
 * Casts values to a runtime Class, logging a mismatch rather than throwing.
 */
@file:JvmName("TypeCastKt")

package com.tencent.wework.common.utils

/**
 * 安全类型强转
 */

fun <T> Any?.safeCast(clz: Class<T>): T? {
    var dest: T? = null
    this?.run {
        // isAssignableFrom checks the runtime class. A boxed Int therefore needs Integer's class,
        // not the primitive int class, to pass. On a mismatch the result stays null.
        if (clz.isAssignableFrom(this::class.java)) {
            dest = this as? T
        } else {
            Log.e("WeComponent", "safeCast wtf:", SafeClassCastException("Can't cast ${this::class.java} to $clz\ncontent:$this"))
        }
    }
    return dest
}

fun <T> safeCastArray(
    os: Array<Any?>?,
    clz: Class<T>,
    initArrayFunc: (Int) -> Array<T?>,
): Array<T?>? {
    os?.run {
        val dest = initArrayFunc.invoke(os.size)
        os.forEachIndexed { index, it ->
            dest[index] = it.safeCast(clz)
        }
        return dest
    }
    return null
}

fun <T> List<Any?>?.safeCastList(clz: Class<T>): List<T>? {
    // Elements are checked only to log mismatches; the same list is returned unchanged.
    this?.run {
        this.forEach { it.safeCast(clz) }
    }
    return this as List<T>?
}

fun <T> Collection<Any?>?.safeCastCollection(clz: Class<T>): Collection<T>? {
    this?.run {
        this.forEach { it.safeCast(clz) }
    }
    return this as? Collection<T>
}
