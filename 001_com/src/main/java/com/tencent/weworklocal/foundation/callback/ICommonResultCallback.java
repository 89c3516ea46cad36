/*
 * Callback that reports only an integer error code when an operation finishes.
 */
package com.tencent.weworklocal.foundation.callback;

public interface ICommonResultCallback {

    void onResult(int errCode);
}
