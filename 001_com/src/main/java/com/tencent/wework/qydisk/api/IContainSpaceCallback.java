/*
 * Callback reporting a boolean outcome and error text for a space check.
 */
package com.tencent.wework.qydisk.api;

public interface IContainSpaceCallback {
    void onResult(boolean result, String errorMsg);
}
