/*
 * Declares a typed lock owner that can be asked to release the lock and is notified once it is
 * freed.
 */
package com.tencent.wework.multitalk.model;

public interface IVoipSdkMutexLock {

    int getType();

    //请求释放锁返回的结果
    boolean onRequestLockReleased();

    //当前锁的从'占用'状态变成闲暇
    void onLockReleased(boolean isReqSuc);
}
