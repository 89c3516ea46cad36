package com.tencent.wework.timer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of WwScheduledJobs as a periodic job: interval is the least time between two runs,
 * deadline the time after which it runs even without its conditions, status the condition bits it
 * waits for (1 network, 2 WiFi, 4 charging), allowExclude whether a forced run takes it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnScheduled {
    long interval();

    long deadline() default Long.MAX_VALUE;

    int status() default 0;

    boolean allowExclude() default true;
}
