/*
 * Callback that receives an error code, an error message and the enterprise list from one list
 * fetch.
 */
package com.tencent.wework.enterprisemgr.model;

import java.util.ArrayList;

public interface IGetEnterpriseListCallback {
    void onResult(final int errCode, final String strErrMsg, final ArrayList<EnterpriseEntity> enterpriseEntities);
}
