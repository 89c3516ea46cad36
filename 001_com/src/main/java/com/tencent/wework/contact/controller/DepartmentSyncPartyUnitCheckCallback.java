/*
 * Carries the old and new sync states through the asynchronous party-in-unit check started by
 * DepartmentSyncObserver, and passes them back to handleSyncStateChanged on an allowed result.
 */
package com.tencent.wework.contact.controller;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICheckPartyInUnitCallback;
import com.tencent.weworklocal.foundation.logic.SyncDepartmentState;

class DepartmentSyncPartyUnitCheckCallback implements ICheckPartyInUnitCallback {
    final DepartmentSyncObserver observer;
    final SyncDepartmentState oldState;
    final SyncDepartmentState newState;

    DepartmentSyncPartyUnitCheckCallback(DepartmentSyncObserver observer, SyncDepartmentState oldState, SyncDepartmentState newState) {
        this.observer = observer;
        this.oldState = oldState;
        this.newState = newState;
    }

    @Override
    public void onResult(int errCode, boolean canAccess) {
        // The fragment's current department is read again when the result arrives. The error code
        // is only logged; canAccess alone decides whether the change is handled.
        WwLog.log(4, "ContactListFragment",
                "OnSyncStateChanged, remoteId: " + observer.fragment.mCurrentDept.getRemoteId() + ", errorCode: " + errCode
                        + ", allow: " + canAccess);
        if (!canAccess) {
            return;
        }
        observer.handleSyncStateChanged(oldState, newState);
    }
}
