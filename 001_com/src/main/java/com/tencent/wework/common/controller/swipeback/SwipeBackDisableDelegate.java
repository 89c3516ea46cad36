package com.tencent.wework.common.controller.swipeback;

public class SwipeBackDisableDelegate {
}
