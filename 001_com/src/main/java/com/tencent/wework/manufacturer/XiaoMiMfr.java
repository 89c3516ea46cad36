package com.tencent.wework.manufacturer;

public class XiaoMiMfr {
}
