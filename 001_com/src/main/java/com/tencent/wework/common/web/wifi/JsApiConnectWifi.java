package com.tencent.wework.common.web.wifi;

public class JsApiConnectWifi {
}
