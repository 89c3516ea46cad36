package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class WorkflowApplyService extends NativeHandleHolder {
    private static final String TAG = "WorkflowApplyService";

    protected WorkflowApplyService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static WorkflowApplyService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetWorkflowApplyService();
    }
}
