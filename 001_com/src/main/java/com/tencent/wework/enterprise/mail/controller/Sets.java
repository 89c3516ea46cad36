package com.tencent.wework.enterprise.mail.controller;

import java.util.HashSet;

/**
 * Set helpers shared with the contact and message code, beside Lists.
 */
public final class Sets {

    private Sets() {
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<E>();
    }
}
