package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.logic.SyncDepartmentState;

/**
 * Department sync events of the department service. Each observer handles the events it needs;
 * the others do nothing.
 */
public interface IDepartmentServiceObserver {
    default void OnDepartmentSyncFinish(int nResult, boolean bRoleChange) {
    }

    default void OnDepartmentSyncFinishV2(int nResult, boolean bRoleChange, int oldState, int newState) {
    }

    default void OnSyncStateTempChanged(SyncDepartmentState oldState, SyncDepartmentState newState) {
    }

    default void OnSyncStateChanged(SyncDepartmentState oldState, SyncDepartmentState newState) {
    }

    default void OnUserPropertyChanged(long vid) {
    }
}
