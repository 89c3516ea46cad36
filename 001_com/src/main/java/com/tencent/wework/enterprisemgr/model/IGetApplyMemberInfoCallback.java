package com.tencent.wework.enterprisemgr.model;

public interface IGetApplyMemberInfoCallback {
    /**
     * applyMember is null when the request failed or its record could not be read.
     */
    void onResult(final int errCode, final ApplyMemberEntity applyMember);
}
