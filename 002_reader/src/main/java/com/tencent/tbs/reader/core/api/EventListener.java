/*
 * Callback contract that receives an integer command code with two untyped arguments.
 */
package com.tencent.tbs.reader.core.api;

public interface EventListener {

    void handleEvent(int command, Object arg1, Object arg2);
}
