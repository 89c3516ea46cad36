package com.tencent.wework.common.model;

/**
 * Two values that can be changed after the pair is made.
 */
public class MutablePair<T, V> {
    public T first;
    public V second;

    public MutablePair() {
    }

    public MutablePair(T first, V second) {
        this.first = first;
        this.second = second;
    }
}
