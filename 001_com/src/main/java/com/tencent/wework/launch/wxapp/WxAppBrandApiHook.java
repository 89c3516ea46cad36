/*
 * Declares an empty public class with no members.
 */
package com.tencent.wework.launch.wxapp;

public class WxAppBrandApiHook {
}
