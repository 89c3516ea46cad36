/*
 * A callback through which a bridge component learns that the page resumed.
 */
package com.tencent.wework.common.web;

public interface IJsLifecycleCallbacks {
    void notifyPageResume();
}
