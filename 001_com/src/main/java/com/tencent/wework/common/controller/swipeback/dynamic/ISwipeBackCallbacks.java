package com.tencent.wework.common.controller.swipeback.dynamic;

public interface ISwipeBackCallbacks {
    void onSwipeBackCancel();
    void onSwipeBackComplete();
    void onSwipeBackStart();
}
