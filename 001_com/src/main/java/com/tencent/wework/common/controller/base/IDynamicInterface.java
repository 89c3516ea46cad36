/*
 * Empty marker interface, extended by IOnBackClick, ISwipeBackComponent and ISwipeBackWindow.
 */
package com.tencent.wework.common.controller.base;

public interface IDynamicInterface {
}
