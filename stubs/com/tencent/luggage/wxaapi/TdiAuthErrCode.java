// Stand-in for the mini-program runtime's sign-in results.
package com.tencent.luggage.wxaapi;

public enum TdiAuthErrCode {
    WechatTdi_Auth_Err_OK,
    WechatTdi_Auth_Err_NormalErr,
    WechatTdi_Auth_Err_UserCanceled,
    WechatTdi_Auth_Err_WechatNotInstalled
}
