package com.tencent.wework.appbrand.jsapi;

public class JsApiLogin {
}
