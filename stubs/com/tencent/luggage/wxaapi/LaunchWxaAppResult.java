// Stand-in for the mini-program runtime's launch results.
package com.tencent.luggage.wxaapi;

public enum LaunchWxaAppResult {
    OK,
    Fail,
    FailQRCodeInvalid,
    FailQRCodeDevCodeExpired,
    FailQRCodeDevCodeAccessDenied
}
