// Stand-in for the mini-program runtime's sign-in result listener.
package com.tencent.luggage.wxaapi;

public interface TdiAuthListener {
    void onAuthFinish(TdiAuthErrCode code, String authCode);
}
