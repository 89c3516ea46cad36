package com.tencent.wework.appbrand.jsapi;

public class JsApiAuthorize {
}
