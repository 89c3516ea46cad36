package com.tencent.wework.common.model;

public interface IRecordListener {
    void onAmpChanged(int i);
    void onBuffer(byte[] bytes);
    void onCompletion();
    void onElapseChanged(int i);
    void onError();
    void onStart(int i);
    void onStop();
}
