/*
 * Upper bound for the type parameter of DLLoadSdkReq; it declares no members.
 */
package com.tencent.wework.hotload

interface DLSdk
// 强制所有的动态加载对象都继承这个Sdk接口
