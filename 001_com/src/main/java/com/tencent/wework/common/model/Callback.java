package com.tencent.wework.common.model;

/**
 * A one-value result handed back to the caller.
 */
public abstract class Callback<T> {
    public abstract void call(T t);
}
