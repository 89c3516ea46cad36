package com.tencent.wework.transition.appbrand;

public class JsApiChooseWeworkContactUIProxy {
}
