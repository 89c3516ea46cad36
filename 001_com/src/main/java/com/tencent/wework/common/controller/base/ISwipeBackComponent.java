/*
 * IDynamicInterface with two boolean queries: whether swipe-back is supported and whether it is
 * enabled.
 */
package com.tencent.wework.common.controller.base;

public interface ISwipeBackComponent extends IDynamicInterface {
    boolean isSwipeBackSupported();

    boolean isSwipeBackEnabled();
}
