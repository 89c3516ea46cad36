/*
 * Callback that receives an integer result code.
 */
package com.tencent.pb.pstn.model;

public interface IGetCallsUserInfoCallback {

    void onResult(int loadResultCode);
}
