package com.tencent.wework.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Uri an AppletAction handles (read at run time by AppletRoute): its scheme and host (name),
 * and the path parts that are not left empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppletURI {
    String scheme();

    String name();

    String path() default "";

    String pathPattern() default "";

    String pathPrefix() default "";
}
