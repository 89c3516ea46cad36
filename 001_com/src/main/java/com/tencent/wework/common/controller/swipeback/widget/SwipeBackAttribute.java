package com.tencent.wework.common.controller.swipeback.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The swipe-back behaviour of an activity class, as bits: 1 the page can't be swiped away (a
 * dialog, a bridge), 0x20 it holds several pages (fragments) that are swiped away one by one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface SwipeBackAttribute {
    int value();
}
