/*
 * Subclass of ClassCastException that carries only the given message.
 */
package com.tencent.wework.msg.entity

class SafeClassCastException(str: String) : ClassCastException(str)
