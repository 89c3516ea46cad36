/*
 * Declares an empty marker type that every handler registered in Factory implements.
 */
package com.tencent.wework.msg.model.databinding;

public interface MessageInterface {
}
