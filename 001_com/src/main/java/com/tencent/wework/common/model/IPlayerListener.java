package com.tencent.wework.common.model;

public interface IPlayerListener {
    void onCompletion();
    void onError();
    void onStart();
    void onStop();
}
