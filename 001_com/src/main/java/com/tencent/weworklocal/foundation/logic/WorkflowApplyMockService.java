package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.IGetApplyListCallback;

/**
 * Development stand-in for WorkflowApplyService (used when WorkflowApplys.DEV_IS_USE_MOCK is on):
 * it answers locally, without the native core, with an empty apply list.
 */
public class WorkflowApplyMockService {
    private static final WorkflowApplyMockService sInstance = new WorkflowApplyMockService();

    private WorkflowApplyMockService() {
    }

    public static WorkflowApplyMockService getService() {
        return sInstance;
    }

    /**
     * An empty serialized message: the list parses with no apply items.
     */
    public void GetApplyList(IGetApplyListCallback callback) {
        if (callback != null) {
            callback.onResult(true, new byte[0]);
        }
    }
}
