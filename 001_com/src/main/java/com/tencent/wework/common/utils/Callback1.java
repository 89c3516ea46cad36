package com.tencent.wework.common.utils;

public interface Callback1<T> {
    boolean call(T t);
}
