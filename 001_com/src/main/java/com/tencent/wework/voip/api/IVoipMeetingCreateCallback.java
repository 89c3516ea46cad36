/*
 * Callback pair: a start signal, then finish with error code and message.
 */
package com.tencent.wework.voip.api;

public interface IVoipMeetingCreateCallback {
    void onCreateStart();
    void onCreateFinish(int errorCode, String errMsg);
}
