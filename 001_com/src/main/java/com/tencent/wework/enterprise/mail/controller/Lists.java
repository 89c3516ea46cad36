package com.tencent.wework.enterprise.mail.controller;

import java.util.ArrayList;

/**
 * List helpers shared by the mail, calendar and contact code.
 */
public final class Lists {

    private Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }
}
