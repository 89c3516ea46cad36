package com.tencent.moai.capturelib;

/**
 * Where the recorded actions go, each as its JSON string.
 */
public interface ActionOutput {
    void write(String action);
}
