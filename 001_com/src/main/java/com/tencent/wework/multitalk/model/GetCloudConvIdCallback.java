/*
 * Receives an error code together with a conversation id through OnResult.
 */
package com.tencent.wework.multitalk.model;

public interface GetCloudConvIdCallback {
    public void OnResult(int errorCode, long convId);
}
