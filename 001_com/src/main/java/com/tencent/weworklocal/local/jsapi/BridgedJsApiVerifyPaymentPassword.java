/*
 * Binds the OpenSDK verifyPaymentPassword api to the shared checks and callback handling in
 * OpenSDKBridgedJsApiDelegate, adding nothing beyond the constant.
 */
package com.tencent.weworklocal.local.jsapi;

import androidx.annotation.NonNull;

import com.tencent.luggage.jsapi.pay.JsApiVerifyPaymentPassword;

/**
 * Stub JsApi for verifyPaymentPassword
 *
 * 调用opensdk verifyPaymentPassword
 */
public class BridgedJsApiVerifyPaymentPassword extends OpenSDKBridgedJsApiDelegate<JsApiVerifyPaymentPassword> {
    public static final int CTRL_INDEX = 85;

    public BridgedJsApiVerifyPaymentPassword(@NonNull JsApiVerifyPaymentPassword delegate) {
        super(delegate);
    }
}
