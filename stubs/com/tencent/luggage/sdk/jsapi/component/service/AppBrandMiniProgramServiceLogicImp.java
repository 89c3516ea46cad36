// Stand-in for the mini-program runtime's kinds of service logic.
package com.tencent.luggage.sdk.jsapi.component.service;

public class AppBrandMiniProgramServiceLogicImp {
    public static class MiniProgramLogicImp {
    }
}
