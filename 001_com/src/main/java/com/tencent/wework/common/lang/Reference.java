/*
 * Mutable holder whose public value field lets a callee hand a result back to its caller.
 */
package com.tencent.wework.common.lang;

/**
 * 显式指针
 */
public class Reference<T> {
    public T value;
}
