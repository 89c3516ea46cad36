package com.tencent.wework.common.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public static constant that names an intent extra of a page. With transitive set, the
 * extra is passed on when the page starts the next page (see IntentUtil.genTransitiveExtra).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IntentExtra {
    boolean transitive() default false;
}
