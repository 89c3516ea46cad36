/*
 * Stand-in for the device-authentication SDK's deregistration. Each step here runs on the
 * device-side IFAA authenticator (TEE), which can't be had: every step answers "not available"
 * (CLIENT_ERROR_NOT_SUPPORT), and callbacks get that result at once.
 */
package com.valmeza.etas.biz;

import com.valmeza.etas.ETASManager;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;

public class EtasDeregister {
    private final IfaaBaseInfo baseInfo;

    public EtasDeregister(IfaaBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public EtasResult deregInit() {
        return ETASManager.notAvailable();
    }

    public void dereg(String serverMsg, EtasAuthenticatorCallback callback) {
        callback.onResult(ETASManager.notAvailable());
    }
}
