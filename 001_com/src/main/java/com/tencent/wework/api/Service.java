package com.tencent.wework.api;

/**
 * A service that parts of the app offer each other through API; of several services of one kind
 * the one of the highest priority is used.
 */
public interface Service {
    int getPriority();
}
