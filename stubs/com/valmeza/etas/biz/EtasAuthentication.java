/*
 * Stand-in for the device-authentication SDK's authentication. Each step here runs on the
 * device-side IFAA authenticator (TEE), which can't be had: every step answers "not available"
 * (CLIENT_ERROR_NOT_SUPPORT), and callbacks get that result at once.
 */
package com.valmeza.etas.biz;

import com.valmeza.etas.ETASManager;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;

public class EtasAuthentication {
    private final IfaaBaseInfo baseInfo;

    public EtasAuthentication(IfaaBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public EtasResult authInit() {
        return ETASManager.notAvailable();
    }

    public void auth(String serverMsg, EtasAuthenticatorCallback callback) {
        callback.onResult(ETASManager.notAvailable());
    }

    /** Tells the authenticator its status prompt is finished; there is none to tell. */
    public void sendAuthStatusCodeComplete() {
    }

    public EtasResult authFinish(String serverMsg) {
        return ETASManager.notAvailable();
    }

    public EtasResult getAuthRequestMsgListInit(int count) {
        return ETASManager.notAvailable();
    }
}
