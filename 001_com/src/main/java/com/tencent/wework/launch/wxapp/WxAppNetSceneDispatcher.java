/*
 * Empty base class; WxAppDebugPkgLoader extends it and inherits nothing.
 */
package com.tencent.wework.launch.wxapp;

public class WxAppNetSceneDispatcher {
}
