package com.tencent.wework.enterprisemgr.model;

public interface IGetCurrentEnterpriseInfoCallback {
    /**
     * enterpriseEntity is null when the request failed.
     */
    void onResult(final int errCode, final EnterpriseEntity enterpriseEntity);
}
