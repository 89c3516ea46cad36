/*
 * Stand-in for the device-authentication SDK's registration. Each step here runs on the
 * device-side IFAA authenticator (TEE), which can't be had: every step answers "not available"
 * (CLIENT_ERROR_NOT_SUPPORT), and callbacks get that result at once.
 */
package com.valmeza.etas.biz;

import com.valmeza.etas.ETASManager;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;

public class EtasRegister {
    private final IfaaBaseInfo baseInfo;

    public EtasRegister(IfaaBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public EtasResult regInit() {
        return ETASManager.notAvailable();
    }

    public void register(String serverMsg, EtasAuthenticatorCallback callback) {
        callback.onResult(ETASManager.notAvailable());
    }

    /** Tells the authenticator its status prompt is finished; there is none to tell. */
    public void sendAuthStatusCodeComplete() {
    }

    public EtasResult regFinish(String serverMsg) {
        return ETASManager.notAvailable();
    }
}
