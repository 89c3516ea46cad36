package com.tencent.wework.enterprise.mail.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers shared by the mail, calendar and contact code.
 */
public final class Lists {

    private Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    /**
     * False for a null list.
     */
    public static <T> boolean contains(List<T> list, T item) {
        return list != null && list.contains(item);
    }
}
