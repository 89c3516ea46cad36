package com.tencent.wework.common.utils;

/**
 * A value that an anonymous class or lambda can change, since it cannot assign the locals of the
 * method around it.
 */
public class ScopeRef<T> {
    public T value;

    public ScopeRef(T value) {
        this.value = value;
    }

    /** A holder of a Boolean that starts false. */
    public static ScopeRef<Boolean> PBool() {
        return new ScopeRef<>(Boolean.FALSE);
    }
}
