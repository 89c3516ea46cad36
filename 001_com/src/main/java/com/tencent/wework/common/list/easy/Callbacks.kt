package com.tencent.wework.common.list.easy

/** A callback with one (nullable) result, as repositories hand data back. */
typealias Callback12<T> = (T?) -> Unit

/** A callback with two (nullable) values, as repositories report errors: code and detail. */
typealias Callback22<A, B> = (A?, B?) -> Unit
