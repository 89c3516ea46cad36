/*
 * One-method holder through which a single value of type T is handed back via call().
 */
package com.tencent.wework.multitalk.model;

/**
 * 异步回调
 */
public abstract class Callback<T> {
    public abstract void call(T t);
}
