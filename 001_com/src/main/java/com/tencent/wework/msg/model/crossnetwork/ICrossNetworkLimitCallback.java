/*
 * Receives the limit decision and tip text, which is null when not limited.
 */
package com.tencent.wework.msg.model.crossnetwork;

public interface ICrossNetworkLimitCallback {
    public void onResult(boolean needLimit, String message);
}
