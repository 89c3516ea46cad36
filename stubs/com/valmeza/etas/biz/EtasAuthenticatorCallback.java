package com.valmeza.etas.biz;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaCommon;

public interface EtasAuthenticatorCallback {
    void onStatus(IfaaCommon.AuthStatusCode statusCode);

    void onResult(EtasResult result);
}
