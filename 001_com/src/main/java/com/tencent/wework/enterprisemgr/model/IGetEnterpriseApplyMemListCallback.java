package com.tencent.wework.enterprisemgr.model;

import java.util.ArrayList;

public interface IGetEnterpriseApplyMemListCallback {
    /**
     * applyMembers is never null; it is empty when the request failed.
     */
    void onResult(final int errCode, final ArrayList<ApplyMemberEntity> applyMembers);
}
