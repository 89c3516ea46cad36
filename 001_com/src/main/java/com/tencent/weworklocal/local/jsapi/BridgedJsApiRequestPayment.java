/*
 * Binds the OpenSDK requestPayment api to the shared checks and callback handling in
 * OpenSDKBridgedJsApiDelegate, with no added behaviour.
 */
package com.tencent.weworklocal.local.jsapi;

import androidx.annotation.NonNull;

import com.tencent.luggage.jsapi.pay.JsApiRequestPayment;

/**
 * Stub JsApi for requestPayment
 *
 * 调用opensdk requestPayment
 */
public class BridgedJsApiRequestPayment extends OpenSDKBridgedJsApiDelegate<JsApiRequestPayment> {
    public static final int CTRL_INDEX = 57;

    public BridgedJsApiRequestPayment(@NonNull JsApiRequestPayment delegate) {
        super(delegate);
    }
}
