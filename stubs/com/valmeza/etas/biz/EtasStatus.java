/*
 * Stand-in for the device-authentication SDK's status check. Each step here runs on the
 * device-side IFAA authenticator (TEE), which can't be had: every step answers "not available"
 * (CLIENT_ERROR_NOT_SUPPORT), and callbacks get that result at once.
 */
package com.valmeza.etas.biz;

import com.valmeza.etas.ETASManager;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;

public class EtasStatus {
    private final IfaaBaseInfo baseInfo;

    public EtasStatus(IfaaBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public EtasResult checkStatusInit() {
        return ETASManager.notAvailable();
    }

    public EtasResult parseResult(String response) {
        return ETASManager.notAvailable();
    }

    public EtasResult checkLocalStatus(String msg) {
        return ETASManager.notAvailable();
    }
}
