package com.tencent.wework.common.web.iBeacon;

public class KeyValueSet {
}
