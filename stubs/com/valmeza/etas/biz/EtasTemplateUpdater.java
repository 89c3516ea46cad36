/*
 * Stand-in for the device-authentication SDK's template update. Each step here runs on the
 * device-side IFAA authenticator (TEE), which can't be had: every step answers "not available"
 * (CLIENT_ERROR_NOT_SUPPORT), and callbacks get that result at once.
 */
package com.valmeza.etas.biz;

import com.valmeza.etas.ETASManager;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;

public class EtasTemplateUpdater {
    private final IfaaBaseInfo baseInfo;

    public EtasTemplateUpdater(IfaaBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public EtasResult templateUpdaInit(String msg) {
        return ETASManager.notAvailable();
    }

    public EtasResult templateUpdaFinish(String serverMsg) {
        return ETASManager.notAvailable();
    }
}
