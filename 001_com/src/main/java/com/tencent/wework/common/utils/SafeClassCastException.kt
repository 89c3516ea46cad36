/*
 * A ClassCastException subtype; safeCast logs one instead of throwing it.
 */
package com.tencent.wework.common.utils

class SafeClassCastException(str: String) : ClassCastException(str)
