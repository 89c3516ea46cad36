package com.tencent.wework.msg.entity

/**
 * Returns this cast to [clz], or null when this is null or not an instance of [clz].
 */
fun <T> Any?.safeCast(clz: Class<T>): T? =
    if (this == null) null
    else {
        // isAssignableFrom also accepts subclasses and implementers of clz, not only the exact
        // class.
        if (clz.isAssignableFrom(this.javaClass)) this as T
        else {
            // the exception is created but not thrown
            val nullPointException = SafeClassCastException(
                "Can't cast ${this.javaClass} to $clz\n" + "content:${this}"
            )
            null
        }
    }

/**
 * 兼容数组类型安全转换
 */
fun <T> safeCastArray(
    os: Array<out Any?>?,
    clz: Class<T>,
    initArrayFunc: (size: Int) -> Array<T?>,
): Array<T?>? {
    return if (os != null) {
        // initArrayFunc must return an array at least os.size long, or indexing throws. An element
        // of the wrong type becomes null.
        initArrayFunc(os.size).also { resList ->
            os.forEachIndexed { index, any ->
                resList[index] = any.safeCast(clz)
            }
        }
    } else null
}

/**
 * List 类型强转
 */
fun <T> List<Any?>?.safeCastList(clz: Class<T>): List<T?>? {
    val resList = this?.map { it.safeCast(clz) }
    // A new list is returned; an element of the wrong type becomes null.
    return resList
}
