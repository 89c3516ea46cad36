/*
 * A ClassCastException subclass; safeCast creates one to log a failed cast.
 */
package com.tencent.wework.msg.model.contact

class SafeClassCastException(str: String) : ClassCastException(str)
