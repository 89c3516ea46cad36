package com.tencent.wework.appbrand.jsapi;

public class JsApiGetSetting {
}
