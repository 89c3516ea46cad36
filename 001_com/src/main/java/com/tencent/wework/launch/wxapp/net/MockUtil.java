package com.tencent.wework.launch.wxapp.net;

public class MockUtil {
}
