/*
 * Callback that receives an error code and a step count.
 */
package com.tencent.wework.stepcounter.model;

public interface IStepCountCallback {
    // 步数统计回调
    void onResult(int errCode,int count);
}
