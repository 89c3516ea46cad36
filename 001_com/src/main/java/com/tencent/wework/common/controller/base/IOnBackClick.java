/*
 * IDynamicInterface with a single onBackClick method taking and returning nothing.
 */
package com.tencent.wework.common.controller.base;

/**
 * 实现backclick接口，当Back点击时会调用
 */
public interface IOnBackClick extends IDynamicInterface {
    void onBackClick();
}
