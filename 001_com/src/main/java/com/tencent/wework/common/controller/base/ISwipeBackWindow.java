/*
 * IDynamicInterface with one method returning the window background color as an int.
 */
package com.tencent.wework.common.controller.base;

public interface ISwipeBackWindow extends IDynamicInterface {
    int getWindowBackgroundColor();
}
