package com.valmeza.etas.biz;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaCommon;

/**
 * Stand-in for the device-authentication SDK's callback of a step: its progress and its result.
 */
public interface EtasAuthenticatorCallback {
    void onStatus(IfaaCommon.AuthStatusCode statusCode);

    void onResult(EtasResult result);
}
