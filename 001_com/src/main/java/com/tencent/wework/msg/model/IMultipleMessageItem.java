/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.tencent.wework.msg.model;

public interface IMultipleMessageItem {
}
