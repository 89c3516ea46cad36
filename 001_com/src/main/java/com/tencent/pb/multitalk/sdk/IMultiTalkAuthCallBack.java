/*
 * Receives the outcome of reqAuth, which takes this callback as its argument.
 */
package com.tencent.pb.multitalk.sdk;

public interface IMultiTalkAuthCallBack {
    public void onAuthSucceed();
    public void onAuthFailed();
}
