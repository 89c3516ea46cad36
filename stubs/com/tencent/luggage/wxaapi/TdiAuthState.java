// Stand-in for the mini-program runtime's sign-in states.
package com.tencent.luggage.wxaapi;

public enum TdiAuthState {
    WechatTdi_Auth_State_OK,
    WechatTdi_Auth_State_NoAuth,
    WechatTdi_Auth_State_Expired
}
