package com.tencent.wework.common.web.bluetooth;

public class JsApiGetConnectedBluetoothDevices {
}
