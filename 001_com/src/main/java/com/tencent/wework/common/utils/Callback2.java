package com.tencent.wework.common.utils;

public interface Callback2<T, V> {
    boolean call(T t, V v);
}
